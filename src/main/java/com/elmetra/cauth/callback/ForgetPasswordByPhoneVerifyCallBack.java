/*
 * Listener interface with one method, which receives the verify-step result holder.
 */
package com.elmetra.cauth.callback;

import com.elmetra.cauth.bean.ForgetPwdPhoneVerifyRet;

public interface ForgetPasswordByPhoneVerifyCallBack {
    void onResponse(ForgetPwdPhoneVerifyRet ret);
}
