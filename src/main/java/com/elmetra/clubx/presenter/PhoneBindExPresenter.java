/*
 * Runs phone-number sign-in and external-account binding against the Elmetra auth service, plus a
 * Geetest captcha check. checkPhoneBind asks whether the phone is already bound. A bound phone
 * goes to loginByVerifyCode; an unbound one goes to registByPhoneNum and then loginByPassword.
 * Every successful path reaches login2club, which stores the Elmetra token and then either logs
 * into the club service (login2Elmetra, then getUserInfo) or binds or checks the external account
 * held in loginExReq. The fields isPhoneBind, checkBindUserId and geetestApi1Success carry state
 * between these asynchronous callbacks, and initGt3Test must run before either Geetest request
 * because both dereference gt3GeetestUtils.
 */
package com.elmetra.clubx.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.TokenManager;
import com.elmetra.cauth.bean.BindAccountInfo;
import com.elmetra.cauth.bean.ExternalAccounts;
import com.elmetra.cauth.bean.GetVeirfyRet;
import com.elmetra.cauth.bean.LoginByVerifyCodeReq;
import com.elmetra.cauth.bean.LoginExReq;
import com.elmetra.cauth.bean.LoginReq;
import com.elmetra.cauth.bean.LoginRet;
import com.elmetra.cauth.bean.RegistReq;
import com.elmetra.cauth.bean.RegistRet;
import com.elmetra.cauth.callback.AccountCallBack;
import com.elmetra.cauth.callback.GetVerifyCallBack;
import com.elmetra.cauth.callback.LoginCallBack;
import com.elmetra.cauth.callback.RegistCallBack;
import com.elmetra.cauth.core.AccountCore;
import com.elmetra.cauth.models.ResponseJSON;
import com.elmetra.cauth.models.regist.AccountBindCheckJSON;
import com.elmetra.cauth.models.regist.GeetestPreprocessRspJSON;
import com.elmetra.cauth.models.regist.GeetestValidateRspJSON;
import com.elmetra.cauth.models.regist.GetVerifyRequest;
import com.elmetra.cauth.models.regist.MobileBindRegJSON;
import com.elmetra.cauth.rest.BaseRegClient;
import com.elmetra.cauth.rest.IAccount;
import com.elmetra.clubx.application.InitService;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.AuthModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.AuthRep;
import com.elmetra.clubx.presenter.iview.IPhoneBindView;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.wristband.util.LogUtil;
import com.geetest.gt3unbindsdk.GT3GeetestListener;
import com.geetest.gt3unbindsdk.GT3GeetestUtils;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneBindExPresenter {

    private Context mContext;
    private IPhoneBindView mView;
    private AuthModel mModel;
    private UserModel mUserModel;
    /**
     * Set from has_bind by checkPhoneBind, and forced true after a successful type-1 registration;
     * login2club routes on it, so it stays false until one of those runs.
     */
    private boolean isPhoneBind;
    /**
     * Bound user id from checkPhoneBind, sent as the first argument of both Geetest requests; it
     * is null if checkPhoneBind has not received data.
     */
    private String checkBindUserId;
    private GT3GeetestUtils gt3GeetestUtils;
    /**
     * Supplied through setLoginExReq; login2club and checkPhoneBindExState dereference it on
     * non-type-1 paths.
     */
    private LoginExReq loginExReq;
    /**
     * Success value from the first Geetest response, handed to the second request; it is null
     * until the first call has returned data.
     */
    private Long geetestApi1Success;

    /**
     * Builds "club_" followed by 7 characters, each picked by nextInt(36) from the lowercase
     * letters and digits, for a 12-character result; for example, picks 2, 26 and 35 yield 'c',
     * '0' and '9'.
     */
    public String getRandomNickName() {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        sb.append("club_");
        for (int i = 0; i < 7; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * checkPhoneBind passes the string from getRandomNickName in the password position, and the
     * same value is later used for loginByPassword, so the user never types it.
     */
    public void registByPhoneNum(String areaCode, String phone, String password, String verigyCode) {
        final RegistReq registReq = new RegistReq();
        registReq.areaCode = areaCode;
        registReq.phone = phone;
        registReq.password = password;
        registReq.verifyCode = verigyCode;
        registReq.portrait = "";
        // The phone is stored as "account" before the request is sent, so it is saved even if
        // registration fails.
        SPaction.getInstance().save("account", registReq.phone);
        RegistCallBack callBack = new RegistCallBack() {
            @Override
            public void onResponse(RegistRet ret) {
                if (ret != null) {
                    // Status is lowercased before comparison, so "OK" and "ok" both count as
                    // success, and a null status counts as failure.
                    if (ret.status == null || !ret.status.toLowerCase().equals("ok")) {
                        if (!TextUtils.isEmpty(ret.description)) {
                            mView.showCaution(ret.description, 1);
                        } else {
                            mView.showCaution("验证码错误，请重新获取", 1);
                        }
                    } else {
                        // 手机号登录: 刚注册的号码即已绑定, 登录后直接进入
                        if (mView.getType() == 1) {
                            isPhoneBind = true;
                        }
                        // Logs in with the credentials just registered; outside type 1,
                        // isPhoneBind keeps the false value from checkPhoneBind, so login2club
                        // then binds the external account.
                        loginByPassword(registReq.phone, registReq.password);
                    }
                } else {
                    mView.showCaution("验证码错误，请重新获取", 1);
                }
            }
        };
        ElmetraAuth.getInstance().regist(registReq, callBack);
    }


    public void setLoginExReq(LoginExReq loginExReq) {
        this.loginExReq = loginExReq;
    }

    public PhoneBindExPresenter(Context context, IPhoneBindView iPhoneBindView, LifecycleTransformer lifecycleTransformer) {
        mView = iPhoneBindView;
        mContext = context;
        mModel = new AuthModel();
        mModel.setLifecycleTransformer(lifecycleTransformer);
        mUserModel = new UserModel();
        mUserModel.setLifecycleTransformer(lifecycleTransformer);
    }


    /**
     * A null or empty status and a failure without a description both give the generic login
     * error; a failure with a description shows it as a toast instead.
     */
    public void loginByPassword(String account, String password) {
        LoginReq req = new LoginReq();
        req.account = account;
        req.password = password;
        ElmetraAuth.getInstance().login(req, new LoginCallBack() {
            @Override
            public void onResponse(LoginRet ret) {
                if (ret == null || StringUtil.isEmpty(ret.status)) {
                    mView.showLoginError();
                } else if (ret.status.toLowerCase().equals("ok")) {
                    // The access token from this response is the one login2club stores and
                    // login2Elmetra later exchanges.
                    login2club(ret.accessToken);
                } else {
                    if (!TextUtils.isEmpty(ret.description)) {
                        mView.showToast(ret.description);
                    } else {
                        mView.showLoginError();
                    }
                }
            }
        });
    }


    /**
     * A failure message goes to the caution view with code 3, while an error with no message shows
     * the generic login error.
     */
    public void bindExternalAccount(LoginExReq loginExReq) {
        ElmetraAuth.getInstance().bindAccount(mContext, loginExReq, new AccountCore.BindListener() {
            @Override
            public void onBindOK() {
                // Binding success continues with login2Elmetra, which uses the Elmetra token that
                // login2club stored.
                login2Elmetra();
            }

            @Override
            public void onBindFailed(String msg) {
                mView.showCaution(msg, 3);
            }

            @Override
            public void onBindError() {
                mView.showLoginError();
            }
        });
    }

    /**
     * Exchanges the stored Elmetra token for a club token, whose expiry and token are saved to
     * shared preferences and also handed to ServiceFactory before getUserInfo is called.
     */
    public void login2Elmetra() {
        mModel.login4codoon(TokenManager.getInstance(mContext).getAccess_token(), new DataCallback<AuthRep>() {

            @Override
            public void onSuccess(AuthRep data) {

                if (data == null) {
                    mView.showLoginError();
                    return;
                }
                SPaction.getInstance().save("user_expire", data.getExpire());
                SPaction.getInstance().save("user_token", data.getToken());
                ServiceFactory.setUser_token(data.getToken());
                getUserInfo();
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                mView.showLoginError();
            }
        });
    }

    /**
     * The token is stored before routing because login2Elmetra reads it back from TokenManager.
     * Type 1 is the phone-login path, where only an already bound phone proceeds. Every other type
     * binds the external account in loginExReq, so setLoginExReq must have been called first.
     */
    public void login2club(String elmetra_token) {
        TokenManager.getInstance(mContext).setAccessToken(elmetra_token);
        if (mView.getType() == 1) {
            // isPhoneBind is false until checkPhoneBind has had an ok response with data (or the
            // phone was just registered), so calling this earlier takes the not-bound branch.
            if (isPhoneBind) {
                login2Elmetra();
            } else {
                mView.showToast("该手机号尚未注册,请先完成注册。");
            }
        } else {
            // On a non-phone login with a phone that is already bound, the existing external
            // accounts are checked first instead of binding straight away.
            if (isPhoneBind) {
                checkPhoneBindExState();
            } else {
                bindExternalAccount(loginExReq);
            }
        }
    }

    /**
     * Looks for an external account whose source equals loginExReq.source: a match reports a
     * duplicate, no match asks the view to confirm binding. If the data or its account list is
     * null, no view method is called.
     */
    private void checkPhoneBindExState() {
        ElmetraAuth.getInstance().getBindAccount(mContext, new AccountCore.GetBindListener() {
            @Override
            public void onGetBindSuccess(BindAccountInfo data) {

                if (data != null) {
                    if (data.external_accounts != null) {
                        boolean isBind = false;
                        for (ExternalAccounts ex : data.external_accounts) {
                            if (TextUtils.equals(ex.source, loginExReq.source)) {
                                isBind = true;
                                break;
                            }
                        }
                        if (isBind) {
                            mView.onBindExDuplicate();
                        } else {
                            mView.onBindExConfirm(loginExReq);
                        }
                    }
                }
            }

            @Override
            public void onBindError() {
                mView.showLoginError();
            }

            @Override
            public void onBindError(int statuCode) {
                mView.showLoginError();
            }
        });
    }

    /**
     * The user is saved locally before onPhoneBindSuccess, so the view can read the stored user
     * when it is notified.
     */
    public void getUserInfo() {
        mUserModel.getCurrenetUserInfo(new DataCallback<User>() {

            @Override
            public void onSuccess(User data) {
                if (data == null) {
                    mView.showLoginError();
                    return;
                }
                UserAction.getInstance().saveUser(data);
                mView.onPhoneBindSuccess(data);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                mView.showLoginError();
            }
        });
    }

    public void loginByVerifyCode(String phoneStr, String verifyCode, String areaCode) {
        ElmetraAuth.getInstance().loginByVerifyCode(mContext,
                new LoginByVerifyCodeReq(phoneStr, verifyCode, areaCode, InitService.CLUB_KEY, InitService.CLUB_SECRET),
                new AccountCallBack<ResponseJSON<MobileBindRegJSON>>() {
                    @Override
                    public void onResponse(ResponseJSON<MobileBindRegJSON> response) {
                        if (response != null) {
                            // An ok status with null data is also treated as failure, because the
                            // access token is read from data.
                            if (response.status == null || !response.status.toLowerCase().equals("ok") || response.data == null) {
                                if (!com.elmetra.cauth.utils.StringUtil.isEmpty(response.description)) {
                                    mView.showCaution(response.description, 1);
                                } else {
                                    mView.showCaution("验证码错误，请重新获取", 1);
                                }
                            } else {
                                login2club(response.data.access_token);
                            }
                        } else {
                            mView.showCaution("验证码错误，请重新获取", 1);
                        }
                    }
                });
    }

    /**
     * count is sent as the message code to the view's handler, which starts the countdown only
     * after an ok response.
     */
    public void sendSms(String phoneStr, String areaCode, final int count) {
        GetVerifyRequest request = new GetVerifyRequest();
        request.mobile = phoneStr;
        request.area_code = areaCode;
        ElmetraAuth.getInstance().sendSms(request, new GetVerifyCallBack() {

            @Override
            public void onResponse(GetVeirfyRet ret) {

                if (ret != null) {
                    if (ret.status != null && ret.status.toLowerCase().equals("ok")) {
                        mView.getAccountH().sendEmptyMessage(count); // 调用倒计时
                        if (!TextUtils.isEmpty(ret.description)) {
                            mView.showToast(ret.description);
                        }
                    } else {
                        // A failed status with no description shows nothing; only a null response
                        // shows the network message.
                        if (!TextUtils.isEmpty(ret.description)) {
                            mView.showToast(ret.description);
                        }
                    }
                } else {
                    mView.showToast("网络问题或Token检验失败");
                }

            }
        });
    }

    /**
     * The same verify code serves either path: it logs in when the phone is bound, or registers
     * the phone when it is not.
     */
    public void checkPhoneBind(final String phoneStr, final String areaCode, final String verifyCode) {
        ElmetraAuth.getInstance().checkBindPhone(mContext, phoneStr, new AccountCallBack<ResponseJSON<AccountBindCheckJSON>>() {
            @Override
            public void onResponse(ResponseJSON<AccountBindCheckJSON> response) {
                if (response != null) {
                    if (response.status == null || !response.status.toLowerCase().equals("ok")) {
                        if (!com.elmetra.cauth.utils.StringUtil.isEmpty(response.description)) {
                            mView.showToast(response.description);
                        }
                    } else {
                        if (response.data != null) {
                            // Both fields are written before the branch, so login2club and the
                            // Geetest calls see this result.
                            checkBindUserId = response.data.bind_user_id;
                            isPhoneBind = response.data.has_bind;
                            if (isPhoneBind) {
                                loginByVerifyCode(phoneStr, verifyCode, areaCode);
                            } else {
                                registByPhoneNum(areaCode, phoneStr, getRandomNickName(), verifyCode);
                            }
                        } else {
                            if (!com.elmetra.cauth.utils.StringUtil.isEmpty(response.description)) {
                                mView.showToast(response.description);
                            }
                        }
                    }
                } else {
                    mView.showToast("网络问题或Token检验失败");
                }
            }
        });

    }


    /**
     * Fetches the captcha challenge for checkBindUserId and passes success, challenge, gt and
     * new_captcha to the SDK as a JSON object. An unsuccessful response or one without data makes
     * no SDK call; a JSON error or network failure closes the captcha button.
     */
    private void geetestFirstCall() {

        IAccount service = BaseRegClient.getInstance(mContext).getClient(IAccount.class);
        Call<ResponseJSON<GeetestPreprocessRspJSON>> call = service.PreprocessGeetest(checkBindUserId, "native");
        call.enqueue(new Callback<ResponseJSON<GeetestPreprocessRspJSON>>() {
            @Override
            public void onResponse(Call<ResponseJSON<GeetestPreprocessRspJSON>> call, Response<ResponseJSON<GeetestPreprocessRspJSON>> response) {
                if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null) {
                    JSONObject jsonObject = new JSONObject();
                    // Stored before the JSON is built so that geetestSecondCall gets the same
                    // value even if the put calls throw.
                    geetestApi1Success = response.body().data.success;
                    try {
                        jsonObject.put("success", response.body().data.success);
                        jsonObject.put("challenge", response.body().data.challenge);
                        jsonObject.put("gt", response.body().data.gt);
                        jsonObject.put("new_captcha", response.body().data.new_captcha);
                        gt3GeetestUtils.gtSetApi1Json(jsonObject);
                    } catch (JSONException e) {
                        gt3GeetestUtils.gt3CloseButton();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseJSON<GeetestPreprocessRspJSON>> call, Throwable t) {
                gt3GeetestUtils.gt3CloseButton();
            }
        });
    }

    /**
     * Reads geetest_challenge, geetest_validate and geetest_seccode from the dialog result; a
     * missing key throws JSONException before any request, and the listener in initGt3Test only
     * prints it.
     */
    private void geetestSecondCall(JSONObject jsobj, Long successs) throws JSONException {

        IAccount service = BaseRegClient.getInstance(mContext).getClient(IAccount.class);
        Call<ResponseJSON<GeetestValidateRspJSON>> call = service.ValidateGeetest(checkBindUserId, "native",
                successs, jsobj.getString("geetest_challenge"), jsobj.getString("geetest_validate"), jsobj.getString("geetest_seccode"));
        call.enqueue(new Callback<ResponseJSON<GeetestValidateRspJSON>>() {
            @Override
            public void onResponse(Call<ResponseJSON<GeetestValidateRspJSON>> call, Response<ResponseJSON<GeetestValidateRspJSON>> response) {
                // Only a body whose data reports success finishes the captcha and notifies the
                // view; any other response, HTTP errors included, closes the button.
                if (response != null && response.body() != null && response.body().data != null && response.body().data.isSuccess()) {
                    gt3GeetestUtils.gt3TestFinish();
                    mView.onGeetestSuccess();
                } else {
                    gt3GeetestUtils.gt3CloseButton();
                }

            }

            @Override
            public void onFailure(Call<ResponseJSON<GeetestValidateRspJSON>> call, Throwable t) {
                gt3GeetestUtils.gt3CloseButton();
            }
        });
    }

    /**
     * Stores the SDK helper and registers the listener: a click triggers geetestFirstCall, and the
     * dialog result triggers geetestSecondCall with the stored first-call success value.
     */
    public void initGt3Test(GT3GeetestUtils utils) {
        this.gt3GeetestUtils = utils;
        gt3GeetestUtils.getISonto();
        gt3GeetestUtils.getGeetest("", "", null, new GT3GeetestListener() {
            @Override
            public void gt3DialogOnError(String s) {
                mView.showToast(s);
            }

            @Override
            public void gt3GetDialogResult(boolean b, String jsForResult) {
                try {
                    geetestSecondCall(new JSONObject(jsForResult), geetestApi1Success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean gt3SetIsCustom() {
                LogUtil.w("wlk", "10");
                return true;
            }

            @Override
            public void gtOnClick(boolean isClick) {
                // The first Geetest request is made only on an actual click, and dialog touch is
                // enabled after it is queued.
                if (isClick) {

                    geetestFirstCall();

                    gt3GeetestUtils.setDialogTouch(true);
                }
            }
        });
    }

}
