/*
 * Holds one private boolean, open, with no accessors; it defaults to false.
 */
package com.elmetra.clubx.base.entity;

public class SettingBean {

    private boolean open;
}
