/*
 * Runs WeChat OAuth for two flows: logging in to the app's account service, or binding a WeChat
 * identity to an existing account. share() or bindAccount checks the WeChat client and sends a
 * SendAuth request. doAuth then takes the returned authorization code and exchanges it for an
 * access token through IExInfo. doBindToken fills the shared mExLoginReq. Login mode checks bind
 * status and broadcasts it, continuing only if already bound; bind mode fetches the profile
 * directly. getUserInfo adds nickname, portrait and gender, and bindElmetraToken logs in or binds.
 * The singleton lives until destory() detaches the API and clears listeners.
 */
package com.elmetra.clubx.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.elmetra.clubx.base.entity.WXTokenJson;
import com.elmetra.clubx.base.entity.WXUserInfoJson;
import com.elmetra.clubx.base.network.model.BaseExClient;
import com.elmetra.clubx.base.network.model.ioption.IExInfo;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>
 * Note:微信
 */

public class WeiXinClientAuth {
    private Context mContext;
    /**
     * Process-wide instance; the first Context passed to getInstance is kept until destory().
     */
    private static WeiXinClientAuth instance;
    /**
     * Set by share(bind) and read later by doBindToken and bindElmetraToken. The mode comes from
     * the last share call, not from doAuth's isBind argument.
     */
    public boolean isBindExtener = false;
    /**
     * Reused across steps and attempts, so values from an earlier authorization stay until
     * overwritten.
     */
    private LoginExReq mExLoginReq;
    private AuthorizeExListener mAuthorizeExListener;
    private IWXAPI api;
    private AccountCore.BindListener mBindListener;

    /**
     * The WeChat API object is created and the app registered with it once per instance.
     */
    private WeiXinClientAuth(Context context) {
        mContext = context;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        mExLoginReq = new LoginExReq();
    }

    /**
     * Not synchronized; later context arguments are ignored while an instance exists.
     */
    public static WeiXinClientAuth getInstance(Context context) {
        if (instance == null) {
            instance = new WeiXinClientAuth(context);
        }
        return instance;
    }

    /**
     * Detaches the WeChat API before dropping references, so a later getInstance registers again.
     */
    public static void destory() {
        if (instance != null) {
            instance.api.detach();
            instance.mContext = null;
            instance.mBindListener = null;
            instance.mAuthorizeExListener = null;
        }
        instance = null;
    }

    public void share(){
        share(false);
    }

    /**
     * Either failed check notifies mBindListener only; login callers get just the toast.
     */
    private void share(boolean bind){
        isBindExtener = bind;
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, R.string.login_wx_install_notices, Toast.LENGTH_SHORT).show();
            if (mBindListener!=null){
                mBindListener.onBindError();
            }
            return;
        } else if (api.getWXAppSupportAPI() < Build.SDK_INT) {
            Toast.makeText(mContext, R.string.login_wx_install_support, Toast.LENGTH_SHORT).show();
            if (mBindListener!=null){
                mBindListener.onBindError();
            }
            return;
        } else {
            // Requests user-info scope; the authorization code it returns is what doAuth expects
            // as its Token argument.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "weixin";
            api.sendReq(req);
        }
    }

    /**
     * The listener is stored before share so that install-check failures can report onBindError.
     */
    public void bindAccount(AccountCore.BindListener bindListener){
        mBindListener = bindListener;
        share(true);
    }

    /**
     * Exchanges the code with grant type authorization_code. A failed or unsuccessful response, or
     * a network failure, ends the flow with no listener callback.
     */
    public void doAuth(String Token,boolean isBind,AuthorizeExListener authorizeExListener){
        mAuthorizeExListener = authorizeExListener;
        IExInfo iExInfo = BaseExClient.getInstance(mContext).getClient(IExInfo.class);
        Call<WXTokenJson> call = iExInfo.GetWeiXinToken("YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET",Token,"authorization_code");
        call.enqueue(new Callback<WXTokenJson>() {
            @Override
            public void onResponse(Call<WXTokenJson> call, Response<WXTokenJson> response) {
                if (response!=null&&response.isSuccessful()){
                    WXTokenJson wxToken = response.body();
                    doBindToken(wxToken,isBind);
                }
            }

            @Override
            public void onFailure(Call<WXTokenJson> call, Throwable t) {

            }
        });
    }

    /**
     * Copies token, openid and refresh token into the shared request.
     */
    private void doBindToken(WXTokenJson wxToken,Boolean isBind){
        mExLoginReq.token = wxToken.access_token;
        mExLoginReq.secret = "";
        mExLoginReq.external_user_id = wxToken.openid;
        mExLoginReq.catalog = "elmetraSDK_oauth_2.0";
        mExLoginReq.source = "wx";
        // expires_in arrives as a string; a null or non-numeric value stores 0.
        try {
            mExLoginReq.expire_in = Long.parseLong(wxToken.expires_in);
        } catch (Exception e) {
            mExLoginReq.expire_in = 0;
        }
        mExLoginReq.refresh_token = wxToken.refresh_token;
        // Branches on isBindExtener, which share() set, so bind mode goes straight to the profile
        // fetch.
        if (isBindExtener){
            getUserInfo();
        }else {
            checkExternalBindState(mExLoginReq);
        }
    }

    /**
     * The "check_external_bind" broadcast is restricted to this app's package and carries the
     * request and has_bind. A null response or a non-"ok" status only shows a toast, preferring
     * the server description.
     */
    private void checkExternalBindState(LoginExReq loginExReq) {
        ElmetraAuth.getInstance().checkExternalBindState(mContext, loginExReq.external_user_id, loginExReq.source, loginExReq.token, loginExReq.catalog, new AccountCallBack<ResponseJSON<CheckExternalBindJSON>>() {

            @Override
            public void onResponse(ResponseJSON<CheckExternalBindJSON> ret) {
                if (ret != null) {
                    if (ret.status != null && ret.status.toLowerCase().equals("ok") && ret.data != null) {
                        Intent intent = new Intent("check_external_bind");
                        intent.putExtra("data", mExLoginReq);
                        intent.putExtra("is_bind", ret.data.has_bind);
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);
                        // When the identity is not yet bound, only the broadcast is sent and this
                        // class does nothing further.
                        if (ret.data.has_bind){
                            getUserInfo();
                        }
                    } else {
                        if (!TextUtils.isEmpty(ret.description)) {
                            Toast.makeText(mContext, ret.description, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "网络问题或Token检验失败", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, "网络问题或Token检验失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A failed or unsuccessful profile fetch ends the flow with no callback.
     */
    private void getUserInfo(){
        IExInfo iExInfo = BaseExClient.getInstance(mContext).getClient(IExInfo.class);
        Call<WXUserInfoJson> call = iExInfo.GetWeiXinUserInfo(mExLoginReq.token,mExLoginReq.external_user_id);
        call.enqueue(new Callback<WXUserInfoJson>() {
            @Override
            public void onResponse(Call<WXUserInfoJson> call, Response<WXUserInfoJson> response) {
                if (response!=null&&response.isSuccessful()){
                    WXUserInfoJson info = response.body();
                    mExLoginReq.nickname = info.nickname==null?"":info.nickname;
                    String headimgurl = info.headimgurl;
                    String portraitNew = null;
                    // The portrait is kept only when the URL's last path segment is "0". The final
                    // two characters are swapped for "/132"; for example, ".../abc/0" becomes
                    // ".../abc/132".
                    if (!StringUtil.isEmpty(headimgurl)){
                        File file = new File(headimgurl);
                        String name = file.getName();
                        if (name!=null&&name.equals("0")){
                            portraitNew = headimgurl.substring(0,headimgurl.length()-2)+"/132";
                        }
                    }
                    // Any other avatar URL, or none, leaves the portrait as an empty string.
                    mExLoginReq.portrait = portraitNew==null?"":portraitNew;
                    String gender = info.sex==null?"":info.sex;
                    // sex "1" maps to gender "1"; any other value, including missing, maps to "0".
                    mExLoginReq.gender = gender.equals("1")?"1":"0";
                    bindElmetraToken(mExLoginReq);
                }
            }

            @Override
            public void onFailure(Call<WXUserInfoJson> call, Throwable t) {

            }
        });
    }

    /**
     * Login mode reports to mAuthorizeExListener only when a status is present; a null result or
     * empty status gives no callback.
     */
    private void bindElmetraToken(final LoginExReq exLoginReq){
        if (!isBindExtener){
            ElmetraAuth.getInstance().loginEx(exLoginReq, new LoginExCallBack() {
                @Override
                public void onResponse(LoginExRet ret) {
                    if (ret != null && !StringUtil.isEmpty(ret.status)) {
                        if (ret.status.toLowerCase().equals("ok")) {
                            if (mAuthorizeExListener!=null){
                                mAuthorizeExListener.onAuthorizeOK();
                            }
                        } else {
                            if (!StringUtil.isEmpty(ret.description)) {
                                Toast.makeText(mContext, ret.description, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.login_login_error_default), Toast.LENGTH_LONG).show();
                            }
                            if (mAuthorizeExListener!=null){
                                mAuthorizeExListener.onAuthorizeFailed();
                            }
                        }
                    }
                }
            });
        }else {
            // Bind mode wraps the outcome so both listeners hear it. A successful bind also fires
            // onAuthorizeOK, and either failure fires onAuthorizeFailed.
            ElmetraAuth.getInstance().bindAccount(mContext, exLoginReq, new AccountCore.BindListener() {
                @Override
                public void onBindOK() {
                    if (mBindListener!=null){
                        mBindListener.onBindOK();
                    }
                    if (mAuthorizeExListener!=null){
                        mAuthorizeExListener.onAuthorizeOK();
                    }
                }

                @Override
                public void onBindFailed(String error) {
                    if (mBindListener!=null){
                        mBindListener.onBindFailed(error);
                    }
                    if (mAuthorizeExListener!=null){
                        mAuthorizeExListener.onAuthorizeFailed();
                    }
                }

                @Override
                public void onBindError() {
                    if (mBindListener!=null){
                        mBindListener.onBindError();
                    }
                    if (mAuthorizeExListener!=null){
                        mAuthorizeExListener.onAuthorizeFailed();
                    }
                }
            });
        }
    }

    /**
     * Reports the login outcome, and in bind mode mirrors the bind outcome as well.
     */
    public interface AuthorizeExListener{
        void onAuthorizeOK();
        void onAuthorizeFailed();
    }
}
