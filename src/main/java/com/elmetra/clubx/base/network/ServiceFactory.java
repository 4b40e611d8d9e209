/*
 * Gives API service interfaces from one cached Retrofit instance, built on a shared OkHttp client
 * and rebuilt only when the base URL changes. provideClientApi reads the URL, rebuilds Retrofit
 * with HeaderInterceptor and two converters if needed, then creates the service. HeaderInterceptor
 * runs on every request and reads token and ids from SPaction at call time, so a token saved later
 * applies to the next request without rebuilding anything. genericClient, provideClientApi and
 * getUniqueId are all static synchronized and so share the class lock.
 */
package com.elmetra.clubx.base.network;

import android.text.TextUtils;

import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.BaseModel;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * 服务端接口的 Retrofit 工厂. 每个请求带 Authorization(Bearer token)、X-Device-Id、X-Unique-Id、
 * X-Request-Id. 服务地址默认 BASE_URL, 系统属性 clubx.api.url 设置时改用它(本机替身服务).
 */
public class ServiceFactory {

    private static final String BASE_URL = "https://api.sportsclub.example/";

    /**
     * Fallback token, read only when SPaction holds no non-empty "user_token"; it may still be
     * null, in which case no Authorization header is sent.
     */
    private static String user_token;
    private static OkHttpClient genericClient;
    /**
     * retrofit and retrofitUrl change together and only inside provideClientApi, so retrofitUrl
     * always names the URL that retrofit was built with.
     */
    private static Retrofit retrofit;
    private static String retrofitUrl;

    /**
     * 登录拿到 token 后设置; 请求时优先用 SPaction 中保存的 "user_token"(刷新/注册只写那里), 没有时用这里的值
     */
    public static void setUser_token(String token) {
        user_token = token;
    }

    /**
     * 不带接口头的通用客户端(下载 APK 等任意地址)
     */
    public static synchronized OkHttpClient genericClient() {
        if (genericClient == null) {
            // Built once; provideClientApi derives its client with newBuilder(), so both clients
            // share this one's connection pool and dispatcher.
            genericClient = new OkHttpClient.Builder().build();
        }
        return genericClient;
    }

    /**
     * callback 目前不参与创建, 保留给调用方统一写法
     */
    public static synchronized <T> T provideClientApi(Class<T> clazz, DataCallback<?> callback) {
        // Read on every call, so a changed property takes effect on the next call; services
        // created earlier keep their old Retrofit and URL.
        String url = System.getProperty("clubx.api.url", BASE_URL);
        // Rebuild when nothing is cached yet or the URL differs from the cached one; otherwise the
        // same Retrofit is reused.
        if (retrofit == null || !url.equals(retrofitUrl)) {
            OkHttpClient client = genericClient().newBuilder()
                    .addInterceptor(new HeaderInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    // protobuf 请求体(user_data/upload_v2)在 Jackson 之前处理
                    .addConverterFactory(new ProtoLiteConverterFactory())
                    .addConverterFactory(JacksonConverterFactory.create(BaseModel.mMapper))
                    .build();
            retrofitUrl = url;
        }
        // Each call returns a new service proxy, but all proxies of one URL share the cached
        // Retrofit and client.
        return retrofit.create(clazz);
    }

    private static String getToken() {
        String token = SPaction.getInstance().getString("user_token");
        // TextUtils.isEmpty treats null and "" alike, so an empty saved token also falls back to
        // the static field.
        return TextUtils.isEmpty(token) ? user_token : token;
    }

    /**
     * 设备唯一标识, 第一次使用时生成并保存
     */
    private static synchronized String getUniqueId() {
        // Runs under the class lock, so two concurrent first requests cannot each generate and
        // save a different id.
        String uniqueId = SPaction.getInstance().getString("x_uniqueid");
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            SPaction.getInstance().save("x_uniqueid", uniqueId);
        }
        return uniqueId;
    }

    private static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // header() replaces any header of the same name that the service method already set.
            Request.Builder builder = chain.request().newBuilder();
            String token = getToken();
            if (!TextUtils.isEmpty(token)) {
                builder.header("Authorization", "Bearer " + token);
            }
            String deviceId = SPaction.getInstance().getString("x_device_id");
            if (!TextUtils.isEmpty(deviceId)) {
                builder.header("X-Device-Id", deviceId);
            }
            builder.header("X-Unique-Id", getUniqueId());
            // A new random id on every pass through this interceptor, unlike X-Unique-Id which
            // stays the same across requests.
            builder.header("X-Request-Id", UUID.randomUUID().toString());
            return chain.proceed(builder.build());
        }
    }

    /**
     * protobuf-lite 消息作为请求体: application/x-protobuf, 内容为 toByteArray()
     */
    private static class ProtoLiteConverterFactory extends Converter.Factory {
        private static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Returning null makes Retrofit try the next factory (Jackson); only a raw Class that
            // implements MessageLite is handled here, so parameterized types skip it.
            if (!(type instanceof Class) || !MessageLite.class.isAssignableFrom((Class<?>) type)) {
                return null;
            }
            return new Converter<MessageLite, RequestBody>() {
                @Override
                public RequestBody convert(MessageLite value) {
                    return RequestBody.create(PROTOBUF, value.toByteArray());
                }
            };
        }
    }
}
