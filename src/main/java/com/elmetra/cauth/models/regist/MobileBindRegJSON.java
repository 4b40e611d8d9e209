/*
 * Serializable response that holds only an access token string.
 */
package com.elmetra.cauth.models.regist;

import java.io.Serializable;

public class MobileBindRegJSON implements Serializable{
    public String access_token;

}
