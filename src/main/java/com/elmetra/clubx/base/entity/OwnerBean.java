/*
 * Wraps one private user_id string; the class defines no accessors.
 */
package com.elmetra.clubx.base.entity;

public class OwnerBean {
    private String user_id;

}
