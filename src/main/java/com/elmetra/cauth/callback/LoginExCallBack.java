/*
 * One-method listener that receives a LoginExRet from the third-party login path.
 */
package com.elmetra.cauth.callback;

import com.elmetra.cauth.bean.LoginExRet;

public interface LoginExCallBack {
    void onResponse(LoginExRet ret);
}
