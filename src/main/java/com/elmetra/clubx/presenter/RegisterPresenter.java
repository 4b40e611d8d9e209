/*
 * Drives phone-number registration for a RegisterView. getVerifyCode checks the phone number and
 * asks the ElmetraAuth singleton to send a code, while register checks every form field before it
 * submits a RegistReq. A successful registration leads straight into loginByPassword. Its access
 * token goes to login2club, which stores the expiry and token through SPaction and then calls
 * getUserInfo. getUserInfo saves the User and sends the view on through fly2ComplateInfo. Each
 * step starts the next one from inside its callback, so the chain runs only as far as the first
 * step that fails.
 */
package com.elmetra.clubx.presenter;

import android.text.TextUtils;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.bean.GetVeirfyRet;
import com.elmetra.cauth.bean.GetVerifyReq;
import com.elmetra.cauth.bean.LoginReq;
import com.elmetra.cauth.bean.LoginRet;
import com.elmetra.cauth.bean.RegistReq;
import com.elmetra.cauth.bean.RegistRet;
import com.elmetra.cauth.callback.GetVerifyCallBack;
import com.elmetra.cauth.callback.LoginCallBack;
import com.elmetra.cauth.callback.RegistCallBack;
import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.AuthModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.AuthRep;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.presenter.iview.RegisterView;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.StringUtil;

import java.util.Random;

public class RegisterPresenter extends BasePresenter{
    RegisterView mView;
    /**
     * Used only for the login4codoon token exchange in login2club.
     */
    private AuthModel mModel;

    /**
     * Used only to fetch the current user after the token exchange.
     */
    private UserModel mUserModel;
    public RegisterPresenter(RegisterView mView) {
        this.mView = mView;
        mModel=new AuthModel();

        mUserModel=new UserModel();
    }
    //注册
    public void register()
    {
        // InputValidate already shows a toast for the first field that fails, so register simply
        // stops here with no request.
        if(InputValidate())
        {
            doCheckAction();
        }

    }

    //获取验证码
    public void getVerifyCode() {
        // An empty phone and a malformed phone get different toasts. Only a number that
        // CUtil.isMobile accepts for the chosen area code reaches checkBind.
        String areacode=mView.getAreaCode();
        String phoneStr = mView.getTel();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtil.showToast(R.string.regist_phone_cannot_null);
        } else {
            if (CUtil.isMobile(areacode,phoneStr)) {
                checkBind(phoneStr);
            } else {
                ToastUtil.showToast(R.string.regist_please_enter_phone);
            }
        }
    }

    /**
     * Checks phone, then password, then code, then agreement, and stops at the first failure with
     * a single toast. For example, a 5-character password gives the too-short message even when
     * the code is also empty. The password must be 6 to 20 characters inclusive. The code needs at
     * least 4 characters and has no upper limit here.
     */
    private boolean InputValidate() {
        String phonenum = mView.getTel();
        String password = mView.getPaw();
        String code = mView.getCode();
        if (TextUtils.isEmpty(phonenum)) {
            ToastUtil.showToast(R.string.regist_phone_cannot_null);
            return false;
        } else {
            if (!CUtil.isMobile(mView.getAreaCode(),phonenum)) {
                ToastUtil.showToast(R.string.regist_please_enter_phone);
                return false;
            }
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(R.string.regist_password_can_not_null);
            return false;
        }
        if (password.length() == 0) {
            ToastUtil.showToast(R.string.regist_password_can_not_null);
            return false;
        } else if (password.length() < 6) {
            ToastUtil.showToast(R.string.regist_str_warning_code_short);
            return false;
        } else if (password.length() > 20) {
            ToastUtil.showToast(R.string.regist_str_warning_code_long);
            return false;
        }
        if (code.length() == 0) {
            ToastUtil.showToast(R.string.regist_please_enter_auth_code);
            return false;
        } else if (code.length() < 4) {
            ToastUtil.showToast(R.string.regist_auth_code_miss);
            return false;
        }
        // The terms agreement is checked last, so its toast shows only once every field has
        // passed.
        if (!mView.isAgree()) {
            ToastUtil.showToast("必须同意示例应用的服务条款");
            return false;
        }
        return true;
    }

    /**
     * Requests a verification code for the phone and the view's area code. On status "ok", matched
     * case-insensitively, the view's sendCode is called. The server description, if there is one,
     * is toasted whether the request succeeds or fails. A null ret only hides the loading view.
     */
    private void checkBind(String phoneStr) {
        mView.showLoadingView();
        GetVerifyReq req = new GetVerifyReq();
        req.phoneStr = phoneStr;
        req.areaCode=mView.getAreaCode();

        GetVerifyCallBack callBack = new GetVerifyCallBack() {
            @Override
            public void onResponse(GetVeirfyRet ret) {
                mView.hideLoadingView();
                if (ret != null) {
                    // A null status counts as failure, and toLowerCase lets "OK" or "Ok" count as
                    // success.
                    if (ret.status != null && ret.status.toLowerCase().equals("ok")) {
                        mView.sendCode();
                        if (!TextUtils.isEmpty(ret.description)) {
                            ToastUtil.showToast(ret.description);
                        }
                    } else {
                        if (!TextUtils.isEmpty(ret.description)) {
                            ToastUtil.showToast(ret.description);
                        }
                    }
                }
            }
        };
        ElmetraAuth.getInstance().getVerify(req, callBack);
    }

    private void doCheckAction() {
        // Declared final so the callback can reuse the same phone and password for the login that
        // follows.
        final RegistReq registReq = new RegistReq();
        registReq.areaCode=mView.getAreaCode();
        registReq.phone = mView.getTel();
        registReq.password = mView.getPaw();
        registReq.verifyCode = mView.getCode();
        // No portrait is sent. The nickname is generated locally by getRandomNickName.
        registReq.portrait = "";
        registReq.nick = getRandomNickName();
        // The account is stored before the request is sent, so it is saved even when registration
        // is then rejected.
        SPaction.getInstance().save("account",registReq.phone);
        mView.showLoadingView();
        RegistCallBack callBack = new RegistCallBack() {
            @Override
            public void onResponse(RegistRet ret) {
                mView.hideLoadingView();
                if (ret != null) {
                    if (ret.status != null && ret.status.toLowerCase().equals("ok")) {
                        if (!TextUtils.isEmpty(ret.description)) {
                            ToastUtil.showToast(ret.description);
                        }
                        // Once registration succeeds, the user is logged in with the same
                        // credentials without any further action.
                        loginByPassword(registReq.phone, registReq.password);
                    } else {
                        if (!TextUtils.isEmpty(ret.description)) {
                            ToastUtil.showToast(ret.description);
                        }
                    }
                }
            }
        };

        ElmetraAuth.getInstance().regist(registReq, callBack);

    }

    /**
     * Only a status of "ok" goes on to login2club with the access token. Any other status hides
     * the loading view and toasts the server description, or the default login error when there is
     * none. A null ret or an empty status does nothing.
     */
    public void loginByPassword(String account, String pw) {
        LoginReq req = new LoginReq();
        req.account = account;
        req.password = pw;

        ElmetraAuth.getInstance().login(req, new LoginCallBack() {
            @Override
            public void onResponse(LoginRet ret) {
                if (ret == null || StringUtil.isEmpty(ret.status)) {

                } else {
                    if (ret.status.toLowerCase().equals("ok")) {
                        login2club(ret.accessToken);
                    } else {

                        mView.hideLoadingView();


                        if (!StringUtil.isEmpty(ret.description)) {
                            ToastUtil.showToast(ret.description);

                        } else {
                            ToastUtil.showToast(R.string.login_login_error_default);
                        }
                    }
                }
            }


        });
    }

    /**
     * The access token is exchanged through login4codoon. The expiry and then the token are
     * written to SPaction before getUserInfo runs. On failure only the loading view is hidden.
     */
    public void login2club(String elmetra_token)
    {
        mModel.login4codoon(elmetra_token, new DataCallback<AuthRep>() {
            @Override
            public void onSuccess(AuthRep authRep) {
                SPaction.getInstance().save("user_expire", authRep.getExpire());
                SPaction.getInstance().save("user_token", authRep.getToken());
                getUserInfo();

            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                mView.hideLoadingView();
            }
        });
    }

    /**
     * On success the User is saved through UserAction before fly2ComplateInfo is called. On
     * failure the loading view is hidden and the view is not moved on.
     */
    public void getUserInfo()
    {
        mUserModel.getCurrenetUserInfo(new DataCallback<User>() {
            @Override
            public void onSuccess(User user) {
                mView.hideLoadingView();
                UserAction.getInstance().saveUser(user);
                mView.fly2ComplateInfo();
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                mView.hideLoadingView();
            }


        });
    }

    /**
     * Builds "club_" followed by 7 characters drawn from the 36 lower-case letters and digits,
     * giving a 12-character name such as "club_a3k9x0q". Nothing checks it against existing names,
     * and there are 36^7 possible suffixes.
     */
    public static String getRandomNickName(){
        String str="abcdefghijklmnopqrstuvwxyz0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        sb.append("club_");
        for(int i=0;i<7;i++){
            int number=random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();

    }

}
