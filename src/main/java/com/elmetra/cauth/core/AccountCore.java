/*
 * Static helpers that run account binding, unbinding, phone and SMS-login requests. Each method
 * builds or takes a request bean, gets a Retrofit service interface from a client singleton
 * (BaseRegClient, or BaseAuthClient for the external bind check) and enqueues the call
 * asynchronously, so the method returns before any result arrives. Most methods report through an
 * AccountCallBack: the parsed body on an HTTP success status and null on a transport failure or
 * error status, so callers must treat null as failure. getBindAccount reports through
 * GetBindListener instead. No state is kept here beyond what the client singletons and
 * TokenManager hold.
 */
package com.elmetra.cauth.core;

import android.content.Context;

import com.elmetra.cauth.TokenManager;
import com.elmetra.cauth.bean.AccountBindCheckParam;
import com.elmetra.cauth.bean.AccountBindJson;
import com.elmetra.cauth.bean.AccountBindParam;
import com.elmetra.cauth.bean.AccountUnBindJson;
import com.elmetra.cauth.bean.AccountUnBindParam;
import com.elmetra.cauth.bean.BindAccountInfo;
import com.elmetra.cauth.bean.LoginByVerifyCodeReq;
import com.elmetra.cauth.bean.LoginExReq;
import com.elmetra.cauth.bean.MobileBindParam;
import com.elmetra.cauth.bean.UpdatePhoneBindDataParam;
import com.elmetra.cauth.callback.AccountCallBack;
import com.elmetra.cauth.models.ResponseJSON;
import com.elmetra.cauth.models.regist.AccountBindCheckJSON;
import com.elmetra.cauth.models.regist.CheckExternalBindJSON;
import com.elmetra.cauth.models.regist.MobileBindRegJSON;
import com.elmetra.cauth.rest.BaseAuthClient;
import com.elmetra.cauth.rest.BaseRegClient;
import com.elmetra.cauth.rest.IAccount;
import com.elmetra.cauth.rest.IRegist;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountCore {

    /**
     * Listener for a bind attempt with three outcomes: an error without detail, a failure carrying
     * a message string, and success.
     */
    public interface BindListener {
        void onBindError();

        void onBindFailed(String errormsg);

        void onBindOK();
    }

    /**
     * Listener for an unbind attempt with the same three outcomes as BindListener.
     */
    public interface UnbindListener {
        void onUnbindError();

        void onUnbindFailed(String errormsg);

        void onUnbindOK();
    }

    /**
     * Listener for getBindAccount: the no-argument onBindError is used when the request itself
     * fails, onBindError(int) carries an HTTP status code, and onGetBindSuccess receives the data
     * part of the response.
     */
    public interface GetBindListener {
        void onBindError();

        void onBindError(int code);

        void onGetBindSuccess(BindAccountInfo bindAccountInfo);
    }

    /**
     * Copies the external login fields into an AccountBindParam and sends the bind request. When
     * loginExReq is null nothing is sent and callBack is never invoked. callBack receives the
     * parsed body on a success status, which may itself be null for an empty body, and null on a
     * transport failure or non-success status.
     */
    public static void bindAccount(Context context, LoginExReq loginExReq, final AccountCallBack callBack) {
        if (loginExReq != null) {
            AccountBindParam accountBindParam = new AccountBindParam();
            accountBindParam.catalog = loginExReq.catalog;
            // relative expiry in seconds becomes an absolute timestamp in milliseconds
            accountBindParam.expire_in = loginExReq.expire_in * 1000 + System.currentTimeMillis();
            // For example, an expire_in of 7200 yields the current time plus 7,200,000 ms; an
            // expire_in of 0 yields the current time.
            accountBindParam.external_user_id = loginExReq.external_user_id;
            accountBindParam.secret = loginExReq.secret;
            accountBindParam.source = loginExReq.source;
            accountBindParam.token = loginExReq.token;
            // sub_catalog is only overwritten when it has text, so a null or empty value leaves
            // the bean's default empty string; the other fields are copied as they are, nulls
            // included.
            if (!(loginExReq.sub_catalog == null || loginExReq.sub_catalog.equals(""))) {
                accountBindParam.sub_catalog = loginExReq.sub_catalog;
            }
            BaseRegClient.getInstance(context).getClient(IAccount.class).BindAccountHttp(accountBindParam).enqueue(new Callback<ResponseJSON<AccountBindJson>>() {
                // Network and response conversion errors arrive here and are reported as a null
                // result.
                public void onFailure(Call<ResponseJSON<AccountBindJson>> call, Throwable t) {
                    if (callBack != null) {
                        callBack.onResponse(null);
                    }
                }

                public void onResponse(Call<ResponseJSON<AccountBindJson>> call, Response<ResponseJSON<AccountBindJson>> response) {
                    if (response != null && response.isSuccessful()) {
                        ResponseJSON<AccountBindJson> body = response.body();
                        if (callBack != null) {
                            callBack.onResponse(body);
                            return;
                        }
                    }
                    // Reached on a non-success status or a null response; with no callBack both
                    // branches do nothing.
                    if (callBack != null) {
                        callBack.onResponse(null);
                    }
                }
            });
        }
    }

    /**
     * Fetches the accounts already bound to the current session and reports through
     * getBindListener rather than an AccountCallBack.
     */
    public static void getBindAccount(Context context, final GetBindListener getBindListener) {
        BaseRegClient.getInstance(context).getClient(IAccount.class).GetBindAccountHttp().enqueue(new Callback<ResponseJSON<BindAccountInfo>>() {
            // Transport failure: there is no status code, so the no-argument error callback is
            // used.
            public void onFailure(Call<ResponseJSON<BindAccountInfo>> call, Throwable t) {
                if (getBindListener != null) {
                    getBindListener.onBindError();
                }
            }

            public void onResponse(Call<ResponseJSON<BindAccountInfo>> call, Response<ResponseJSON<BindAccountInfo>> response) {
                if (response != null && response.isSuccessful()) {
                    ResponseJSON<BindAccountInfo> body = response.body();
                    // A success status with a null body falls through to the error branch, and so
                    // does a missing listener; body.data is passed on even when it is null.
                    if (getBindListener != null && body != null) {
                        getBindListener.onGetBindSuccess(body.data);
                        return;
                    }
                }
                // For a success status with an empty body this is the 2xx code, for example 200;
                // otherwise it is the server's error status, such as 500.
                int code = response.code();
                if (getBindListener != null) {
                    getBindListener.onBindError(code);
                }
            }
        });
    }

    /**
     * Wraps source in an AccountUnBindParam and requests the unbind; a null source is sent as it
     * is. callBack gets the body on a success status and null otherwise, as in bindAccount.
     */
    public static void unBindAccount(Context context, String source, final AccountCallBack callBack) {
        AccountUnBindParam accountUnBindParam = new AccountUnBindParam();
        accountUnBindParam.source = source;
        BaseRegClient.getInstance(context).getClient(IAccount.class).UnBindAccountHttp(accountUnBindParam).enqueue(new Callback<ResponseJSON<AccountUnBindJson>>() {
            public void onFailure(Call<ResponseJSON<AccountUnBindJson>> call, Throwable t) {
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            public void onResponse(Call<ResponseJSON<AccountUnBindJson>> call, Response<ResponseJSON<AccountUnBindJson>> response) {
                if (response != null && response.isSuccessful()) {
                    ResponseJSON<AccountUnBindJson> body = response.body();
                    if (callBack != null) {
                        callBack.onResponse(body);
                        return;
                    }
                }
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }
        });
    }

    /**
     * Requests an SMS code for phoneStr. The user id is read from TokenManager when this runs, so
     * it reflects whichever session is current at call time.
     */
    public static void getSMSVerify(Context context, String phoneStr, String areaCode, final AccountCallBack callBack) {
        MobileBindParam mobileBindParam = new MobileBindParam();
        // The passed areaCode replaces the bean's default of "86", even when it is null.
        mobileBindParam.areaCode = areaCode;
        mobileBindParam.mobile = phoneStr;
        mobileBindParam.user_id = TokenManager.getInstance(context).getUser_id();
        BaseRegClient.getInstance(context).getClient(IAccount.class).GetSMSVerifyHttp(mobileBindParam).enqueue(new Callback<ResponseJSON<String>>() {
            public void onFailure(Call<ResponseJSON<String>> call, Throwable t) {
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            public void onResponse(Call<ResponseJSON<String>> call, Response<ResponseJSON<String>> response) {
                // Same result rule as bindAccount: the body on a success status, null otherwise,
                // with a null callBack checked in each branch.
                if (response == null || !response.isSuccessful()) {
                    if (callBack != null) {
                        callBack.onResponse(null);
                    }
                } else if (callBack != null) {
                    callBack.onResponse(response.body());
                }
            }
        });
    }

    /**
     * Sends the caller's UpdatePhoneBindDataParam unchanged; the caller fills mobile, code and
     * password, and area_code defaults to "86".
     */
    public static void updateUserMobile(Context context, UpdatePhoneBindDataParam updatePhoneBindDataParam, final AccountCallBack callBack) {
        BaseRegClient.getInstance(context).getClient(IAccount.class).UpdatePhoneBindDataHttp(updatePhoneBindDataParam).enqueue(new Callback<ResponseJSON<AccountBindJson>>() {
            public void onFailure(Call<ResponseJSON<AccountBindJson>> call, Throwable t) {
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            public void onResponse(Call<ResponseJSON<AccountBindJson>> call, Response<ResponseJSON<AccountBindJson>> response) {
                if (response == null || !response.isSuccessful()) {
                    if (callBack != null) {
                        callBack.onResponse(null);
                    }
                } else if (callBack != null) {
                    callBack.onResponse(response.body());
                }
            }
        });
    }

    /**
     * Asks whether phoneStr is bound, sending it as external_id under the fixed source literal
     * "addressbook".
     */
    public static void checkBindPhone(Context context, String phoneStr, final AccountCallBack callBack) {
        AccountBindCheckParam accountBindCheckParam = new AccountBindCheckParam();
        accountBindCheckParam.external_id = phoneStr;
        accountBindCheckParam.source = "addressbook";
        BaseRegClient.getInstance(context).getClient(IAccount.class).CheckBindPhoneHttp(accountBindCheckParam).enqueue(new Callback<ResponseJSON<AccountBindCheckJSON>>() {
            public void onFailure(Call<ResponseJSON<AccountBindCheckJSON>> call, Throwable t) {
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            public void onResponse(Call<ResponseJSON<AccountBindCheckJSON>> call, Response<ResponseJSON<AccountBindCheckJSON>> response) {
                if (response == null || !response.isSuccessful()) {
                    if (callBack != null) {
                        callBack.onResponse(null);
                    }
                } else if (callBack != null) {
                    callBack.onResponse(response.body());
                }
            }
        });
    }

    /**
     * Logs in with an SMS verification code through the IRegist service. loginByVerifyCodeReq must
     * be non-null, since its fields are read before any request is made; each field is passed as
     * its own argument in the order areaCode, phoneStr, verifyCode, clientKey, clientSecret.
     */
    public static void loginByVerifyCode(Context context, final LoginByVerifyCodeReq loginByVerifyCodeReq, final AccountCallBack callBack) {
        BaseRegClient.getInstance(context).getClient(IRegist.class).MobileLoginWithRegistRsp(loginByVerifyCodeReq.areaCode, loginByVerifyCodeReq.phoneStr, loginByVerifyCodeReq.verifyCode, loginByVerifyCodeReq.clientKey, loginByVerifyCodeReq.clientSecret).enqueue(new Callback<ResponseJSON<MobileBindRegJSON>>() {
            public void onFailure(Call<ResponseJSON<MobileBindRegJSON>> call, Throwable t) {
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            public void onResponse(Call<ResponseJSON<MobileBindRegJSON>> call, Response<ResponseJSON<MobileBindRegJSON>> response) {
                if (response == null || !response.isSuccessful()) {
                    if (callBack != null) {
                        callBack.onResponse(null);
                    }
                } else if (callBack != null) {
                    callBack.onResponse(response.body());
                }
            }
        });
    }

    /**
     * Checks whether an external account is already bound. It is the only method here that goes
     * through BaseAuthClient instead of BaseRegClient, and the only one with a typed callback.
     */
    public static void checkExternalBindState(Context context, String externalId, String source, String token, String catalog, final AccountCallBack<ResponseJSON<CheckExternalBindJSON>> callBack) {
        IRegist iRegist = BaseAuthClient.getInstance(context).getClient(IRegist.class);
        // The service takes source before externalId, the reverse of this method's parameter
        // order; swapping them would send the id as the source.
        iRegist.checkExternalBind(source, externalId, token, catalog).enqueue(new Callback<ResponseJSON<CheckExternalBindJSON>>() {
            public void onFailure(Call<ResponseJSON<CheckExternalBindJSON>> call, Throwable t) {
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            public void onResponse(Call<ResponseJSON<CheckExternalBindJSON>> call, Response<ResponseJSON<CheckExternalBindJSON>> response) {
                // callBack receives the typed body on a success status, and null on an error
                // status or transport failure.
                if (response == null || !response.isSuccessful()) {
                    if (callBack != null) {
                        callBack.onResponse(null);
                    }
                } else if (callBack != null) {
                    callBack.onResponse(response.body());
                }
            }
        });
    }
}
