/*
 * View contract exposing an Android Context and the account and password strings. It receives
 * success, failure, permission and start-view callbacks.
 */
package com.elmetra.clubx.presenter.iview;

import android.content.Context;

public interface ILoginView extends IBaseView{

    Context getContext();

    void checkPermission();

    void loginSuccess();

    void loginFailure();

    void showStartView();

    void hideStartView();

    String getAccount();

    String getPassword();
}
