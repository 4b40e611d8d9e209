/*
 * View contract that exposes the entered strings through getters, switches pages by an int index,
 * and hands an account string on to login.
 */
package com.elmetra.clubx.presenter.iview;

public interface ForgotView extends IBaseView{

    void switchView(int page);

    void fly2Login(String account);

    String getTel1();
    String getTel2();
    String getCode();
    String getPassword();
    String getConfirmPwd();
}
