/*
 * Retrofit declarations that call third-party social login APIs directly, to exchange an OAuth
 * code for a token and to read user profiles with an access token and user id. The @GET values are
 * absolute URLs, which Retrofit uses in place of the base URL. Each method returns a Call rather
 * than an Observable, so the caller must execute or enqueue it.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.QQUserInfoJson;
import com.elmetra.clubx.base.entity.WBUserInfoJson;
import com.elmetra.clubx.base.entity.WXTokenJson;
import com.elmetra.clubx.base.entity.WXUserInfoJson;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * @ClassName: IExInfo
 */
public interface IExInfo {





    @GET("https://api.weixin.qq.com/sns/userinfo")
    Call<WXUserInfoJson> GetWeiXinUserInfo(@Query("access_token") String access_token,
                                           @Query("openid") String openid);

    /**
     * The app id, secret, code and grant type all travel as query parameters of this GET.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Call<WXTokenJson> GetWeiXinToken(@Query("appid") String appid,
                                     @Query("secret") String secret,
                                     @Query("code") String code,
                                     @Query("grant_type") String grant_type);

    /**
     * Here openid comes before access_token, unlike in the other profile calls; the query keys
     * come from the annotations, not from argument positions.
     */
    @GET("https://graph.qq.com/user/get_user_info")
    Call<QQUserInfoJson> GetQQUserInfo(@Query("openid") String openid,
                                       @Query("access_token") String access_token,
                                       @Query("oauth_consumer_key") String oauth_consumer_key);

    @GET("https://api.weibo.com/2/users/show.json")
    Call<WBUserInfoJson> GetWBUserInfo(@Query("access_token") String access_token,
                                       @Query("uid") String uid);



}
