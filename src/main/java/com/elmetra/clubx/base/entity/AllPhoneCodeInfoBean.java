/*
 * Serializable phone code entry with a number, a name and a selection flag that defaults to false.
 */
package com.elmetra.clubx.base.entity;

import java.io.Serializable;

public class AllPhoneCodeInfoBean implements Serializable{


    public boolean isSelected = false;
    public String codeNum;
    public String codeName;

}
