/*
 * One-method listener that takes a GetVeirfyRet, the result of requesting a code.
 */
package com.elmetra.cauth.callback;

import com.elmetra.cauth.bean.GetVeirfyRet;

public interface GetVerifyCallBack {
    void onResponse(GetVeirfyRet ret);
}
