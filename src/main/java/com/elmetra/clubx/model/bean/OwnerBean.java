/*
 * Holds one private user id field; the class declares no methods.
 */
package com.elmetra.clubx.model.bean;

public class OwnerBean {
    private String user_id;
}
