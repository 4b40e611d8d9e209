/*
 * Serializable validation result whose success flag is also exposed through isSuccess().
 */
package com.elmetra.cauth.models.regist;

import java.io.Serializable;

public class GeetestValidateRspJSON implements Serializable{
    /**
     * 成功
     */
    public boolean success;

    public boolean isSuccess() {
        return success;
    }
}
