/*
 * Serves as the single entry point for account operations. init stores an application context and
 * the client key, secret and registration source. Most request methods then build a fresh core
 * object (LoginCore, GetVerifyCore, RegistCore, ForgetCore) or call AccountCore's static methods,
 * passing the caller's callback through. Methods without a context parameter read the fields set
 * by init, so init must run first. Before init, mContext is null and the credentials are empty
 * strings.
 */
package com.elmetra.cauth;

import android.content.Context;

import com.elmetra.cauth.bean.AccountBindJson;
import com.elmetra.cauth.bean.AccountUnBindJson;
import com.elmetra.cauth.bean.ChangePasswordReq;
import com.elmetra.cauth.bean.ForgetPwdPhoneResetReq;
import com.elmetra.cauth.bean.ForgetPwdPhoneSMSReq;
import com.elmetra.cauth.bean.ForgetPwdPhoneVerifyReq;
import com.elmetra.cauth.bean.GetVerifyReq;
import com.elmetra.cauth.bean.LoginByVerifyCodeReq;
import com.elmetra.cauth.bean.LoginExReq;
import com.elmetra.cauth.bean.LoginReq;
import com.elmetra.cauth.bean.RegistReq;
import com.elmetra.cauth.bean.UpdatePhoneBindDataParam;
import com.elmetra.cauth.callback.AccountCallBack;
import com.elmetra.cauth.callback.ForgetPasswordByPhoneResetCallBack;
import com.elmetra.cauth.callback.ForgetPasswordByPhoneSMSCallBack;
import com.elmetra.cauth.callback.ForgetPasswordByPhoneVerifyCallBack;
import com.elmetra.cauth.callback.GetVerifyCallBack;
import com.elmetra.cauth.callback.LoginCallBack;
import com.elmetra.cauth.callback.LoginExCallBack;
import com.elmetra.cauth.callback.RegistCallBack;
import com.elmetra.cauth.core.AccountCore;
import com.elmetra.cauth.core.ForgetCore;
import com.elmetra.cauth.core.GetVerifyCore;
import com.elmetra.cauth.core.LoginCore;
import com.elmetra.cauth.core.RegistCore;
import com.elmetra.cauth.models.ResponseJSON;
import com.elmetra.cauth.models.regist.GetVerifyRequest;

/**
 * sdk的管理类
 */
public class ElmetraAuth {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ElmetraAuth mElmetraAuth;
    private Context mContext;
    /**
     * These stay empty until init, so cores built earlier receive empty credentials.
     */
    private String appClientKey = "";
    private String appClientSecret = "";
    private String regSource = "";

    private ElmetraAuth() {
    }

    public static ElmetraAuth getInstance() {
        if (mElmetraAuth == null) {
            mElmetraAuth = new ElmetraAuth();
        }
        return mElmetraAuth;
    }

    public void init(Context contex, String key, String secret, String source) {
        // Keeping the application context lets this long-lived singleton hold a process-wide
        // context rather than the caller's.
        mContext = contex.getApplicationContext();
        appClientKey = key;
        appClientSecret = secret;
        regSource = source;
    }

    public String getKey() {
        return appClientKey;
    }

    public String getSecret() {
        return appClientSecret;
    }

    public String getSource() {
        return regSource;
    }

    /**
     * 包含登录次数，需要验证码的登录
     *
     * @param loginReq
     * @param callBack
     */
    public void login(LoginReq loginReq, LoginCallBack callBack) {
        // A null request is ignored and the callback is never invoked.
        if (loginReq != null) {
            // A new LoginCore is built on each call with the current key and secret, so a later
            // init affects later logins.
            new LoginCore(mContext, appClientKey, appClientSecret).login(loginReq, callBack);
        }
    }
    /**
     * 新包含登录次数，需要验证码的登录
     * @param loginReq
     * @param callBack
     */
    public void loginEx(LoginExReq loginReq, LoginExCallBack callBack) {
        if (loginReq != null) {
            new LoginCore(mContext, appClientKey, appClientSecret).loginEx(loginReq, callBack);
        }
    }

    /**
     * 获取验证码
     *
     * @param getVerifyReq
     * @param callBack
     */
    public void getVerify(GetVerifyReq getVerifyReq, GetVerifyCallBack callBack) {
        // Unlike login, there is no null check; the request goes straight to the core.
        new GetVerifyCore(mContext).getVerify(getVerifyReq, callBack);
    }

    public void sendSms(GetVerifyRequest getVerifyReq, GetVerifyCallBack callBack) {
        new GetVerifyCore(mContext).sendSMS(getVerifyReq, callBack);
    }

    public void regist(RegistReq registReq, RegistCallBack callBack) {
        // Registration is delegated to RegistCore.checkVerify with the stored context.
        new RegistCore(mContext).checkVerify(registReq, callBack);
    }


    /**
     * 获取手机重置密码的验证码
     *
     * @param forgetReq
     * @param callBack
     */

    public void forgetPasswordByPhoneSMS(ForgetPwdPhoneSMSReq forgetReq, ForgetPasswordByPhoneSMSCallBack callBack) {
        // This is the first of three password-reset steps: SMS, then verify, then reset. This
        // class does not track or enforce their order.
        new ForgetCore(mContext).forgetPwdByPhoneSMS(forgetReq, callBack);
    }

    /**
     * 校验手机重置密码的验证码
     *
     * @param forgetReq
     * @param callBack
     */
    public void forgetPasswordByPhoneVerify(ForgetPwdPhoneVerifyReq forgetReq, ForgetPasswordByPhoneVerifyCallBack callBack) {
        // This is the second reset step; it shares no state with the other two here.
        new ForgetCore(mContext).forgetPwdByPhoneVerify(forgetReq, callBack);
    }

    /**
     * 重置密码
     *
     * @param forgetReq
     * @param callBack
     */
    public void forgetPasswordByPhoneReset(ForgetPwdPhoneResetReq forgetReq, ForgetPasswordByPhoneResetCallBack callBack) {
        // This is the last reset step and uses a fresh ForgetCore like the others.
        new ForgetCore(mContext).forgetPwdByPhoneReset(forgetReq, callBack);
    }

    /**
     * 获取token
     *
     * @return
     */
    public String getTocken() {
        // Obtains TokenManager with mContext, which creates it on first use and reloads any saved
        // authorization. Returns "" when nothing is set.
        return TokenManager.getInstance(mContext).getAccess_token();
    }

    /**
     * 绑定其他三方
     *
     * @param context
     * @param loginReq
     * @param listener
     */
    public void bindAccount(Context context, LoginExReq loginReq, final AccountCore.BindListener listener) {
        // The response is mapped to exactly one listener event, and each event is skipped when the
        // listener is null.
        AccountCore.bindAccount(context, loginReq, new AccountCallBack<ResponseJSON<AccountBindJson>>() {
            @Override
            public void onResponse(ResponseJSON<AccountBindJson> ret) {
                if (ret != null) {
                    // Success requires both a data body and code 10001. A response with null data
                    // counts as failed.
                    if (ret.data != null && ret.data.code == 10001) {
                        if (listener != null) {
                            listener.onBindOK();
                        }
                    } else {
                        if (listener != null) {
                            // The server description is passed along so the caller can show why
                            // binding failed.
                            listener.onBindFailed(ret.description);
                        }
                    }
                } else if (listener != null) {
                    // A null response counts as an error, which is kept separate from a
                    // server-reported failure.
                    listener.onBindError();
                }
            }
        });
    }

    /**
     * 解除与三方的绑定
     *
     * @param context
     * @param source
     * @param listener
     */
    public void unbindAccount(Context context, String source, final AccountCore.UnbindListener listener) {
        // Uses the same three-way mapping as bindAccount: 10001 means OK, any other non-null
        // response means failed, and null means error.
        AccountCore.unBindAccount(context, source, new AccountCallBack<ResponseJSON<AccountUnBindJson>>() {
            @Override
            public void onResponse(ResponseJSON<AccountUnBindJson> ret) {
                if (ret != null) {
                    if (ret.data != null && ret.data.code == 10001) {
                        if (listener != null) {
                            listener.onUnbindOK();
                        }
                    } else {
                        if (listener != null) {
                            listener.onUnbindFailed(ret.description);
                        }
                    }
                } else if (listener != null) {
                    listener.onUnbindError();
                }
            }
        });
    }

    public void getBindAccount(Context context, AccountCore.GetBindListener listener) {
        // From here on, methods use the context the caller passes in, not the one stored by init.
        AccountCore.getBindAccount(context, listener);
    }

    public void getSMSVerify(Context context, String phone, String areaCode, AccountCallBack callBack) {
        AccountCore.getSMSVerify(context, phone, areaCode, callBack);
    }


    /**
     * 更新用户绑定信息
     *
     * @param context
     * @param param
     * @param callback
     */
    public void updateUserMobile(Context context, UpdatePhoneBindDataParam param, AccountCallBack callback) {
        // Pure pass-through; the callback is handed to AccountCore unchanged.
        AccountCore.updateUserMobile(context, param, callback);
    }

    /**
     * 查询手机号是否已经注册/重置
     *
     * @param context
     * @param phone
     * @param callBack
     */
    public void checkBindPhone(Context context, String phone, AccountCallBack callBack) {
        AccountCore.checkBindPhone(context, phone, callBack);
    }

    public void loginByVerifyCode(Context context, LoginByVerifyCodeReq req, final AccountCallBack callBack) {
        // Pure pass-through to AccountCore with the caller's context and callback.
        AccountCore.loginByVerifyCode(context, req, callBack);
    }

    /**
     * 检查第三方平台的绑定状态
     *
     * @param externalId
     * @param source
     * @param token
     * @param catalog
     * @param callBack
     */
    public void checkExternalBindState(Context context, String externalId, String source, String token, String catalog, AccountCallBack callBack) {
        AccountCore.checkExternalBindState(context, externalId, source, token, catalog, callBack);
    }

    /**
     * 修改密码
     *
     * @param userName
     * @param old_pwd
     * @param new_pwd
     * @param callback
     */
    public void changePassword(Context context, String userName, String old_pwd, String new_pwd, final AccountCallBack callback) {
        // The three strings are packed into a ChangePasswordReq and sent through a ForgetCore
        // built on the given context.
        ChangePasswordReq req = new ChangePasswordReq();
        req.username = userName;
        req.old_password = old_pwd;
        req.new_password = new_pwd;
        new ForgetCore(context).changePassword(req, callback);
    }
}
