/*
 * Keeps one shared Retrofit instance, built on a plain OkHttp client and a lenient Jackson
 * converter, and hands out typed service proxies through getClient. Each getInstance call reads
 * the base URL again from a system property. BaseRegClient reuses baseUrl and mapper from here, so
 * both clients target the same host and parse replies alike.
 */
package com.elmetra.cauth.rest;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * 应用级客户端: 登录、第三方登录、注册、发短信、昵称查重、第三方绑定查询. 不带用户 token.
 * 账号服务地址取系统属性 clubx.cauth.url, 没有则用默认主机; 地址变了就重建.
 */
public class BaseAuthClient {
    static final String DEFAULT_HOST = "https://account.sportsclub.example/";

    private static BaseAuthClient instance;
    private final String baseUrl;
    private final Retrofit client;

    public static synchronized BaseAuthClient getInstance(Context context) {
        String url = baseUrl();
        // When the property changes, the old instance is replaced; a caller that kept the old one
        // still talks to the old host.
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new BaseAuthClient(url);
        }
        return instance;
    }

    private BaseAuthClient(String url) {
        baseUrl = url;
        client = new Retrofit.Builder()
                .baseUrl(url)
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(JacksonConverterFactory.create(mapper()))
                .build();
    }

    public <T> T getClient(Class<T> clientInterface) {
        return client.create(clientInterface);
    }

    static String baseUrl() {
        String url = System.getProperty("clubx.cauth.url", DEFAULT_HOST);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * 应答里多出的字段忽略
     */
    static ObjectMapper mapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }
}
