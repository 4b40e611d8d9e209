/*
 * Registration screen contract over IBaseView: it supplies the code, paw, tel, area code and
 * agreement state, and handles sendCode and fly2ComplateInfo.
 */
package com.elmetra.clubx.presenter.iview;

public interface RegisterView extends IBaseView {

    String getCode();

    String getPaw();

    String getTel();

    String getAreaCode();

    void sendCode();

    void fly2ComplateInfo();

    boolean isAgree();
}
