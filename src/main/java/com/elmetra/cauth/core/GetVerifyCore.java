/*
 * Sends a phone verification SMS in two chained asynchronous steps: it first asks the server
 * whether the number is already bound to an account, and requests the SMS only if it is not.
 * getVerify validates the input, runs the bind check through BaseRegClient, and on a clear result
 * hands off to sendSMS, which uses BaseAuthClient instead. With a non-null callback, each
 * getVerify call produces one answer: a validation error, a bind-check error, or the outcome of
 * sendSMS. inputValid writes mErrorDes, and getVerify reads it right afterwards.
 */
package com.elmetra.cauth.core;

import android.content.Context;
import android.text.TextUtils;

import com.elmetra.cauth.R;
import com.elmetra.cauth.bean.GetVeirfyRet;
import com.elmetra.cauth.bean.GetVerifyReq;
import com.elmetra.cauth.callback.GetVerifyCallBack;
import com.elmetra.cauth.models.ResponseJSON;
import com.elmetra.cauth.models.regist.AccountBindCheckJSON;
import com.elmetra.cauth.models.regist.AccountBindCheckRequest;
import com.elmetra.cauth.models.regist.GetVerifyRequest;
import com.elmetra.cauth.rest.BaseAuthClient;
import com.elmetra.cauth.rest.BaseRegClient;
import com.elmetra.cauth.rest.IRegist;
import com.elmetra.cauth.utils.Common;
import com.elmetra.cauth.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetVerifyCore {

	private Context mContext;
	/**
	 * Holds the message from the most recent inputValid run and is empty when that run passed.
	 */
	private String mErrorDes = "";

	public GetVerifyCore(Context ctx){
		mContext = ctx;
	}

	/**
	 * Validates the request, then runs the bind check. Only a successful check with no existing
	 * binding continues to sendSMS, which then answers the callback itself.
	 */
	public void getVerify(final GetVerifyReq getVerifyReq, final GetVerifyCallBack callBack) {
		if (inputValid(getVerifyReq)) {
			IRegist service = BaseRegClient.getInstance(mContext).getClient(IRegist.class);
			AccountBindCheckRequest req = new AccountBindCheckRequest();
			// The bind check is keyed on the phone number alone; req.source is not set here, so it
			// keeps whatever value AccountBindCheckRequest starts with.
			req.external_id = getVerifyReq.phoneStr;

			Call<ResponseJSON<AccountBindCheckJSON>> call = service.AccountBindCheckHttp(req.external_id, req.source);
			call.enqueue(new Callback<ResponseJSON<AccountBindCheckJSON>>() {
				@Override
				public void onResponse(Call<ResponseJSON<AccountBindCheckJSON>> call, Response<ResponseJSON<AccountBindCheckJSON>> response) {
					GetVeirfyRet ret = new GetVeirfyRet();

					if (response != null) {
						if (response.isSuccessful()) {
							ResponseJSON<AccountBindCheckJSON> result = response.body();
							if(result != null && !StringUtil.isEmpty(result.status) && result.status.toLowerCase().equals("ok")){
								// A number that is already bound is a conflict, and no SMS is
								// sent. A null data object counts as not bound and lets the flow
								// go on to the SMS request.
								if(result.data != null && result.data.has_bind){
									ret.status = "error";
									ret.description = mContext.getString(R.string.regist_checkbind_phone_conflict_content);
								}else{
									ret.status = "ok";
									GetVerifyRequest request = new GetVerifyRequest();
									request.mobile = getVerifyReq.phoneStr;
									request.area_code = getVerifyReq.areaCode;
									sendSMS(request, callBack);
								}
							}else {
								// An "ok" status is required even for a successful HTTP response;
								// any other status is reported as a bind-check failure.
								ret.status = "error";
								ret.description = mContext.getString(R.string.regist_checkbind_fail);
							}
						} else {
							ret.status = "error";
							ret.description = mContext.getString(R.string.regist_checkbind_fail);
						}
					} else {
						ret.status = "error";
						ret.description = mContext.getString(R.string.regist_checkbind_fail);
					}

					// on success the callback is answered by sendSMS
					if(callBack != null && ret != null && ret.status != null && ret.status.equals("error")){
						callBack.onResponse(ret);
					}
				}

				@Override
				public void onFailure(Call<ResponseJSON<AccountBindCheckJSON>> call, Throwable t) {
					GetVeirfyRet ret = new GetVeirfyRet();
					ret.status = "error";
					ret.description = mContext.getString(R.string.regist_checkbind_fail);

					if(callBack != null){
						callBack.onResponse(ret);
					}
				}
			});
		} else {
			GetVeirfyRet ret = new GetVeirfyRet();
			ret.status = "error";
			// inputValid has just filled mErrorDes in the condition above, so this carries the
			// specific reason: null request, empty phone or bad number format.
			ret.description = mErrorDes;

			if(callBack != null){
				callBack.onResponse(ret);
			}
		}
	}

	/**
	 * Runs the checks in order: null request, empty phone, then Common.isMobile on the area code
	 * and phone. The first check that fails chooses the message. mErrorDes is reset first, so an
	 * earlier failure cannot leak into a call that passes.
	 */
	private boolean inputValid(GetVerifyReq req) {
		boolean res = false;
		mErrorDes = "";

		if(req == null){
			mErrorDes = mContext.getString(R.string.common_error_param_null);
		}else {
			String phoneStr = req.phoneStr;
			String areaStr = req.areaCode;

			if (TextUtils.isEmpty(phoneStr)) {
				mErrorDes = mContext.getString(R.string.regist_phone_cannot_null);
			} else if (!Common.isMobile(areaStr, phoneStr)) {
				mErrorDes = mContext.getString(R.string.regist_please_enter_phone);
			} else {
				res = true;
			}
		}

		return res;
	}

	/**
	 * Requests the SMS for the given mobile number and area code. It can also be called on its
	 * own, which skips the bind check. When getVerifyReq is null nothing is sent and the callback
	 * is not called.
	 */
	public void sendSMS(final GetVerifyRequest getVerifyReq, final GetVerifyCallBack callBack) {
		if (getVerifyReq != null) {
			// This step uses BaseAuthClient, whereas the bind check in getVerify uses
			// BaseRegClient.
			IRegist service = BaseAuthClient.getInstance(mContext).getClient(IRegist.class);

			Call<ResponseJSON<String>> call = service.GetVerifyHttp(getVerifyReq.mobile, getVerifyReq.area_code);
			call.enqueue(new Callback<ResponseJSON<String>>() {
				@Override
				public void onResponse(Call<ResponseJSON<String>> call, Response<ResponseJSON<String>> response) {
					GetVeirfyRet ret = new GetVeirfyRet();

					if (response != null) {
						if (response.isSuccessful()) {
							ResponseJSON<String> result = response.body();
							// When the status is not "ok", a non-empty server description is
							// passed on in preference to the local text. A body with status
							// "error" and a non-empty description reports that description, while
							// an empty description falls back to the localized send-error message.
							if(result != null && !StringUtil.isEmpty(result.status) && result.status.toLowerCase().equals("ok")){
								ret.status = "ok";
								ret.description = mContext.getString(R.string.regist_phone_sms_send_success);
							}else if(result != null && !StringUtil.isEmpty(result.description)){
								ret.status = "error";
								ret.description = result.description;
							}else{
								ret.status = "error";
								ret.description = mContext.getString(R.string.regist_phone_sms_send_error);
							}
						} else {
							ret.status = "error";
							ret.description = mContext.getString(R.string.regist_phone_sms_send_error);
						}
					} else {
						ret.status = "error";
						ret.description = mContext.getString(R.string.regist_phone_sms_send_error);
					}

					if(callBack != null){
						callBack.onResponse(ret);
					}
				}

				@Override
				public void onFailure(Call<ResponseJSON<String>> call, Throwable t) {
					GetVeirfyRet ret = new GetVeirfyRet();
					ret.status = "error";
					ret.description = mContext.getString(R.string.regist_phone_sms_send_error);

					if(callBack != null){
						callBack.onResponse(ret);
					}
				}
			});
		}
	}

}
