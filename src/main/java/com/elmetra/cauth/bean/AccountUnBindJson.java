/*
 * Response payload of an unbind request, holding only a result code.
 */
package com.elmetra.cauth.bean;

import java.io.Serializable;

public class AccountUnBindJson implements Serializable {
    public int code;
}
