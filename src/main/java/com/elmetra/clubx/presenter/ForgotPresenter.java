/*
 * Drives a phone-based password reset in three steps. Each step reads the view's current inputs
 * and advances the view only when the auth service answers with status "ok" in any letter case.
 * getVerifyCode requests an SMS code and moves to view 2, verify checks the code and moves to view
 * 3, and resetPwd submits the new password. After a successful reset, if current user info is
 * stored locally, the presenter logs in again with the new password, exchanges the access token
 * for a club token, reloads the profile, posts events and then sends the view to login; otherwise
 * it goes straight to login. The loading view stays up across that chain and is hidden only where
 * a path ends.
 */
package com.elmetra.clubx.presenter;

import android.text.TextUtils;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.bean.ForgetPwdPhoneResetReq;
import com.elmetra.cauth.bean.ForgetPwdPhoneResetRet;
import com.elmetra.cauth.bean.ForgetPwdPhoneSMSReq;
import com.elmetra.cauth.bean.ForgetPwdPhoneSMSRet;
import com.elmetra.cauth.bean.ForgetPwdPhoneVerifyReq;
import com.elmetra.cauth.bean.ForgetPwdPhoneVerifyRet;
import com.elmetra.cauth.bean.LoginReq;
import com.elmetra.cauth.bean.LoginRet;
import com.elmetra.cauth.callback.ForgetPasswordByPhoneResetCallBack;
import com.elmetra.cauth.callback.ForgetPasswordByPhoneSMSCallBack;
import com.elmetra.cauth.callback.ForgetPasswordByPhoneVerifyCallBack;
import com.elmetra.cauth.callback.LoginCallBack;
import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.AuthModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.AuthRep;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.ClubSwitched;
import com.elmetra.clubx.presenter.events.PswRestEvent;
import com.elmetra.clubx.presenter.iview.ForgotView;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.StringUtil;

public class ForgotPresenter extends BasePresenter {
    /**
     * View that supplies the phone numbers, code and passwords, and receives the loading,
     * view-switch and navigation calls.
     */
    ForgotView mView;
    /**
     * Used only by login2club to trade the auth access token for the club token.
     */
    private AuthModel mAuthModel;
    public ForgotPresenter(ForgotView view) {
        this.mView = view;
        this.mAuthModel = new AuthModel();
    }

    /**
     * 获取手机验证码
     */
    public void getVerifyCode() {
        // The SMS request reads the first phone field, while verify and resetPwd read getTel2.
        String tel = mView.getTel1();
        // Numbers that fail CUtil.isMobile never reach the service; a hint toast is shown instead.
        if (CUtil.isMobile(tel)) {
            mView.showLoadingView();
            final ForgetPwdPhoneSMSReq req = new ForgetPwdPhoneSMSReq();
            req.mobile = tel;
            ElmetraAuth.getInstance().forgetPasswordByPhoneSMS(req, new ForgetPasswordByPhoneSMSCallBack() {
                @Override
                public void onResponse(ForgetPwdPhoneSMSRet ret) {
                    mView.hideLoadingView();
                    // A null response only hides the loading view and shows no message.
                    if (ret == null)
                        return;

                    // toLowerCase makes the check case-insensitive, so "OK" or "Ok" also pass, and
                    // a null status falls to the error branch.
                    if (ret.status != null && ret.status.toLowerCase().equals("ok")) {
                        mView.switchView(2);

                    } else {
                        // A failure with no description is silent apart from the hidden loading
                        // view.
                        if (!TextUtils.isEmpty(ret.description)) {
                            ToastUtil.showToast(ret.description);
                        }
                    }
                }
            });
        } else {
            ToastUtil.showToast(R.string.forgot_toast_hint_tv);
        }
    }

    /**
     * 验证手机验证码
     */
    public void verify(boolean isAutoVerify){
        String key = mView.getCode();
        // An empty code is rejected locally with a prompt, and no request is sent.
        if (TextUtils.isEmpty(key)) {
            ToastUtil.showToast(R.string.fp_str_input_verify_code);
        } else {
            mView.showLoadingView();
            ForgetPwdPhoneVerifyReq req = new ForgetPwdPhoneVerifyReq();
            req.mobile = mView.getTel2();
            req.code = key;
            ElmetraAuth.getInstance().forgetPasswordByPhoneVerify(req, new ForgetPasswordByPhoneVerifyCallBack() {
                @Override
                public void onResponse(ForgetPwdPhoneVerifyRet ret) {
                    mView.hideLoadingView();
                    if (ret == null)
                        return;

                    // Success moves the view to step 3, where the new password is entered.
                    if (ret.status != null && ret.status.toLowerCase().equals("ok")) {
                        mView.switchView(3);

                    } else {
                        if (!TextUtils.isEmpty(ret.description)) {
                            ToastUtil.showToast(ret.description);
                        }
                    }
                }
            });
        }
    }

    /**
     * 重置密码
     */
    public void resetPwd() {
        final String pwd1 = mView.getPassword();
        final String pwd2 = mView.getConfirmPwd();
        // Only the match between the two entries is checked here before the request is sent.
        if (!pwd1.equals(pwd2)) {
            ToastUtil.showToast(R.string.pwd_confirm_error);
        } else {
            mView.showLoadingView();
            final String mobile = mView.getTel2();
            ForgetPwdPhoneResetReq req = new ForgetPwdPhoneResetReq();
            req.mobile = mobile;
            // The code is read from the view again, so the code field must still hold the value
            // that passed verify.
            req.code = mView.getCode();
            req.password = mView.getPassword();
            ElmetraAuth.getInstance().forgetPasswordByPhoneReset(req, new ForgetPasswordByPhoneResetCallBack() {
                @Override
                public void onResponse(ForgetPwdPhoneResetRet ret) {
                    // Loading is not hidden at the top of this callback because a success may go
                    // on to log in, which keeps the indicator up until that chain ends.
                    if (ret == null) {
                        mView.hideLoadingView();
                        return;
                    }

                    if (ret.status != null && ret.status.toLowerCase().equals("ok")) {
                        // When current user info is stored locally, the session is rebuilt by
                        // logging in with this mobile number and the new password; otherwise the
                        // view is sent straight to login.
                        if(UserAction.getInstance().getCurrentUserInfo()!=null){
                            loginByPassword(mobile, pwd1);
                        }else{
                            mView.hideLoadingView();
                            mView.fly2Login("");
                        }
                    } else {
                        mView.hideLoadingView();
                        if (!TextUtils.isEmpty(ret.description)) {
                            ToastUtil.showToast(ret.description);
                        }
                    }
                }
            });
        }
    }

    /**
     * 登录
     *
     * @param account
     * @param password
     */
    public void loginByPassword(String account, String password) {
        LoginReq req = new LoginReq();
        req.account = account;
        req.password = password;
        mView.showLoadingView();
        ElmetraAuth.getInstance().login(req, new LoginCallBack() {
            @Override
            public void onResponse(LoginRet ret) {
                // A null response or an empty status ends the chain with only the loading view
                // hidden.
                if (ret == null || StringUtil.isEmpty(ret.status)) {
                    mView.hideLoadingView();
                    return;
                }

                if (ret.status.toLowerCase().equals("ok")) {
                    // On success the access token goes on to login2club, which keeps the loading
                    // view showing.
                    login2club(ret.accessToken);
                } else {
                    mView.hideLoadingView();
                    if (!StringUtil.isEmpty(ret.description)) {
                        ToastUtil.showToast(ret.description);
                    } else {
                        // A generic login error string is used when the service gives no
                        // description.
                        ToastUtil.showToast(R.string.login_login_error_default);
                    }
                }
            }
        });
    }

    /**
     * 登录俱乐部
     *
     * @param elmetra_token
     */
    public void login2club(String elmetra_token) {
        mAuthModel.login4codoon(elmetra_token, new DataCallback<AuthRep>() {
            @Override
            public void onSuccess(AuthRep authRep) {
                // Expiry and token are saved under "user_expire" and "user_token" before
                // getUserInfo is called.
                SPaction.getInstance().save("user_expire", authRep.getExpire());
                SPaction.getInstance().save("user_token", authRep.getToken());
                getUserInfo();
            }

            @Override
            public void onFailure(Error error) {
                // A failed token exchange hides the loading view but shows no message here.
                mView.hideLoadingView();
            }
        });
    }
    public void getUserInfo() {
        UserModel userModel=new UserModel();
        userModel.getCurrenetUserInfo(new DataCallback<User>() {
            @Override
            public void onSuccess(User user) {
                mView.hideLoadingView();
                // The fetched user is saved first, then PswRestEvent and ClubSwitched are posted,
                // and then the view is sent to login with an empty argument.
                UserAction.getInstance().saveUser(user);
                CEventBus.getDefault().post(new PswRestEvent());
                CEventBus.getDefault().post(new ClubSwitched());
                mView.fly2Login("");
            }

            @Override
            public void onFailure(Error error) {
                // On failure the loading view is hidden after the base callback's own handling,
                // and the view does not navigate.
                super.onFailure(error);
                mView.hideLoadingView();
            }
        });
    }
}
