/*
 * Single-method listener that takes the SMS-step result as its one argument.
 */
package com.elmetra.cauth.callback;

import com.elmetra.cauth.bean.ForgetPwdPhoneSMSRet;

public interface ForgetPasswordByPhoneSMSCallBack {
    void onResponse(ForgetPwdPhoneSMSRet ret);
}
