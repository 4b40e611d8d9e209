/*
 * Keeps a shared Retrofit instance whose OkHttp interceptor adds a bearer token to each outgoing
 * request whenever one is stored. The base URL and the Jackson mapper come from BaseAuthClient, so
 * this client follows the same system property and is rebuilt under the same URL-change rule.
 */
package com.elmetra.cauth.rest;

import android.content.Context;
import android.text.TextUtils;

import com.elmetra.cauth.TokenManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * 用户级客户端: 绑定/解绑/绑定信息、手机号绑定、找回与修改密码、验证码登录、极验.
 * 每个请求在有 token 时带上 "Authorization: Bearer <TokenManager 的 access_token>".
 * 地址同 BaseAuthClient (系统属性 clubx.cauth.url).
 */
public class BaseRegClient {
    private static BaseRegClient instance;
    private final String baseUrl;
    private final Context mContext;
    private final Retrofit client;

    public static synchronized BaseRegClient getInstance(Context context) {
        String url = BaseAuthClient.baseUrl();
        // Rebuilt only when the URL differs; otherwise a later context argument is ignored and the
        // first one is kept.
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new BaseRegClient(context, url);
        }
        return instance;
    }

    private BaseRegClient(Context context, String url) {
        // Keeps the application context rather than the one passed in, so the static singleton
        // does not hold on to an activity. A null context stays null and is still handed to
        // TokenManager.
        mContext = context == null ? null : context.getApplicationContext();
        baseUrl = url;
        OkHttpClient http = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // 每次请求时再取 token, 登录后的请求就带上新 token
                        String token = TokenManager.getInstance(mContext).getAccess_token();
                        Request request = chain.request();
                        if (!TextUtils.isEmpty(token)) {
                            // header() replaces any Authorization header the request already
                            // carries; with a null or empty token the request goes out unchanged.
                            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        client = new Retrofit.Builder()
                .baseUrl(url)
                .client(http)
                .addConverterFactory(JacksonConverterFactory.create(BaseAuthClient.mapper()))
                .build();
    }

    public <T> T getClient(Class<T> clientInterface) {
        return client.create(clientInterface);
    }
}
