/*
 * Runs a QQ login through the Tencent SDK. The result either logs in to the account service with
 * the external credentials or binds the QQ account to the current account. doAuth and bindAccount
 * set the mode flag and listeners, check that the QQ client is installed, and start
 * mTencent.login. listener fills the shared mExLoginReq from the token response. In login mode,
 * checkExternalBindState broadcasts the bind state and moves on only for an already-bound account.
 * getUserInfo adds nickname, portrait and gender, then bindElmetraToken calls loginEx or
 * bindAccount. One singleton holds all of this state until destory.
 */
package com.elmetra.clubx.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.bean.LoginExReq;
import com.elmetra.cauth.bean.LoginExRet;
import com.elmetra.cauth.callback.AccountCallBack;
import com.elmetra.cauth.callback.LoginExCallBack;
import com.elmetra.cauth.core.AccountCore;
import com.elmetra.cauth.models.ResponseJSON;
import com.elmetra.cauth.models.regist.CheckExternalBindJSON;
import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.QQUserInfoJson;
import com.elmetra.clubx.base.network.model.BaseExClient;
import com.elmetra.clubx.base.network.model.ioption.IExInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QQClientAuth {

    /**
     * getInstance is not synchronized. The Context from the first call is kept, and later Context
     * arguments are ignored until destory clears the instance.
     */
    private static QQClientAuth instance;
    private Context mContext;

    private LoginExReq mExLoginReq;
    /**
     * Public and overwritten by every doAuth call. It selects the bind path in the listener and in
     * bindElmetraToken.
     */
    public boolean isBindExtener;

    private AuthorizeExListener mAuthorizeExListener;
    private Tencent mTencent;

    private AccountCore.BindListener mBindListener;

    private QQClientAuth(Context context) {
        mContext = context;
        mExLoginReq = new LoginExReq();
        mTencent = Tencent.createInstance("QQ_APP_ID", context);
    }

    /**
     * The stored Context is later cast to Activity for login, so the first caller must pass an
     * Activity.
     */
    public static QQClientAuth getInstance(Context context) {
        if (instance == null) {
            instance = new QQClientAuth(context);
        }
        return instance;
    }

    /**
     * Releases the SDK's resources and drops every listener and the Context. The next getInstance
     * builds a new object.
     */
    public static void destory() {
        if (instance != null) {
            if(instance.mTencent!=null){
                instance.mTencent.releaseResource();
            }
            instance.mTencent = null;
            instance.mContext = null;
            instance.listener = null;
            instance.mAuthorizeExListener = null;
            instance.mBindListener = null;
        }
        instance = null;
    }

    public void doAuth(AuthorizeExListener mAuthorizeExListener) {
        doAuth(false, mAuthorizeExListener, null);
    }

    public void bindAccount(AccountCore.BindListener bindListener){
        doAuth(true, null,bindListener);
    }

    /**
     * Stores the mode and listeners before login, because the asynchronous callbacks read these
     * fields. A missing QQ client shows a toast and reports onBindError only; an
     * AuthorizeExListener is not called. doAuth clears the other listener each time, so only one
     * of the two is set at once.
     */
    private void doAuth(boolean isBindExtener, AuthorizeExListener mAuthorizeExListener,AccountCore.BindListener bindListener) {
        this.isBindExtener = isBindExtener;
        this.mAuthorizeExListener = mAuthorizeExListener;
        mBindListener = bindListener;
        if (!isQQClientAvailable(mContext)) {
            Toast.makeText(mContext, R.string.login_qq_install_notices, Toast.LENGTH_SHORT).show();
            if(mBindListener != null){
                mBindListener.onBindError();
            }
        } else {
            mTencent.login((Activity) mContext, "all", listener);
        }
    }

    private IUiListener listener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject response) {
            // A missing openid or access_token stays "". A missing expires_in becomes "0" so
            // parseInt below still gets a number. A value that is present but not numeric would
            // throw there.
            String userid = "";
            String expires_in = "";
            String access_token = "";
            try {
                userid = response.getString("openid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                expires_in = response.getString("expires_in");
            } catch (JSONException e) {
                e.printStackTrace();
                expires_in = "0";
            }

            try {
                access_token = response.getString("access_token");
            } catch (JSONException e) {
            }
            // The fixed catalog, source and sub_catalog values mark this request as a QQ external
            // login for the account service.
            mExLoginReq.token = access_token;
            mExLoginReq.secret = "";
            mExLoginReq.external_user_id = userid;
            mExLoginReq.catalog = "elmetraSDK_oauth_2.0";
            mExLoginReq.source = "qq2";
            mExLoginReq.sub_catalog = "qqhealth";
            mExLoginReq.expire_in = Integer.parseInt(expires_in);
            //检查第三方账号是否绑定Codoon_token
            if (isBindExtener) {
                getUserInfo();
            } else {
                checkExternalBindState(mExLoginReq);
            }
        }
    };

    private void checkExternalBindState(final LoginExReq loginReq) {
        ElmetraAuth.getInstance()
                .checkExternalBindState(mContext, loginReq.external_user_id, loginReq.source, loginReq.token, loginReq.catalog,
                new AccountCallBack<ResponseJSON<CheckExternalBindJSON>>() {
                    @Override
                    public void onResponse(ResponseJSON<CheckExternalBindJSON> ret) {
                        // Success needs a non-null status equal to "ok" in any letter case, plus
                        // non-null data. The broadcast carries the request and has_bind either
                        // way. Only a bound account continues to getUserInfo here; the unbound
                        // case is left to whoever receives the broadcast. Failures only show a
                        // toast, and no listener is called.
                        if (ret != null &&ret.status != null && ret.status.toLowerCase().equals("ok") && ret.data!=null) {
                            Intent intent = new Intent("check_external_bind");
                            intent.putExtra("data", mExLoginReq);
                            intent.putExtra("is_bind", ret.data.has_bind);
                            mContext.sendBroadcast(intent);
                            if(ret.data.has_bind){
                                getUserInfo();
                            }
                        } else {
                            if(ret != null && !TextUtils.isEmpty(ret.description)) {
                                Toast.makeText(mContext, ret.description,
                                        Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(mContext, "网络问题或Token检验失败",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    private void getUserInfo() {
        IExInfo client = BaseExClient.getInstance(mContext).getClient(IExInfo.class);
        // Asks the profile endpoint with the openid and access token gathered in doComplete.
        Call<QQUserInfoJson> call = client.GetQQUserInfo(mExLoginReq.external_user_id, mExLoginReq.token, "QQ_APP_ID");
        call.enqueue(new Callback<QQUserInfoJson>() {
            @Override
            public void onResponse(Call<QQUserInfoJson> call, Response<QQUserInfoJson> response) {
                if (response != null) {
                    // A response that is not successful ends the chain silently: no listener is
                    // notified. Only a transport failure reaches notifyAuthError.
                    if (response.isSuccessful()) {
                        QQUserInfoJson json = response.body();
                        mExLoginReq.nickname = json.nickname == null ? "" : json.nickname;//昵称
                        mExLoginReq.portrait = json.figureurl_qq_1 == null ? "" : json.figureurl_qq_1;//自定义头像
                        String gender = json.gender == null ? "" : json.gender;
                        // Maps the gender text "男" to "1"; anything else, including a missing
                        // value, becomes "0".
                        mExLoginReq.gender = gender.equals("男") ? "1" : "0";
                        bindElmetraToken(mExLoginReq);
                    }
                }
            }

            @Override
            public void onFailure(Call<QQUserInfoJson> call, Throwable t) {
                notifyAuthError();
            }
        });
    }

    /**
     * Callers pass mExLoginReq, so both names refer to the same request. In login mode, status
     * "ok" calls onAuthorizeOK. Any other status shows the server description or a default
     * message, then calls onAuthorizeFailed. A null result or empty status calls nothing. Bind
     * mode hands the request and mBindListener to the account SDK.
     */
    private void bindElmetraToken(final LoginExReq exLoginReq) {

        if (!isBindExtener) {
            ElmetraAuth.getInstance().loginEx(mExLoginReq, new LoginExCallBack() {
                @Override
                public void onResponse(LoginExRet ret) {
                    if (ret != null) {
                        if (!StringUtil.isEmpty(ret.status)) {
                            if (ret.status.toLowerCase().equals("ok")) {
                                if(mAuthorizeExListener!=null){
                                    mAuthorizeExListener.onAuthorizeOK();
                                }
                            } else {
                                if (!StringUtil.isEmpty(ret.description)) {
                                    Toast.makeText(mContext, ret.description,
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, mContext.getString(R.string.login_login_error_default),
                                            Toast.LENGTH_LONG).show();
                                }
                                if(mAuthorizeExListener!=null){
                                    mAuthorizeExListener.onAuthorizeFailed();
                                }
                            }
                        }
                    }
                }
            });
        } else {
            ElmetraAuth.getInstance().bindAccount(mContext,exLoginReq,mBindListener);
        }
    }

    /**
     * Notifies whichever listener the last doAuth set; the other is null.
     */
    private void notifyAuthError() {
        if (mBindListener != null) {
            mBindListener.onBindError();
        }
        if (mAuthorizeExListener != null) {
            mAuthorizeExListener.onAuthorizeFailed();
        }
    }

    public interface AuthorizeExListener {
        void onAuthorizeOK();
        void onAuthorizeFailed();
    }

    /**
     * Base SDK callback that casts every completed response to JSONObject and passes it to
     * doComplete, which the listener field overrides. Both errors and cancellation end in
     * notifyAuthError.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Log.d("qqauth", e.toString());
            notifyAuthError();
        }

        @Override
        public void onCancel() {
            Log.d("qqauth", "onCancel");
            notifyAuthError();
        }
    }

    /**
     * Scans every installed package for the QQ mobile client's package name. It returns false when
     * the list is null or has no match.
     */
    private boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
