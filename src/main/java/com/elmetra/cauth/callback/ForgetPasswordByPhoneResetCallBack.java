/*
 * Single-method listener that is handed the ForgetPwdPhoneResetRet of the reset step.
 */
package com.elmetra.cauth.callback;

import com.elmetra.cauth.bean.ForgetPwdPhoneResetRet;

public interface ForgetPasswordByPhoneResetCallBack {
    void onResponse(ForgetPwdPhoneResetRet ret);
}
