/*
 * Serializable result telling whether an account is bound and, if so, the bound user's id.
 */
package com.elmetra.cauth.models.regist;

import java.io.Serializable;

public class AccountBindCheckJSON implements Serializable{
   /**
     * 是否绑定
     */
    public boolean has_bind;
     /**
     * 绑定账号id
     */
    public String bind_user_id;
}
