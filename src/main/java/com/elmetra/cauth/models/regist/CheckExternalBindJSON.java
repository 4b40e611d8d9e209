/*
 * Serializable result that holds only a has_bind flag for an external account.
 */
package com.elmetra.cauth.models.regist;

import java.io.Serializable;

public class CheckExternalBindJSON implements Serializable{

    /**
     * 是否绑定
     */
    public boolean has_bind;

}
