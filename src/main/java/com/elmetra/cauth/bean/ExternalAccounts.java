/*
 * One bound external account, identified only by its source.
 */
package com.elmetra.cauth.bean;

import java.io.Serializable;

public class ExternalAccounts implements Serializable {
    public String source;
}
