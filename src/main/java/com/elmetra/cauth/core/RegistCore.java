/*
 * Runs phone-number registration as a chain of asynchronous Retrofit calls. checkVerify checks the
 * input locally and asks the server to confirm the verification code. If that succeeds, it calls
 * regist directly, or first runs checkNick when a nickname was given; checkNick calls regist only
 * if the name is free. Every step reports to the same RegistCallBack, but only failures along the
 * way and the outcome of regist are delivered, so each path through the chain ends in one
 * callback. Both validators write their reason into the shared mErrorDes field, and their callers
 * read it right after a false result, so those two steps must stay back to back.
 */
package com.elmetra.cauth.core;

import android.content.Context;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.R;
import com.elmetra.cauth.bean.RegistReq;
import com.elmetra.cauth.bean.RegistRet;
import com.elmetra.cauth.callback.RegistCallBack;
import com.elmetra.cauth.models.ResponseJSON;
import com.elmetra.cauth.models.regist.CheckNickRequest;
import com.elmetra.cauth.models.regist.CheckVerifyRequest;
import com.elmetra.cauth.models.regist.RegistRequest;
import com.elmetra.cauth.rest.BaseAuthClient;
import com.elmetra.cauth.rest.BaseRegClient;
import com.elmetra.cauth.rest.IRegist;
import com.elmetra.cauth.utils.Common;
import com.elmetra.cauth.utils.ConfigManager;
import com.elmetra.cauth.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistCore {

    /**
     * Used both to read string resources for error messages and to obtain the REST clients.
     */
    private Context     mContext;
    /**
     * Reason left by the last validator run, reset to empty at the start of each run. Both
     * validators share it, so it only means something right after one of them returns false.
     */
    private String      mErrorDes = "";

    public RegistCore(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Entry point of registration. The phone, area code and verification code from req are copied
     * into a CheckVerifyRequest, checked locally, then sent to the verify endpoint. A null
     * callBack is allowed and simply drops every result.
     */
    public void checkVerify(final RegistReq req, final RegistCallBack callBack) {
        // A null request fails at once with the generic null-parameter message, and no network
        // call is made.
        if (null == req) {
            final RegistRet ret = new RegistRet();
            ret.status = "error";
            ret.description = mContext.getString(R.string.common_error_param_null);

            if (null != callBack) {
                callBack.onResponse(ret);
            }
        } else {
            final CheckVerifyRequest checkVerifyRequest = new CheckVerifyRequest();
            checkVerifyRequest.mobile = req.phone;
            checkVerifyRequest.area_code = req.areaCode;
            checkVerifyRequest.code = req.verifyCode;

            // On false, mErrorDes holds the reason that inputVerifyValid set just now.
            if (!inputVerifyValid(checkVerifyRequest)) {
                // 输入无效
                final RegistRet ret = new RegistRet();
                ret.status = "error";
                ret.description = mErrorDes;

                if (null != callBack) {
                    callBack.onResponse(ret);
                }
            } else {
                // The code check goes through BaseRegClient, while checkNick and regist use
                // BaseAuthClient.
                final IRegist service = BaseRegClient.getInstance(mContext).getClient(IRegist.class);

                Call<ResponseJSON<String>> call = service.CheckVerifyHttp(checkVerifyRequest.mobile,
                        checkVerifyRequest.area_code, checkVerifyRequest.code);

                call.enqueue(new Callback<ResponseJSON<String>>() {
                    @Override
                    public void onResponse(Call<ResponseJSON<String>> call, Response<ResponseJSON<String>> response) {
                        final RegistRet ret = new RegistRet();

                        if (null != response) {
                            if (response.isSuccessful()) {
                                final ResponseJSON<String> result = response.body();

                                // The status is lower-cased before the comparison, so "OK" and
                                // "ok" both count as success.
                                if (null != result && !StringUtil.isEmpty(result.status)
                                        && result.status.toLowerCase().equals("ok")) {
                                    // 验证码成功
                                    ret.status = "ok";

                                    // An empty nick skips the nickname check. Otherwise checkNick
                                    // runs and calls regist itself once the name is known to be
                                    // free.
                                    if (StringUtil.isEmpty(req.nick)) {
                                        // 直接注册
                                        regist(req, callBack);
                                    } else {
                                        // 验证昵称
                                        checkNick(req, callBack);
                                    }
                                } else {
                                    // A missing body or a non-ok status gives the same generic
                                    // verify error; the server's description is not passed on at
                                    // this step.
                                    ret.status = "error";
                                    ret.description = mContext.getString(R.string.regist_mobile_bind_verify_error);
                                }
                            } else {
                                ret.status = "error";
                                ret.description = mContext.getString(R.string.regist_mobile_bind_verify_error);
                            }
                        } else {
                            ret.status = "error";
                            ret.description = mContext.getString(R.string.regist_mobile_bind_verify_error);
                        }

                        // Only errors are delivered from this step. On success the caller never
                        // sees the ok set above; the result arrives later from regist or
                        // checkNick.
                        if (null != callBack && null != ret && null != ret.status && ret.status.equals("error")) {
                            callBack.onResponse(ret);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseJSON<String>> call, Throwable t) {
                        final RegistRet ret = new RegistRet();
                        ret.status = "error";
                        ret.description = mContext.getString(R.string.regist_mobile_bind_verify_error);

                        if (null != callBack) {
                            callBack.onResponse(ret);
                        }
                    }
                });
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty phone, then a phone that
     * Common.isMobile rejects for the area code, then an empty verification code. For example, a
     * valid phone with an empty code sets the verification-code message and returns false.
     */
    private boolean inputVerifyValid(CheckVerifyRequest req) {
        boolean phoneValid = false;
        // Cleared first so a message from an earlier run cannot carry over into this one.
        mErrorDes = "";

        if (null == req) {
            mErrorDes = mContext.getString(R.string.common_error_param_null);
        } else {
            final String phoneStr = req.mobile;
            final String areaStr = req.area_code;

            // phone
            if (StringUtil.isEmpty(phoneStr)) {
                mErrorDes = mContext.getString(R.string.regist_phone_cannot_null);
            } else if (!Common.isMobile(areaStr, phoneStr)) {
                mErrorDes = mContext.getString(R.string.regist_please_enter_phone);
            } else if (StringUtil.isEmpty(req.code)) {
                mErrorDes = mContext.getString(R.string.regist_verify_code_cannot_null);
            } else {
                phoneValid = true;
            }
        }

        return phoneValid;
    }

    /**
     * Builds the final sign-up request from the same RegistReq that passed the code check. The
     * phone number goes into the email field, and mobileverified is set to 1 because regist is
     * only reached after the server accepted the verification code.
     */
    private void regist(final RegistReq req, final RegistCallBack callBack) {
        final RegistRequest registRequest = new RegistRequest();
        registRequest.nick = req.nick;
        registRequest.email = req.phone;
        registRequest.password = req.password;
        registRequest.ref = "android:" + ConfigManager.getAppSource(mContext);
        registRequest.portrait = req.portrait;
        registRequest.mobileverified = 1;
        registRequest.area_code = req.areaCode;
        registRequest.source = ElmetraAuth.getInstance().getSource();
        registRequest.verifyCode = req.verifyCode;

        // Local validation runs again here; on failure the reason comes from mErrorDes, set by
        // inputRegValid.
        if (!inputRegValid(registRequest)) {
            // 输入无效
            final RegistRet ret = new RegistRet();
            ret.status = "error";
            ret.description = mErrorDes;

            if (null != callBack) {
                callBack.onResponse(ret);
            }
        } else {
            final IRegist service = BaseAuthClient.getInstance(mContext).getClient(IRegist.class);
            // The request fields are passed to RegistHttp as separate arguments, in the order the
            // interface declares them.
            Call<ResponseJSON<Object>> call = service.RegistHttp(registRequest.nick, registRequest.email,
                    registRequest.password, registRequest.portrait, registRequest.area_code, registRequest.source,
                    registRequest.verifyCode);

            call.enqueue(new Callback<ResponseJSON<Object>>() {
                @Override
                public void onResponse(Call<ResponseJSON<Object>> call, Response<ResponseJSON<Object>> response) {
                    final RegistRet ret = new RegistRet();

                    if (null != response) {
                        if (response.isSuccessful()) {
                            final ResponseJSON<Object> result = response.body();

                            // This is the only step whose ok result reaches the caller, together
                            // with the success message.
                            if (null != result && !StringUtil.isEmpty(result.status)
                                    && result.status.toLowerCase().equals("ok")) {
                                ret.status = "ok";
                                ret.description = mContext.getString(R.string.regist_successful);
                            } else {
                                // On a non-ok status, the server's description is shown when it is
                                // non-empty; otherwise the generic failure text is used.
                                if (null != result && !StringUtil.isEmpty(result.description)) {
                                    ret.description = result.description;
                                } else {
                                    ret.description = mContext.getString(R.string.regist_failed);
                                }

                                ret.status = "error";
                            }
                        } else {
                            ret.status = "error";
                            ret.description = mContext.getString(R.string.regist_failed);
                        }
                    } else {
                        ret.status = "error";
                        ret.description = mContext.getString(R.string.regist_failed);
                    }

                    // Every branch above ends here, so the caller gets exactly one result from a
                    // completed response.
                    if (null != callBack) {
                        callBack.onResponse(ret);
                    }
                }

                @Override
                public void onFailure(Call<ResponseJSON<Object>> call, Throwable t) {
                    final RegistRet ret = new RegistRet();
                    ret.status = "error";
                    ret.description = mContext.getString(R.string.regist_failed);

                    if (null != callBack) {
                        callBack.onResponse(ret);
                    }
                }
            });
        }
    }

    /**
     * The phone is read from the email field, where regist stored it. Checks run in order and stop
     * at the first failure: the phone must be non-empty and accepted by Common.isMobile for
     * area_code, the password must be 6 to 20 characters, and area_code must be non-empty.
     */
    private boolean inputRegValid(RegistRequest req) {
        boolean phoneValid = false;
        mErrorDes = "";

        if (null == req) {
            mErrorDes = mContext.getString(R.string.common_error_param_null);
        } else {
            final String phonenum = req.email;
            final String password = req.password;
            final String code = req.area_code;

            // phone
            if (StringUtil.isEmpty(phonenum)) {
                mErrorDes = mContext.getString(R.string.regist_phone_cannot_null);
            } else if (!Common.isMobile(code, phonenum)) {
                mErrorDes = mContext.getString(R.string.regist_please_enter_phone);
            }
            // password
            else if (StringUtil.isEmpty(password)) {
                mErrorDes = mContext.getString(R.string.regist_password_can_not_null);
            } else if (password.length() == 0) {
                mErrorDes = mContext.getString(R.string.regist_password_can_not_null);
            } else if (password.length() < 6) {
                mErrorDes = mContext.getString(R.string.regist_str_warning_code_short);
            } else if (password.length() > 20) {
                mErrorDes = mContext.getString(R.string.regist_str_warning_code_long);
            }
            else if (StringUtil.isEmpty(code)) {
                mErrorDes = mContext.getString(R.string.regist_verify_code_cannot_null);
            } else if (code.length() == 0) {
                mErrorDes = mContext.getString(R.string.regist_verify_code_cannot_null);
            } else {
                phoneValid = true;
            }
        }

        return phoneValid;
    }

    /**
     * Asks the server whether the nickname is taken. The answer is read from data: 0 leads on to
     * regist, and any other value ends with the duplicate-nickname error.
     */
    private void checkNick(final RegistReq req, final RegistCallBack callBack) {
        final CheckNickRequest checkNickRequest = new CheckNickRequest();
        checkNickRequest.keyword = req.nick;

        final IRegist service = BaseAuthClient.getInstance(mContext).getClient(IRegist.class);
        Call<ResponseJSON<Integer>> call = service.CheckNickHttp(checkNickRequest.keyword);

        call.enqueue(new Callback<ResponseJSON<Integer>>() {
            @Override
            public void onResponse(Call<ResponseJSON<Integer>> call, Response<ResponseJSON<Integer>> response) {
                final RegistRet ret = new RegistRet();

                if (null != response) {
                    if (response.isSuccessful()) {
                        final ResponseJSON<Integer> result = response.body();

                        if (null != result && !StringUtil.isEmpty(result.status)
                                && result.status.toLowerCase().equals("ok")) {
                            if (0 == result.data) {
                                // This ok is not delivered here; regist sends the final result.
                                ret.status = "ok";

                                // 去注册
                                regist(req, callBack);
                                // Returning here skips the callback below, so the caller hears
                                // only regist's result for this path.
                                return;
                            } else {
                                ret.status = "error";
                                ret.description = mContext.getString(R.string.regist_nick_repeat);
                            }
                        } else {
                            // On a non-ok status the server's description is used as is, without
                            // the empty-text fallback that regist applies.
                            if (null != result) {
                                ret.description = result.description;
                            } else {
                                ret.description = mContext.getString(R.string.regist_failed);
                            }

                            ret.status = "error";
                        }
                    } else {
                        ret.status = "error";
                        ret.description = mContext.getString(R.string.regist_failed);
                    }
                } else {
                    ret.status = "error";
                    ret.description = mContext.getString(R.string.regist_failed);
                }

                if (null != callBack) {
                    callBack.onResponse(ret);
                }
            }

            @Override
            public void onFailure(Call<ResponseJSON<Integer>> call, Throwable t) {
                final RegistRet ret = new RegistRet();
                ret.status = "error";
                ret.description = mContext.getString(R.string.regist_failed);

                if (null != callBack) {
                    callBack.onResponse(ret);
                }
            }
        });
    }

}
