/*
 * Holds one private open flag; the class declares no methods.
 */
package com.elmetra.clubx.model.bean;

public class SettingBean {
    private boolean open;
}
