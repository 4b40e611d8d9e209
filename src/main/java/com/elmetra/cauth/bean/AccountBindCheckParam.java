/*
 * Request body naming an external id and its source for a bind check.
 */
package com.elmetra.cauth.bean;

import java.io.Serializable;

public class AccountBindCheckParam implements Serializable {
    public String external_id;
    public String source;
}
