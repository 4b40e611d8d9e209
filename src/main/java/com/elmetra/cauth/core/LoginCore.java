/*
 * Performs two kinds of token login against the authorization service: password login and login
 * with an externally issued token. Both send their request asynchronously through BaseAuthClient,
 * and both pass the client key given at construction as client_id. When a successful response
 * carries a non-empty access token, the full authorization result is stored in the TokenManager
 * for the Context before the callback runs. Error bodies use the server's description, or a
 * password-error text for error_code 3003. Non-2xx HTTP codes map 400 and 500 to specific texts
 * and everything else to a default text.
 */
package com.elmetra.cauth.core;

import android.content.Context;

import com.elmetra.cauth.R;
import com.elmetra.cauth.TokenManager;
import com.elmetra.cauth.bean.LoginExReq;
import com.elmetra.cauth.bean.LoginExRet;
import com.elmetra.cauth.bean.LoginReq;
import com.elmetra.cauth.bean.LoginRet;
import com.elmetra.cauth.callback.LoginCallBack;
import com.elmetra.cauth.callback.LoginExCallBack;
import com.elmetra.cauth.models.login.AuthorizationExRequest;
import com.elmetra.cauth.models.login.AuthorizationJSON;
import com.elmetra.cauth.models.login.AuthorizationRequest;
import com.elmetra.cauth.rest.BaseAuthClient;
import com.elmetra.cauth.rest.IAuthorization;
import com.elmetra.cauth.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginCore {

	private Context mContext;

	/**
	 * Copied into client_id on every login request built here.
	 */
	private String appClientKey = "";
	private String appClientSecret = "";

	public LoginCore(Context ctx, String clientKey, String clientSecrect){
		mContext = ctx;
		appClientKey = clientKey;
		appClientSecret = clientSecrect;
	}

	/**
	 * Builds a password-grant request: the account goes into the email field, grant_type is
	 * "password" and scope is fixed to "user".
	 */
	public void login(final LoginReq loginReq, final LoginCallBack callBack){
		IAuthorization service = BaseAuthClient.getInstance(mContext).getClient(IAuthorization.class);

		AuthorizationRequest req = new AuthorizationRequest();
		req.email = loginReq.account;
		req.password = loginReq.password;
		req.grant_type = "password";
		req.client_id = appClientKey;
		req.scope = "user";

		Call<AuthorizationJSON> call = service.AuthorizationHttp(req);
		call.enqueue(new Callback<AuthorizationJSON>() {
			@Override
			public void onResponse(Call<AuthorizationJSON> call, Response<AuthorizationJSON> response) {
				LoginRet ret = new LoginRet();

				if (response != null) {
					if (response.isSuccessful()) {
						AuthorizationJSON result = response.body();
						// A 2xx status alone is not success; the body must also carry a non-empty
						// access_token. Otherwise the body's own status and error_code decide the
						// message.
						if(!StringUtil.isEmpty(result.access_token))
						{
							ret.accessToken = result.access_token;
							ret.status = "ok";

							// The token is stored before the callback fires, so code the caller
							// runs from onResponse can already read it through TokenManager.
							TokenManager.getInstance(mContext).setAuthorization(result);
						}else{
							ret.status = "error";
							// The server's description is used only when its status reads "error",
							// ignoring case. error_code 3003 then replaces it with the localized
							// password-error text, so status "error" with code 3003 shows the
							// local text. When neither condition holds, the description stays
							// unset.
							if(!StringUtil.isEmpty(result.status) && result.status.toLowerCase().equals("error")){
								ret.description = result.description;
							}
							if(result.error_code == 3003){
								ret.description = mContext.getString(R.string.login_ret_password_error);
							}
						}
					} else {
						ret.status = "error";

						// HTTP 400 is treated as wrong credentials and 500 as a service fault. Any
						// other non-2xx code, for example 401 or 404, gets the default error text.
						int statusCode = response.code();
						if(statusCode == 400){
							ret.description = mContext.getString(R.string.login_ret_password_error);
						}else if(statusCode == 500){
							ret.description = mContext.getString(R.string.login_ret_service_error);
						} else{
							ret.description = mContext.getString(R.string.login_ret_error_default);
						}
					}
				} else {
					ret.status = "error";
					ret.description = mContext.getString(R.string.login_ret_error_default);
				}

				if(callBack != null){
					callBack.onResponse(ret);
				}
			}

			@Override
			public void onFailure(Call<AuthorizationJSON> call, Throwable t) {
				// Transport and parsing failures all map to the default error text, and the
				// Throwable is not passed on.
				LoginRet ret = new LoginRet();
				ret.status = "error";
				ret.description = mContext.getString(R.string.login_ret_error_default);

				if(callBack != null){
					callBack.onResponse(ret);
				}
			}
		});
	}

	/**
	 * Logs in with a token and profile fields from an external account. When loginReq is null
	 * nothing is sent and the callback is not called.
	 */
	public void loginEx(final LoginExReq loginReq, final LoginExCallBack callBack){
		if(loginReq != null){
			IAuthorization service = BaseAuthClient.getInstance(mContext).getClient(IAuthorization.class);

			AuthorizationExRequest req = new AuthorizationExRequest();
			req.token = loginReq.token;
			req.external_user_id = loginReq.external_user_id;
			// Concatenating with an empty string turns expire_in into its string form; a value of
			// 3600 becomes "3600".
			req.expire_in = loginReq.expire_in + "";
			req.client_id = appClientKey;
			req.source = loginReq.source;
			// sub_catalog is copied only when it is non-empty, so an empty value leaves the
			// request model's initial value in place.
			if (!StringUtil.isEmpty(loginReq.sub_catalog))
				req.sub_catalog = loginReq.sub_catalog;
			// The catalog is fixed here, not taken from loginReq.
			req.catalog = "elmetraSDK_oauth_2.0";
			req.secret = loginReq.secret;
			req.nick = loginReq.nickname;
			req.portrait = loginReq.portrait;
			req.gender = loginReq.gender;
			req.device_token = loginReq.secret;

			Call<AuthorizationJSON> call = service.AuthorizationExHttp(req);
			call.enqueue(new Callback<AuthorizationJSON>() {
				@Override
				public void onResponse(Call<AuthorizationJSON> call, Response<AuthorizationJSON> response) {
					LoginExRet ret = new LoginExRet();

					if (response != null) {
						if (response.isSuccessful()) {
							AuthorizationJSON result = response.body();
							// The response mapping matches login: a non-empty access_token means
							// success and is stored in TokenManager, and errors follow the same
							// 3003, 400 and 500 rules, with LoginExRet as the result type.
							if(!StringUtil.isEmpty(result.access_token))
							{
								ret.accessToken = result.access_token;
								ret.status = "ok";

								TokenManager.getInstance(mContext).setAuthorization(result);
							}else{
								ret.status = "error";
								if(!StringUtil.isEmpty(result.status) && result.status.toLowerCase().equals("error")){
									ret.description = result.description;
								}
								if(result.error_code == 3003){
									ret.description = mContext.getString(R.string.login_ret_password_error);
								}
							}
						} else {
							ret.status = "error";

							int statusCode = response.code();
							if(statusCode == 400){
								ret.description = mContext.getString(R.string.login_ret_password_error);
							}else if(statusCode == 500){
								ret.description = mContext.getString(R.string.login_ret_service_error);
							} else{
								ret.description = mContext.getString(R.string.login_ret_error_default);
							}
						}
					} else {
						ret.status = "error";
						ret.description = mContext.getString(R.string.login_ret_error_default);
					}

					if(callBack != null){
						callBack.onResponse(ret);
					}
				}

				@Override
				public void onFailure(Call<AuthorizationJSON> call, Throwable t) {
					LoginExRet ret = new LoginExRet();
					ret.status = "error";
					ret.description = mContext.getString(R.string.login_ret_error_default);

					if(callBack != null){
						callBack.onResponse(ret);
					}
				}
			});
		}
	}
}
