/*
 * Response payload of a bind request, holding only a result code.
 */
package com.elmetra.cauth.bean;

import java.io.Serializable;

public class AccountBindJson implements Serializable {
    public int code;
}
