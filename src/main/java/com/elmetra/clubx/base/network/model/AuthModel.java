/*
 * Sends the three user-authentication calls: login with a token, logout, and token refresh. Each
 * method asks ServiceFactory for an IAuthService proxy, passing the caller's callback, and hands
 * the resulting Observable to BaseModel.setSubscribe. setSubscribe does the network check and the
 * threading, and routes the result to the callback.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.IAuthService;
import com.elmetra.clubx.base.rep.AuthRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.Login4codoon;

/**
 * 用户认证
 */

public class AuthModel extends BaseModel {
    /**
     * 使用有效codoon_token登录
     *
     * @param elmetra_token
     * @param dataCallback
     */
    public void login4codoon(String elmetra_token, final DataCallback<AuthRep> dataCallback) {
        IAuthService mIAuthService = ServiceFactory.provideClientApi(IAuthService.class, dataCallback);
        Login4codoon login4codoon = new Login4codoon();
        // The token is the only field set on the request body.
        login4codoon.elmetra_token = elmetra_token;
        setSubscribe(mIAuthService.login(login4codoon), dataCallback);
    }

    /**
     * 注销
     *
     * @param dataCallback
     */
    public void logout(final DataCallback<OKRep> dataCallback) {
        IAuthService mIAuthService = ServiceFactory.provideClientApi(IAuthService.class, dataCallback);
        setSubscribe(mIAuthService.logout(), dataCallback);
    }

    /**
     * 刷新用户token
     *
     * @param dataCallback
     */
    public void refreshToken(final DataCallback<AuthRep> dataCallback) {
        IAuthService mIAuthService = ServiceFactory.provideClientApi(IAuthService.class, dataCallback);
        setSubscribe(mIAuthService.refreshToken(), dataCallback);
    }

}
