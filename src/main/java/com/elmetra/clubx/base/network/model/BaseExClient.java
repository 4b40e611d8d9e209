/*
 * Builds and caches a Retrofit client whose base URL comes from the clubx.api.url system property,
 * with a built-in default. When clubx.ex.url parses as a URL, an OkHttp interceptor sends every
 * request to that URL's scheme, host and port. getInstance compares the cached setting with the
 * current property on each call and rebuilds the client when they differ. getClient then creates
 * service proxies from that client.
 */
package com.elmetra.clubx.base.network.model;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Lazily created singleton, created again when clubx.ex.url changes. Only the application context of
 * the caller that created it is kept; the context passed on later calls is ignored.
 */
public class BaseExClient {
    private static BaseExClient instance = null;
    private Context mContext;
    private Retrofit client;
    private String exSetting;
    /**
     * This base URL is used only when clubx.api.url is unset. A change to clubx.api.url alone does
     * not trigger a rebuild in getInstance.
     */
    private static String BASE_URL = "https://api.sportsclub.example/";

    public static BaseExClient getInstance(Context context) {
        // 替身服务地址变了就重建
        if (instance == null || !instance.exSetting.equals(System.getProperty("clubx.ex.url", ""))) {
            instance = new BaseExClient(context);
        }
        return instance;
    }

    private BaseExClient(Context context) {
        mContext = context.getApplicationContext();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // 系统属性 clubx.ex.url 设置时, 第三方(微信/QQ/微博)的绝对地址换成它的协议和主机, 由本机替身服务应答
        exSetting = System.getProperty("clubx.ex.url", "");
        // HttpUrl.parse returns null for an empty or malformed string; in that case no interceptor
        // is added and requests go out unchanged.
        final HttpUrl exUrl = HttpUrl.parse(exSetting);
        if (exUrl != null) {
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    // Only the scheme, host and port are swapped, so the path and query survive. A
                    // request to an https host at path /v1/x, with the setting pointing at http on
                    // a local host and port 8080, goes to that local host and port at /v1/x.
                    HttpUrl url = chain.request().url().newBuilder().scheme(exUrl.scheme()).host(exUrl.host()).port(exUrl.port()).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                }
            });
        }
        this.client = new Retrofit.Builder()
                .baseUrl(System.getProperty("clubx.api.url", BASE_URL))
                .client(httpClient.build())
                .addConverterFactory(JacksonConverterFactory.create(BaseModel.mMapper))
                .build();
    }

    public <T> T getClient(final Class<T> clientInterface) {
        // Each call creates a new proxy from the cached Retrofit instance.
        return client.create(clientInterface);
    }
}
