/*
 * Calls WeChat, Weibo and QQ public APIs to turn third-party login credentials into tokens and
 * profile data. Absolute URLs override the Retrofit base URL, and each method returns a Call, so
 * the caller chooses synchronous execute or asynchronous enqueue.
 */
package com.elmetra.clubx.model.ioption;

import com.elmetra.clubx.model.bean.QQUserInfoJson;
import com.elmetra.clubx.model.bean.WBUserInfoJson;
import com.elmetra.clubx.model.bean.WXTokenJson;
import com.elmetra.clubx.model.bean.WXUserInfoJson;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 获取第三方登录信息
 */
public interface IExInfo {
    /**
     * Exchanges an authorization code for the access token and openid that GetWeiXinUserInfo then
     * needs.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Call<WXTokenJson> GetWeiXinToken(@Query("appid") String appid, @Query("secret") String secret,
                                     @Query("code") String code, @Query("grant_type") String grant_type);

    @GET("https://api.weixin.qq.com/sns/userinfo")
    Call<WXUserInfoJson> GetWeiXinUserInfo(@Query("access_token") String access_token, @Query("openid") String openid);

    @GET("https://api.weibo.com/2/users/show.json")
    Call<WBUserInfoJson> GetWBUserInfo(@Query("access_token") String access_token, @Query("uid") String uid);

    /**
     * The clientId argument is sent as oauth_consumer_key, next to the openid and access token.
     */
    @GET("https://graph.qq.com/user/get_user_info")
    Call<QQUserInfoJson> GetQQUserInfo(@Query("openid") String openid,
                                        @Query("access_token") String access_token,
                                        @Query("oauth_consumer_key") String clientId);
}
