/*
 * One-method listener that receives the RegistRet result of a sign-up attempt.
 */
package com.elmetra.cauth.callback;

import com.elmetra.cauth.bean.RegistRet;

public interface RegistCallBack {
    void onResponse(RegistRet ret);
}
