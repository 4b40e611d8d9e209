/*
 * Base for the model classes. setSubscribe runs a Retrofit Observable and turns every outcome into
 * a DataCallback call. It first checks connectivity and fails at once when offline; otherwise it
 * subscribes on a background scheduler and delivers results and errors on the Android main thread.
 * Errors become an Error bean whose code is "-200" when offline, "-100" for non-HTTP failures, and
 * for HTTP failures either the server's parsed JSON error or the status code. The static
 * ObjectMapper is shared with BaseExClient's Retrofit converter, so both parse JSON the same
 * lenient way.
 */
package com.elmetra.clubx.model;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.model.bean.Error;
import com.elmetra.clubx.util.LogUtil;
import com.elmetra.clubx.util.NetWorkUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tencent.bugly.crashreport.CrashReport;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseModel {

    /**
     * Used by the error parsing below and by BaseExClient's converter; it is public and mutable,
     * so any change to its configuration affects both.
     */
    public static ObjectMapper mMapper = new ObjectMapper();

    static {
        // Unknown JSON properties are skipped instead of failing deserialization.
        mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Refreshes ElmetraApp.isNetWorkConnected as a side effect, where a positive APN type counts
     * as connected. When offline, onFailure runs synchronously on the caller's thread and the
     * observable is never subscribed, so no request is sent.
     */
    protected <T> void setSubscribe(Observable<T> observable,final DataCallback<T> callback) {
        // 是否连上互联网
        ElmetraApp.isNetWorkConnected = NetWorkUtils.getAPNType(ElmetraApp.getContext()) > 0;
        if (!ElmetraApp.isNetWorkConnected) {
            String errorDetail = ElmetraApp.getContext().getResources().getString(R.string.no_net);
            Error error = new Error();
            error.setCode("-200");
            error.setDetail(errorDetail);
            callback.onFailure(error);
        }else {
            // Of the two subscribeOn calls, RxJava applies the one nearest the source,
            // Schedulers.io. observeOn moves every callback to the main thread, so callbacks may
            // touch views.
            observable.subscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<T>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof HttpException) {
                                HttpException exception = (HttpException) e;
                                Response<?> response = exception.response();
                                try {
                                    // Reads the error body as UTF-8, trims surrounding whitespace, and
                                    // parses it as Error. If reading or parsing fails, the code is
                                    // the HTTP status and the detail is the status message, or a
                                    // fixed text for status 500 and above.
                                    String errorStr = new String(response.errorBody().bytes(), "utf-8").trim();
                                    Error error = mMapper.readValue(errorStr, Error.class);
                                    callback.onFailure(error);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    String errorStr = exception.message();
                                    if ( exception.code() >= 500){
                                        errorStr="未知错误，已上报给攻城狮解决";
                                    }
                                    Error error = new Error();
                                    error.setCode(""+exception.code());
                                    error.setDetail(errorStr);
                                    callback.onFailure(error);
                                }
                            } else {
                                // Failures that are not HTTP status errors, such as no connection
                                // or an unparseable success body, get code "-100" and the
                                // throwable's message.
                                Error error = new Error();
                                error.setCode("-100");
                                error.setDetail(e.getMessage());
                                callback.onFailure(error);
                            }
                            // Every error is also reported to Bugly after the callback has run; a
                            // failure while reporting is swallowed so it cannot escape onError.
                            try {
                                CrashReport.postCatchedException(e);
                            } catch (Exception exception){

                            }
                            LogUtil.e("BaseModel_onError:",e.getMessage());
                        }

                        @Override
                        public void onNext(T t) {
                            // Called once per emitted item. onCompleted adds nothing, so callers
                            // learn of success only through onSuccess.
                            callback.onSuccess(t);
                        }
                    });
        }
    }

}
