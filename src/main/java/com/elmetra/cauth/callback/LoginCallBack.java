/*
 * One-method listener receiving a LoginRet, whose status tells success from failure.
 */
package com.elmetra.cauth.callback;

import com.elmetra.cauth.bean.LoginRet;

public interface LoginCallBack {
    void onResponse(LoginRet ret);
}
