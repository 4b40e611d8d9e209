/*
 * Process-wide holder of a Retrofit instance for the fixed BASE_URL, created lazily on the first
 * getInstance call and reused after that. Requests go through an OkHttp client that logs full
 * bodies only in debuggable builds. JSON passes through BaseModel's shared mapper, so unknown
 * fields are ignored. getClient turns a Retrofit interface into a callable proxy.
 */
package com.elmetra.clubx.model;

import android.content.Context;

import com.elmetra.clubx.util.CommonUtil;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class BaseExClient {

    private static BaseExClient instance = null;

    private static String BASE_URL = "https://api.clubapp.example/";

    private Retrofit client;
    private Context mContext;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * theirs.
     */
    public static BaseExClient getInstance(Context context){
        if (instance == null) {
            instance = new BaseExClient(context);
        }
        return instance;
    }

    private BaseExClient(Context context){
        // Keeping the application context keeps the singleton from holding on to a caller's
        // Activity.
        mContext = context.getApplicationContext();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        if (CommonUtil.isApkDebugable(mContext, mContext.getPackageName())) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(logging);
        }
        client = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(httpClient.build())
                .addConverterFactory(JacksonConverterFactory.create(BaseModel.mMapper))
                .build();
    }

    /**
     * Each call creates a new proxy from the same Retrofit instance.
     */
    public <T> T getClient(Class<T> cls) {
        return client.create(cls);
    }

}
