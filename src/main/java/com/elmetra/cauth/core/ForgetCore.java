/*
 * Wraps four password-recovery and password-change server calls as asynchronous Retrofit requests,
 * each reporting back through a status/description result object passed to the caller's callback.
 * Every method gets its service from the shared BaseRegClient instance for the stored Context,
 * enqueues the call, and maps the outcome the same way. A body whose status equals "ok", ignoring
 * case, becomes "ok" with a localized success text; anything else becomes "error" with the
 * server's description or a localized failure text. The three phone methods send the mobile
 * number, then the mobile and code, then the mobile, code and new password. No state links these
 * calls here, so their order is left to the caller.
 */
package com.elmetra.cauth.core;

import android.content.Context;
import android.text.TextUtils;

import com.elmetra.cauth.R;
import com.elmetra.cauth.bean.ChangePasswordReq;
import com.elmetra.cauth.bean.ForgetPwdPhoneResetReq;
import com.elmetra.cauth.bean.ForgetPwdPhoneResetRet;
import com.elmetra.cauth.bean.ForgetPwdPhoneSMSReq;
import com.elmetra.cauth.bean.ForgetPwdPhoneSMSRet;
import com.elmetra.cauth.bean.ForgetPwdPhoneVerifyReq;
import com.elmetra.cauth.bean.ForgetPwdPhoneVerifyRet;
import com.elmetra.cauth.callback.AccountCallBack;
import com.elmetra.cauth.callback.ForgetPasswordByPhoneResetCallBack;
import com.elmetra.cauth.callback.ForgetPasswordByPhoneSMSCallBack;
import com.elmetra.cauth.callback.ForgetPasswordByPhoneVerifyCallBack;
import com.elmetra.cauth.models.ResponseNJSON;
import com.elmetra.cauth.models.forget.ForgetPwdPhoneResetRequest;
import com.elmetra.cauth.models.forget.ForgetPwdPhoneSMSRequest;
import com.elmetra.cauth.models.forget.ForgetPwdPhoneVerifyRequest;
import com.elmetra.cauth.rest.BaseRegClient;
import com.elmetra.cauth.rest.IForgetPassword;
import com.elmetra.cauth.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetCore {

	/**
	 * Used both to look up the shared REST client and to resolve every localized description
	 * string put into a result.
	 */
	private Context mContext;
	private String mErrorDes = "";

	public ForgetCore(Context ctx){
		mContext = ctx;
	}

	/**
	 * Asks the server to send a recovery SMS to fReq.mobile. With a null fReq no request is made,
	 * and the callback gets "error" with the null-parameter text before this method returns.
	 * Otherwise the answer arrives later through Retrofit's callback. A null callBack is accepted
	 * and simply receives nothing on any path.
	 */
	public void forgetPwdByPhoneSMS(final ForgetPwdPhoneSMSReq fReq, ForgetPasswordByPhoneSMSCallBack callBack){
		if(fReq != null){
			IForgetPassword service = BaseRegClient.getInstance(mContext).getClient(IForgetPassword.class);

			// Only the mobile number is copied into the request model, and the service takes it as
			// a plain argument rather than as the model object.
			final ForgetPwdPhoneSMSRequest req = new ForgetPwdPhoneSMSRequest();
			req.mobile = fReq.mobile;

			Call<ResponseNJSON> call = service.ForgetPwdPhoneSMSHttp(req.mobile);
			call.enqueue(new Callback<ResponseNJSON>() {
				@Override
				public void onResponse(Call<ResponseNJSON> call, Response<ResponseNJSON> response) {
					ForgetPwdPhoneSMSRet ret = new ForgetPwdPhoneSMSRet();

					if (response != null) {
						if (response.isSuccessful()) {
							ResponseNJSON result = response.body();

							// The check is case-insensitive, so "OK" and "ok" both count as
							// success. A body with any other status, including an empty one,
							// yields "error" carrying the server's description as-is. A missing
							// body falls back to the generic failure text.
							if(result != null && !StringUtil.isEmpty(result.status) && result.status.toLowerCase().equals("ok")){
								ret.status = "ok";
								ret.description = mContext.getString(R.string.common_request_success);
							}else{
								ret.status = "error";
								ret.description = result != null ? result.description : mContext.getString(R.string.common_request_failed);
							}
						} else {
							// Non-2xx HTTP codes are not told apart here; each maps to the same
							// generic failure text.
							ret.status = "error";
							ret.description = mContext.getString(R.string.common_request_failed);
						}
					} else {
						ret.status = "error";
						ret.description = mContext.getString(R.string.common_request_failed);
					}

					if(callBack != null){
						callBack.onResponse(ret);
					}
				}

				@Override
				public void onFailure(Call<ResponseNJSON> call, Throwable t) {
					// Transport problems such as no connection, a timeout or an unparseable body
					// end up here. The Throwable is dropped, and only the generic failure text
					// reaches the caller.
					ForgetPwdPhoneSMSRet ret = new ForgetPwdPhoneSMSRet();
					ret.status = "error";
					ret.description = mContext.getString(R.string.common_request_failed);

					if(callBack != null){
						callBack.onResponse(ret);
					}
				}
			});
		}else{
			ForgetPwdPhoneSMSRet ret = new ForgetPwdPhoneSMSRet();
			ret.status = "error";
			ret.description = mContext.getString(R.string.common_error_param_null);

			if(callBack != null){
				callBack.onResponse(ret);
			}
		}
	}

	/**
	 * Sends the mobile number and the SMS code for checking. Null handling and result mapping
	 * match forgetPwdByPhoneSMS, but produce a ForgetPwdPhoneVerifyRet.
	 */
	public void forgetPwdByPhoneVerify(final ForgetPwdPhoneVerifyReq fReq, ForgetPasswordByPhoneVerifyCallBack callBack){
		if(fReq != null){
			IForgetPassword service = BaseRegClient.getInstance(mContext).getClient(IForgetPassword.class);

			final ForgetPwdPhoneVerifyRequest req = new ForgetPwdPhoneVerifyRequest();
			req.mobile = fReq.mobile;
			req.code = fReq.code;

			Call<ResponseNJSON> call = service.ForgetPwdPhoneVerifyHttp(req.mobile, req.code);
			call.enqueue(new Callback<ResponseNJSON>() {
				@Override
				public void onResponse(Call<ResponseNJSON> call, Response<ResponseNJSON> response) {
					ForgetPwdPhoneVerifyRet ret = new ForgetPwdPhoneVerifyRet();

					if (response != null) {
						if (response.isSuccessful()) {
							ResponseNJSON result = response.body();

							if(result != null && !StringUtil.isEmpty(result.status) && result.status.toLowerCase().equals("ok")){
								ret.status = "ok";
								ret.description = mContext.getString(R.string.common_request_success);
							}else{
								ret.status = "error";
								ret.description = result != null ? result.description : mContext.getString(R.string.common_request_failed);
							}
						} else {
							ret.status = "error";
							ret.description = mContext.getString(R.string.common_request_failed);
						}
					} else {
						ret.status = "error";
						ret.description = mContext.getString(R.string.common_request_failed);
					}

					if(callBack != null){
						callBack.onResponse(ret);
					}
				}

				@Override
				public void onFailure(Call<ResponseNJSON> call, Throwable t) {
					ForgetPwdPhoneVerifyRet ret = new ForgetPwdPhoneVerifyRet();
					ret.status = "error";
					ret.description = mContext.getString(R.string.common_request_failed);

					if(callBack != null){
						callBack.onResponse(ret);
					}
				}
			});
		}else{
			ForgetPwdPhoneVerifyRet ret = new ForgetPwdPhoneVerifyRet();
			ret.status = "error";
			ret.description = mContext.getString(R.string.common_error_param_null);

			if(callBack != null){
				callBack.onResponse(ret);
			}
		}
	}

	/**
	 * Sends the mobile number, code and new password to complete the reset. Null handling and
	 * result mapping match the other phone methods, with ForgetPwdPhoneResetRet as the result
	 * type.
	 */
	public void forgetPwdByPhoneReset(final ForgetPwdPhoneResetReq fReq, ForgetPasswordByPhoneResetCallBack callBack){
		if(fReq != null){
			IForgetPassword service = BaseRegClient.getInstance(mContext).getClient(IForgetPassword.class);

			final ForgetPwdPhoneResetRequest req = new ForgetPwdPhoneResetRequest();
			req.mobile = fReq.mobile;
			req.code = fReq.code;
			req.password = fReq.password;

			Call<ResponseNJSON> call = service.ForgetPwdPhoneResetHttp(req.mobile, req.code, req.password);
			call.enqueue(new Callback<ResponseNJSON>() {
				@Override
				public void onResponse(Call<ResponseNJSON> call, Response<ResponseNJSON> response) {
					ForgetPwdPhoneResetRet ret = new ForgetPwdPhoneResetRet();

					if (response != null) {
						if (response.isSuccessful()) {
							ResponseNJSON result = response.body();

							if(result != null && !StringUtil.isEmpty(result.status) && result.status.toLowerCase().equals("ok")){
								ret.status = "ok";
								ret.description = mContext.getString(R.string.common_request_success);
							}else{
								ret.status = "error";
								ret.description = result != null ? result.description : mContext.getString(R.string.common_request_failed);
							}
						} else {
							ret.status = "error";
							ret.description = mContext.getString(R.string.common_request_failed);
						}
					} else {
						ret.status = "error";
						ret.description = mContext.getString(R.string.common_request_failed);
					}

					if(callBack != null){
						callBack.onResponse(ret);
					}
				}

				@Override
				public void onFailure(Call<ResponseNJSON> call, Throwable t) {
					ForgetPwdPhoneResetRet ret = new ForgetPwdPhoneResetRet();
					ret.status = "error";
					ret.description = mContext.getString(R.string.common_request_failed);

					if(callBack != null){
						callBack.onResponse(ret);
					}
				}
			});
		}else{
			ForgetPwdPhoneResetRet ret = new ForgetPwdPhoneResetRet();
			ret.status = "error";
			ret.description = mContext.getString(R.string.common_error_param_null);

			if(callBack != null){
				callBack.onResponse(ret);
			}
		}
	}

	/**
	 * Unlike the phone methods, this one passes the request fields straight to the service with no
	 * intermediate request model. The callback gets a freshly built ResponseNJSON, not the server
	 * body, so only status and description reach the caller.
	 */
	public void changePassword(ChangePasswordReq req, AccountCallBack<ResponseNJSON> callBack) {
		if(req != null){
			IForgetPassword service = BaseRegClient.getInstance(mContext).getClient(IForgetPassword.class);

			Call<ResponseNJSON> call = service.ChangePassword(req.username, req.old_password, req.new_password);
			call.enqueue(new Callback<ResponseNJSON>() {
				@Override
				public void onResponse(Call<ResponseNJSON> call, Response<ResponseNJSON> response) {
					ResponseNJSON ret = new ResponseNJSON();

					if (response != null) {
						if (response.isSuccessful()) {
							ResponseNJSON result = response.body();

							// TextUtils.isEmpty rejects a null or zero-length status, which sends
							// it to the error branch.
							if(result != null && !TextUtils.isEmpty(result.status) && result.status.toLowerCase().equals("ok")){
								ret.status = "ok";
								ret.description = mContext.getString(R.string.common_request_success);
							}else{
								ret.status = "error";
								ret.description = result != null ? result.description : mContext.getString(R.string.common_request_failed);
							}
						} else {
							ret.status = "error";
							ret.description = mContext.getString(R.string.common_request_failed);
						}
					} else {
						ret.status = "error";
						ret.description = mContext.getString(R.string.common_request_failed);
					}

					if(callBack != null){
						callBack.onResponse(ret);
					}
				}

				@Override
				public void onFailure(Call<ResponseNJSON> call, Throwable t) {
					ResponseNJSON ret = new ResponseNJSON();
					ret.status = "error";
					ret.description = mContext.getString(R.string.common_request_failed);

					if(callBack != null){
						callBack.onResponse(ret);
					}
				}
			});
		}else{
			// A null req is answered synchronously with the null-parameter text, and no network
			// call is made.
			ResponseNJSON ret = new ResponseNJSON();
			ret.status = "error";
			ret.description = mContext.getString(R.string.common_error_param_null);

			if(callBack != null){
				callBack.onResponse(ret);
			}
		}
	}

}
