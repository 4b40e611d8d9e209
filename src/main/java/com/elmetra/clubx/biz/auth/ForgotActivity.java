/*
 * Acts as the passive view of a three-page password recovery flow driven by ForgotPresenter.
 * Clicks are forwarded to the presenter, which reads the inputs back through the getters and tells
 * the screen which page to show through switchView. When the code page opens, the number from the
 * first page is copied into a read-only label, and getTel2 reads it from there. A finished reset
 * arrives as fly2Login, which shows a toast and closes the screen.
 */
package com.elmetra.clubx.biz.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.presenter.ForgotPresenter;
import com.elmetra.clubx.presenter.iview.ForgotView;

/**
 * 找回密码 (登录页"忘记密码"): 手机号 -> 短信验证码 -> 新密码, 三步由 ForgotPresenter 驱动.
 * 有本地用户时重置后会重新登录, 由 LoginActivity 收 PswRestEvent 进入主页.
 */
public class ForgotActivity extends BaseActivity implements View.OnClickListener, ForgotView {

    private View[] pages;
    private EditText tel1Et;
    private TextView tel2Tv;
    private EditText codeEt;
    private EditText pwdEt;
    private EditText confirmPwdEt;
    private ForgotPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        setToolbarTitle(R.string.forgot_title);
        mPresenter = new ForgotPresenter(this);
        // The order of this array is the page order: switchView maps page 1, 2 and 3 to indices 0,
        // 1 and 2.
        pages = new View[]{findView(R.id.phone_page), findView(R.id.code_page), findView(R.id.password_page)};
        tel1Et = findView(R.id.tel1_et);
        tel2Tv = findView(R.id.tel2_tv);
        codeEt = findView(R.id.code_et);
        pwdEt = findView(R.id.pwd_et);
        confirmPwdEt = findView(R.id.confirm_pwd_et);
        findViewById(R.id.get_code_btn).setOnClickListener(this);
        findViewById(R.id.resend_tv).setOnClickListener(this);
        findViewById(R.id.verify_btn).setOnClickListener(this);
        findViewById(R.id.reset_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the first "get code" button and the "resend" link make the same presenter
            // request.
            case R.id.get_code_btn:
            case R.id.resend_tv:
                mPresenter.getVerifyCode();
                break;
            case R.id.verify_btn:
                mPresenter.verify(false);
                break;
            case R.id.reset_btn:
                mPresenter.resetPwd();
                break;
        }
    }

    /**
     * page 1 手机号, 2 验证码, 3 新密码; 进入第 2 步时记下验证码发往的手机号
     */
    @Override
    public void switchView(int page) {
        if (page == 2) {
            // The number is copied at this moment, so getTel2 keeps returning the number the code
            // was requested for.
            tel2Tv.setText(getTel1());
        }
        // Only the page whose index equals page - 1 is shown. For example, switchView(3) makes
        // index 2, the password page, visible and hides the other two, while a value outside 1..3
        // hides all three.
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == page - 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void fly2Login(String account) {
        ToastUtil.showToast(R.string.forgot_reset_done);
        finish();
    }

    @Override
    public String getTel1() {
        // Trimmed, so stray spaces around the number or code do not reach the presenter.
        return tel1Et.getText().toString().trim();
    }

    @Override
    public String getTel2() {
        return tel2Tv.getText().toString();
    }

    @Override
    public String getCode() {
        return codeEt.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Not trimmed, so leading or trailing spaces stay part of the new password and of its
        // confirmation.
        return pwdEt.getText().toString();
    }

    @Override
    public String getConfirmPwd() {
        return confirmPwdEt.getText().toString();
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingView() {
        closeLoadingDialog();
    }
}
