/*
 * Runs Weibo SSO for two flows: logging in to the app's own account service, or binding a Weibo
 * identity to an existing account. doAuth or bindAccount stores the listener and a mode flag,
 * checks that the Weibo client is installed, and starts SsoHandler.authorize. AuthListener then
 * fills the shared mExLoginReq with the token. Login mode goes through checkExternalBindState,
 * which broadcasts the bind status and continues only if the identity is already bound; bind mode
 * goes straight on. Both then call getUserInfo to add nickname, portrait and gender, and
 * bindElmetraToken to log in or bind. The instance is a process-wide singleton until destory()
 * clears it.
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
import com.elmetra.clubx.base.entity.WBUserInfoJson;
import com.elmetra.clubx.base.network.model.BaseExClient;
import com.elmetra.clubx.base.network.model.ioption.IExInfo;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>
 * Note:SSO
 */

public class WeiBoClientAuth {
    private SsoHandler mSsoHandler;
    private Context mContext;
    /**
     * Single shared instance; it keeps the first Context it was created with until destory() is
     * called.
     */
    private static WeiBoClientAuth instance;
    /**
     * True in the bind flow, false in the login flow. Later async steps read it, so a second
     * doAuth call before the first finishes changes the branch taken by both.
     */
    public boolean isBindExtener = false;
    /**
     * One request object is reused across every step and every authorization, so fields from an
     * earlier attempt stay until they are overwritten.
     */
    private LoginExReq mExLoginReq;
    private final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,";
    private AuthorizeExListener mAuthorizeExListener;
    private AccountCore.BindListener mBindListener;

    /**
     * The Context is cast to Activity for SsoHandler, so the first getInstance caller must pass an
     * Activity or the constructor throws ClassCastException.
     */
    private WeiBoClientAuth(Context context) {
        mContext = context;
        mExLoginReq = new LoginExReq();
        mSsoHandler = new SsoHandler((Activity)context);
    }

    /**
     * Not synchronized; the context argument is ignored once an instance exists.
     */
    public static WeiBoClientAuth getInstance(Context context) {
        if (instance == null) {
            instance = new WeiBoClientAuth(context);
        }
        return instance;
    }

    public void bindAccount(AccountCore.BindListener bindListener) {
        doAuth(true,null,bindListener);
    }

    public void doAuth(AuthorizeExListener authorizeExListener) {
        doAuth(false,authorizeExListener,null);
    }

    /**
     * Nulls the listeners and context so the singleton stops holding the Activity; the next
     * getInstance builds a fresh one.
     */
    public static void destory() {
        if (instance != null) {
            instance.mContext = null;
            instance.mSsoHandler = null;
            instance.mAuthorizeExListener = null;
            instance.mBindListener = null;
        }
        instance = null;
    }

    /**
     * Only one of the two listeners is non-null for a given call. Listeners are stored before the
     * install check, so a missing client can report onBindError right away.
     */
    private void doAuth(boolean bind,AuthorizeExListener authorizeExListener,AccountCore.BindListener bindListener){
        isBindExtener = bind;
        mAuthorizeExListener = authorizeExListener;
        mBindListener = bindListener;

        if (!isWBClientAvailable(mContext)) {
            Toast.makeText(mContext, R.string.login_wb_install_notices, Toast.LENGTH_SHORT).show();
            if (mBindListener!=null){
                mBindListener.onBindError();
            }
            return;
        }
        // The result arrives asynchronously in AuthListener.
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * Returns the handler created in the constructor, or null after destory().
     */
    public SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    /**
     * The broadcast goes out for both bound and unbound results, restricted to this app's package.
     * Only when has_bind is true does the flow continue to fetch the profile and log in. A null
     * response, a non-"ok" status or missing data only shows a toast, preferring the server
     * description.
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

    private void getUserInfo(){
        IExInfo service  = BaseExClient.getInstance(mContext).getClient(IExInfo.class);
        Call<WBUserInfoJson> call = service.GetWBUserInfo(mExLoginReq.token,mExLoginReq.external_user_id);
        call.enqueue(new Callback<WBUserInfoJson>() {
            @Override
            public void onResponse(Call<WBUserInfoJson> call, Response<WBUserInfoJson> response) {
                // A failed or unsuccessful response ends the flow with no callback to either
                // listener.
                if (response!=null&&response.isSuccessful()){
                    WBUserInfoJson info = response.body();
                    // Null profile fields become empty strings so the request never carries null
                    // nickname or portrait.
                    mExLoginReq.nickname = info.screen_name==null?"":info.screen_name;
                    mExLoginReq.portrait = info.profile_image_url==null?"":info.profile_image_url;
                    String gender = info.gender==null?"":info.gender;
                    // Gender "m" maps to "1"; any other value, including missing, maps to "0".
                    mExLoginReq.gender = gender.equals("m")?"1":"0";
                    bindElmetraToken(mExLoginReq);
                }
            }

            @Override
            public void onFailure(Call<WBUserInfoJson> call, Throwable t) {

            }
        });
    }

    /**
     * Login mode calls loginEx and reports to mAuthorizeExListener only when a status is present.
     * A null result or empty status produces no callback.
     */
    private void bindElmetraToken(final LoginExReq exLoginReq){
        if (!isBindExtener){
            ElmetraAuth.getInstance().loginEx(mExLoginReq, new LoginExCallBack() {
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
            // Bind mode hands mBindListener straight to the account service, which reports the
            // outcome.
            ElmetraAuth.getInstance().bindAccount(mContext, exLoginReq, mBindListener);
        }
    }

    class AuthListener implements WbAuthListener {

        @Override
        public void onSuccess(Oauth2AccessToken mAccessToken) {
            Log.d("sinaclient", String.valueOf(mAccessToken.isSessionValid()));
            // An invalid session is ignored with no callback.
            if (mAccessToken.isSessionValid()) {
                String token = mAccessToken.getToken();
                // The expiry time is turned into a string and parsed back; a parse failure stores
                // 0.
                String expires_in = String.valueOf(mAccessToken.getExpiresTime());
                String userid = mAccessToken.getUid();
                mExLoginReq.token = token;
                mExLoginReq.secret = "";
                mExLoginReq.external_user_id = userid;
                mExLoginReq.catalog = "elmetraSDK_oauth_2.0";
                mExLoginReq.source = "sina";
                try {
                    mExLoginReq.expire_in = Long.parseLong(expires_in);
                } catch (Exception e) {
                    mExLoginReq.expire_in = 0;
                }
                // Bind mode skips the bind-status check, since the account is being linked rather
                // than logged in.
                if (isBindExtener){
                    getUserInfo();
                }else {
                    checkExternalBindState(mExLoginReq);
                }
            }
        }

        @Override
        public void cancel() {
            LogUtil.e("s","cancel");
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            LogUtil.e("s",wbConnectErrorMessage.getErrorMessage());
        }

    }

    /**
     * Reports only the login flow's outcome; the bind flow uses AccountCore.BindListener.
     */
    public interface AuthorizeExListener{
        void onAuthorizeOK();
        void onAuthorizeFailed();
    }

    /**
     * Scans every installed package for the Weibo client's package name; returns false if the list
     * is null or has no match.
     */
    private boolean isWBClientAvailable(Context mContext) {
        PackageManager manager = mContext.getPackageManager();
        List<PackageInfo> pinfo = manager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        return false;
    }
}
