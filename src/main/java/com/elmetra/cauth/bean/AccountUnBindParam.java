/*
 * Request body for an unbind, naming only the account source.
 */
package com.elmetra.cauth.bean;

public class AccountUnBindParam {
    public String source;
}
