package com.elmetra.clubx.base.network.model;

import android.content.Context;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Lazily created singleton. Only the application context of the first caller is kept; the context
 * passed on later calls is ignored.
 */
public class BaseExClient {
    private static BaseExClient instance = null;
    private Context mContext;
    private Retrofit client;
    private static String BASE_URL = "https://api.sportsclub.example/";

    public static BaseExClient getInstance(Context context) {
        if (instance == null) {
            instance = new BaseExClient(context);
        }
        return instance;
    }

    private BaseExClient(Context context) {
        mContext = context.getApplicationContext();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Uses the shared mapper from BaseModel, so unknown JSON fields are ignored here as well.
        this.client = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(httpClient.build())
                .addConverterFactory(JacksonConverterFactory.create(BaseModel.mMapper))
                .build();
    }

    /**
     * Creates a new service proxy on every call.
     */
    public <T> T getClient(final Class<T> clientInterface) {
        return client.create(clientInterface);
    }
}
