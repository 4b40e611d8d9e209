/*
 * Authentication calls against IAuthService: login with an elmetra token, logout and token
 * refresh. Each builds the Retrofit Observable and hands it to BaseModel.setSubscribe, which
 * reports offline state, server errors or the result through the given DataCallback on the main
 * thread.
 */
package com.elmetra.clubx.model;

import com.elmetra.clubx.http.ServiceFactory;
import com.elmetra.clubx.model.ioption.IAuthService;
import com.elmetra.clubx.model.request.Login4codoon;
import com.elmetra.clubx.model.response.AuthRep;
import com.elmetra.clubx.model.response.OKRep;

import rx.Observable;

public class AuthModel extends BaseModel
{

    private IAuthService mIAuthService = ServiceFactory.provideClientApi(IAuthService.class);

    public void login4codoon(String elmetra_token, DataCallback<AuthRep> callback)
    {
        Login4codoon login4codoon = new Login4codoon();
        // The token is sent in the request body as elmetra_token.
        login4codoon.elmetra_token = elmetra_token;
        Observable<AuthRep> observable = mIAuthService.login(login4codoon);
        setSubscribe(observable, callback);
    }

    public void logout(DataCallback<OKRep> dataCallback)
    {
        setSubscribe(mIAuthService.logout(), dataCallback);
    }

    public void refreshToken(DataCallback<AuthRep> callback){
        setSubscribe(mIAuthService.refreshToken(),callback);
    }

}
