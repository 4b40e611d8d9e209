/*
 * A serializable record pairing a phone area code with a region name, plus a selection flag that
 * starts false.
 */
package com.elmetra.clubx.model.bean;

import java.io.Serializable;

public class AllPhoneCodeInfoBean implements Serializable {

    /**
     * 电话区域码
     */
    public String codeNum;

    /**
     * 地区名
     */
    public String codeName;

    /**
     * 选择标志
     */
    public boolean isSelected = false;
}
