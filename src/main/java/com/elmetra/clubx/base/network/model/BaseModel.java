/*
 * Base class for the network models. It turns a Retrofit Observable into calls on a DataCallback.
 * setSubscribe checks connectivity first, then runs the request on a new thread and delivers the
 * results on the Android main thread. Every failure is mapped to an Error with a code that
 * DataCallback.onFailure branches on: "-200" for no network, "-100" for unexpected errors, and
 * otherwise the server's code or the HTTP status. HTTP and unexpected errors are also posted to
 * Bugly. uploadException attaches device ids and request headers to the report. The static mMapper
 * is shared with BaseExClient.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.BaseKit;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Request;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseModel {
    public static ObjectMapper mMapper = new ObjectMapper();

    static {
        // Unknown fields in a server reply are skipped instead of failing deserialization.
        mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Optional and per model instance; once set, every later setSubscribe call on this model is
     * bound to that lifecycle.
     */
    LifecycleTransformer lifecycleTransformer;

    public void setLifecycleTransformer(LifecycleTransformer lifecycleTransformer) {
        this.lifecycleTransformer = lifecycleTransformer;
    }

    protected <T> void setSubscribe(Observable<T> observable, final DataCallback<T> callback) {
        // When offline, the callback fires at once on the caller's thread with code "-200", and
        // the Observable is never subscribed, so no request is sent. DataCallback.onFailure turns
        // that code into the no-network broadcast.
        if (!NetWorkUtils.isNetworkConnected(BaseKit.getApplication())) {
            String errorDetail = "当前网络不可用,请检查您的网络设置";

            Error error = new Error();
            error.setCode("-200");
            error.setDetail(errorDetail);
            callback.onFailure(error);
        } else {
            if (lifecycleTransformer != null) {
                // The lifecycle transformer is composed before the schedulers are applied, so the
                // subscription ends when the lifecycle does.
                observable = observable.compose(lifecycleTransformer);
            }
            // Each subscription gets its own new thread for the request.
            observable = observable.subscribeOn(Schedulers.newThread());
            // onNext and onError run on the main thread, so callbacks may touch views.
            observable = observable.observeOn(AndroidSchedulers.mainThread());
            observable.subscribe(new Observer<T>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // For an HTTP error status, the response body is expected to be a JSON Error,
                    // which is passed on as is.
                    if (e instanceof HttpException) {
                        uploadException(e);

                        HttpException httpException = (HttpException) e;
                        Response<?> errorResponse = httpException.response();

                        try {
                            // Surrounding whitespace is trimmed before parsing; spaces inside
                            // string values are kept.
                            String errorStr = new String(errorResponse.errorBody().bytes(),"utf-8").trim();
                            Error error = mMapper.readValue(errorStr, Error.class);
                            callback.onFailure(error);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Reached when the body is missing or is not a valid Error. The code
                            // becomes the HTTP status and the detail its message. For example, a
                            // 404 gives code "404" with the HTTP message, while a 503 gives code
                            // "503" with the generic text below.
                            String errorDetail = httpException.message();

                            Error error = new Error();
                            if (httpException.code() >= 500) {
                                errorDetail = "未知错误，已上报给攻城狮解决";
                            }
                            error.setCode("" + httpException.code());
                            error.setDetail(errorDetail);
                            callback.onFailure(error);
                        }
                    } else if (e instanceof UnknownHostException){
                        Error error = new Error();
                        error.setCode("-200");
                        error.setDetail(e.getMessage());
                        callback.onFailure(error);
                    } else {
                        uploadException(e);
                        Error error = new Error();
                        // DataCallback.onFailure shows no toast for "-100", so these errors reach
                        // only the report and the log unless a subclass handles them.
                        error.setCode("-100");
                        error.setDetail(e.getMessage());
                        callback.onFailure(error);
                    }

                    LogUtil.e("BaseModel_onError:", e.getMessage());
                }

                @Override
                public void onNext(T t) {
                    callback.onSuccess(t);
                }
            });
        }
    }

    private void uploadException(Throwable e){
            StringBuffer message = new StringBuffer();
            // Each field ends with "\n\r". A value missing from storage or headers is appended as
            // the text "null".
            message.append("local_deviceId: ").append(SPaction.getInstance().getString("x_device_id")).append("\n\r");
            message.append("local_uniqueId: ").append(SPaction.getInstance().getString("x_uniqueid")).append("\n\r");

            if(e instanceof HttpException){
                HttpException httpException = (HttpException) e;
                try {
                    if(httpException.response() != null && httpException.response().raw() != null ){
                        Request request =httpException.response().raw().request();
                        if(request != null) {
                            message.append(request.url().toString()).append("\n\r");
                            Headers headers = request.headers();
                            if(headers != null) {
                                String request_id = headers.get("X-Request-Id");
                                message.append(request_id).append("\n\r");
                                // the auth token itself is not sent to the crash report
                                String authorization = headers.get("Authorization");
                                message.append(authorization == null ? null : "<redacted>").append("\n\r");
                                message.append(headers.get("X-Device-Id")).append("\n\r");
                                message.append(headers.get("X-Unique-Id")).append("\n\r");
                            }
                        }
                    }

                    e.setStackTrace(e.getStackTrace());
                }catch (Exception ex){

                }
            }

            // append the request details as an extra stack frame so they show up in the crash report
            if(e.getStackTrace() != null)
            {
                // The new array is one slot longer than the original trace; the original frames
                // are copied into the front.
                StackTraceElement[] stackTraceElements = new StackTraceElement[e.getStackTrace().length + 1];
                for(int i = 0 ; i < e.getStackTrace().length ; i ++ )
                {
                    stackTraceElements[i] = e.getStackTrace()[i];
                }

                StackTraceElement stackTraceElement =new StackTraceElement("test","test",message.toString(),0);
                stackTraceElements[stackTraceElements.length - 1] = stackTraceElement;
                e.setStackTrace(stackTraceElements);
            }

            // The exception is reported as caught, so the app keeps running.
            CrashReport.postCatchedException(e);
    }
}
