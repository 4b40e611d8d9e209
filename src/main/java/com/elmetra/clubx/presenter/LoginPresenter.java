/*
 * Drives sign-in for the start screen. auth() checks the stored user and the token expiry, then
 * reports success, refreshes the token, or returns control to the view for a permission check.
 * Password, QQ and Weibo logins get a token through ElmetraAuth and exchange it in login2club for
 * a club token, which is stored under user_token and user_expire in SPaction. WeChat resumes in
 * getWxToken2Login after its client returns. getUserInfo then fetches the user, adds the bound
 * mobile number and saves the user before loginSuccess. A loading view shown at the start of a
 * login stays up through login2club and is hidden once the user request returns or any step fails.
 */
package com.elmetra.clubx.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.bean.BindAccountInfo;
import com.elmetra.cauth.bean.LoginReq;
import com.elmetra.cauth.bean.LoginRet;
import com.elmetra.cauth.callback.LoginCallBack;
import com.elmetra.cauth.core.AccountCore;
import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.AuthModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.AuthRep;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.im.util.NetUtil;
import com.elmetra.clubx.presenter.iview.ILoginView;
import com.elmetra.clubx.util.QQClientAuth;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.util.WeiBoClientAuth;
import com.elmetra.clubx.util.WeiXinClientAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Login flows for password, QQ, Weibo and WeChat all end in login2club with a Elmetra token, then
 * getUserInfo, which saves the user and reports loginSuccess.
 */
public class LoginPresenter extends BasePresenter {

    private ILoginView mView;

    private AuthModel mModel;
    private UserModel mUserModel;
    /**
     * Holds the instance from the last loginByWB call; WBAuthorCallback reaches the SSO handler
     * through WeiBoClientAuth.getInstance, not through this field.
     */
    private WeiBoClientAuth sinaAuth;
    private QQClientAuth qqAuth;

    /**
     * Shared by all instances. Parsing stops after the year-month-day part, so any time of day in
     * the expiry string is ignored.
     */
    static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    private UserAction userAction;

    public LoginPresenter(ILoginView iLoginView) {
        mModel = new AuthModel();
        mUserModel = new UserModel();
        this.mView = iLoginView;
        userAction = UserAction.getInstance();
    }

    //主界面启动时auth
    public void auth() {
        // The start view stays up on both logged-in paths; only the not-logged-in branch hides it
        // here.
        mView.showStartView();
        if (isLogin()) {
            // A stored session that expires soon is refreshed before logging in.
            if (isSoonExpire()) {
                //刷新token 结束本地持久化accesstoken
                refreshToken();
            } else {
                // The token is still valid, so success is reported with no network request and no
                // user reload.
                mView.loginSuccess();
            }
        } else {
            mView.hideStartView();
            // With no usable session, the start view is dropped and the view asks for permissions
            // before any login.
            mView.checkPermission();
        }
    }

    //刷新或续约
    private void refreshToken() {
        mModel.refreshToken(new DataCallback<AuthRep>() {
            @Override
            public void onSuccess(AuthRep authRep) {
                // Overwrites the keys that isSoonExpire reads, so the next auth() sees the new
                // expiry.
                SPaction.getInstance().save("user_expire", authRep.getExpire());
                SPaction.getInstance().save("user_token", authRep.getToken());
                mView.hideLoadingView();
                //根据token重新获取user info
                getUserInfo();
            }

            @Override
            public void onFailure(Error error) {
                mView.hideLoadingView();
                // A failed refresh ends in loginFailure and leaves the stored user in place.
                mView.loginFailure();
            }
        });
    }

    //用户名密码登录
    public void loginByPassword() {
        LoginReq req = new LoginReq();
        req.account = mView.getAccount();
        req.password = mView.getPassword();
        // The account is stored before validation, so even an empty entry replaces the saved
        // account.
        SPaction.getInstance().save("account", req.account);
        if (TextUtils.isEmpty(req.account)) {
            ToastUtil.showToast("请输入帐号");
        } else if (TextUtils.isEmpty(req.password)) {
            ToastUtil.showToast("请输入密码");
        } else {
            // On the success path this stays visible until login2club's or getUserInfo's callback
            // hides it.
            mView.showLoadingView();
            ElmetraAuth.getInstance().login(req, new LoginCallBack() {
                @Override
                public void onResponse(LoginRet loginRet) {
                    // A null result or empty status hides the loading view and shows the default
                    // error.
                    if (loginRet != null && !StringUtil.isEmpty(loginRet.status)) {
                        // Status is compared after lower-casing, so both "OK" and "ok" continue to
                        // the club login.
                        if (loginRet.status.toLowerCase().equals("ok")) {
                            //Step3 : 进行Club登录
                            login2club(loginRet.accessToken);
                        } else {
                            mView.hideLoadingView();
                            if (!StringUtil.isEmpty(loginRet.description)) {
                                ToastUtil.showToast(loginRet.description);
                            } else {
                                ToastUtil.showToast(R.string.login_login_error_default);
                            }
                        }
                    } else {
                        mView.hideLoadingView();
                        ToastUtil.showToast(R.string.login_login_error_default);
                    }
                }
            });
        }
    }

    //处理微信，回调 通过token到用codoon登陆
    public void getWxToken2Login(String result, Context activity) {
        // loginByWX only starts the WeChat client; its result comes back here, and on success the
        // token now held by ElmetraAuth is used.
        WeiXinClientAuth.getInstance(activity).doAuth(result, false, new WeiXinClientAuth.AuthorizeExListener() {
            @Override
            public void onAuthorizeOK() {
                login2club(ElmetraAuth.getInstance().getTocken());
            }

            @Override
            public void onAuthorizeFailed() {

            }
        });
    }

    /**
     * 使用codoon_token 登陆club
     */
    public void login2club(String elmetra_token) {
        mModel.login4codoon(elmetra_token, new DataCallback<AuthRep>() {
            @Override
            public void onSuccess(AuthRep authRep) {
                SPaction.getInstance().save("user_expire", authRep.getExpire());
                SPaction.getInstance().save("user_token", authRep.getToken());
                // Set on ServiceFactory before getUserInfo runs, so the user request is issued
                // after the new token is installed. refreshToken saves the same two keys but does
                // not make this call.
                ServiceFactory.setUser_token(authRep.getToken());
                getUserInfo();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.hideLoadingView();
                mView.loginFailure();
            }
        });
    }

    //QQ登录
    public void loginByQQ(final Context activity) {

        // With no network a toast is shown and nothing else happens; the loading view is not
        // shown.
        if (!NetUtil.isNetEnable(activity)) {
            ToastUtil.showToast(R.string.club_base_no_net);
        } else {
            mView.showLoadingView();
            qqAuth = QQClientAuth.getInstance(activity);
            qqAuth.doAuth(new QQClientAuth.AuthorizeExListener() {
                @Override
                public void onAuthorizeOK() {
                    login2club(ElmetraAuth.getInstance().getTocken());
                }

                @Override
                public void onAuthorizeFailed() {
                    // An authorization failure only hides the loading view; no toast and no
                    // loginFailure follow.
                    mView.hideLoadingView();
                }
            });
        }

    }

    /**
     * 微信登录
     */
    public void loginByWX(final Context activity) {
        if (!NetUtil.isNetEnable(activity)) {
            ToastUtil.showToast(R.string.club_base_no_net);
        } else {
            // Unlike QQ and Weibo, no loading view is shown before handing off to the WeChat
            // client.
            WeiXinClientAuth.getInstance(activity).share();
        }

    }

    /***
     * 微博登录
     *
     *            SsoHandler 仅在SDK支持SSO时有效，
     */
    public void loginByWB(final Context activity) {
        if (!NetUtil.isNetEnable(activity)) {
            ToastUtil.showToast(R.string.club_base_no_net);
        } else {
            mView.showLoadingView();
            sinaAuth = WeiBoClientAuth.getInstance(activity);
            sinaAuth.doAuth(new WeiBoClientAuth.AuthorizeExListener() {
                @Override
                public void onAuthorizeOK() {
                    login2club(ElmetraAuth.getInstance().getTocken());
                }

                @Override
                public void onAuthorizeFailed() {
                    mView.hideLoadingView();
                }
            });

        }

    }


    //WB登陆回调
    public void WBAuthorCallback(int requestCode, int resultCode, Intent data) {

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (WeiBoClientAuth.getInstance(mView.getContext()).getSsoHandler() != null) {
            // Forwards only when Weibo SSO has created a handler; otherwise the activity result is
            // dropped.
            WeiBoClientAuth.getInstance(mView.getContext()).getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }

    //获取当前用户信息
    public void getUserInfo() {
        mUserModel.getCurrenetUserInfo(new DataCallback<User>() {
            @Override
            public void onSuccess(final User user) {
                // Hidden as soon as the user arrives, before the bound-account lookup finishes.
                mView.hideLoadingView();

                // firstLogin is started but not waited for, and its outcome does not affect this
                // flow.
                if (UserAction.getInstance().isNewUser(user.getId())) {
                    firstLogin(user.getId());
                }

                // All three outcomes save the user and report loginSuccess. Only a successful
                // lookup fills in the mobile number first, so a failed lookup still logs the user
                // in.
                ElmetraAuth.getInstance().getBindAccount(ElmetraApp.getContext(), new AccountCore.GetBindListener() {
                    @Override
                    public void onGetBindSuccess(BindAccountInfo bindAccountInfo) {
                        //mobile number get
                        user.setMobile(bindAccountInfo.mobilenumber);
                        userAction.saveUser(user);
                        mView.loginSuccess();
                    }

                    @Override
                    public void onBindError() {
                        userAction.saveUser(user);
                        mView.loginSuccess();
                    }

                    @Override
                    public void onBindError(int i) {
                        userAction.saveUser(user);
                        mView.loginSuccess();
                    }
                });
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.hideLoadingView();
                // On failure both views are hidden but loginFailure is not called, unlike the
                // failure paths of login2club and refreshToken.
                mView.hideStartView();
            }
        });
    }

    public void loginElmetraFromQQ(int requestCode, int resultCode, Intent data) {

        // The activity result goes to the Tencent SDK with a listener that takes no action on
        // completion, error or cancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {

            @Override
            public void onComplete(Object arg0) {
            }

            @Override
            public void onError(UiError arg0) {
            }

            @Override
            public void onCancel() {
            }
        });

    }

    //判断当前token是否失效
    public boolean isSoonExpire() {
        boolean isSoonExpire;
        // Reads the value saved by login2club or refreshToken.
        String localExpire = SPaction.getInstance().getString("user_expire");
        LogUtil.e("login_clubx", "step3-- " + localExpire);
        try {
            String local = TimeUtil.getLocalTimeFromUTC(localExpire);
            //过期时间
            Date expireDate = format.parse(local);
            //当前时间
            Date nowDate = new Date();
            // True once the current time is past the parsed expiry. Because only the date is
            // parsed, a token expiring on day D counts as expired from midnight at the start of D.
            isSoonExpire = nowDate.after(expireDate);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unparsable expiry counts as expired, so auth() refreshes the token
            // instead of trusting it.
            isSoonExpire = true;
        }
        LogUtil.e("login_clubx", "step4-- " + isSoonExpire);
        return isSoonExpire;
    }

    //判断当前用户是都已经登录
    public boolean isLogin() {
        boolean isLogin = false;
        User user = userAction.getCurrentUserInfo();
        LogUtil.e("login_clubx", "step1-- ");
        if (user != null) {
            LogUtil.e("login_clubx", "step2-- " + user.getId());
            // current_user_id is read from preferences scoped to this user's id. A missing entry
            // gives the empty default, which never matches a non-empty id.
            String currentUserId = PreferenceAction.getInstance(user.getId()).getString("current_user_id", "");
            if (!currentUserId.equals(user.getId())) {
                isLogin = false;
            } else {
                // Logged in with a stored user, a matching current_user_id and a non-empty id; the
                // token's expiry is left to auth(), which refreshes it.
                if (!TextUtils.isEmpty(user.getId())) {
                    isLogin = true;
                }
            }

        }
        return isLogin;
    }

    //首次登录
    private void firstLogin(String userid) {
        final UserModel model = new UserModel();
        // userBack is sent with the new user's id. Both callbacks only defer to the base class, so
        // its outcome is never checked.
        model.userBack(userid, new DataCallback<BaseRep>() {
            @Override
            public void onSuccess(BaseRep userRep) {
                super.onSuccess(userRep);

            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
            }
        });
    }



}
