/*
 * View contract that gives an Android Handler and an int type as inputs. The caller reports a bind
 * success with a User, passes a LoginExReq to onBindExConfirm, and signals a duplicate case, a
 * verification success and a login error.
 */
package com.elmetra.clubx.presenter.iview;

import android.os.Handler;

import com.elmetra.cauth.bean.LoginExReq;
import com.elmetra.clubx.base.entity.User;

public interface IPhoneBindView {

    void onPhoneBindSuccess(User user);

    /**
     * Carries a message together with an int state.
     */
    void showCaution(String msg, int state);

    /**
     * Takes only a String, unlike showCaution.
     */
    void showToast(String returnMsg);

    Handler getAccountH();

    int getType();

    void onBindExConfirm(LoginExReq req);

    void onBindExDuplicate();

    void onGeetestSuccess();

    void showLoginError();
}
