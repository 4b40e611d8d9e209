package com.elmetra.clubx.biz.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.callback.AccountCallBack;
import com.elmetra.cauth.models.ResponseNJSON;
import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;

/**
 * 修改密码 (设置页): 原密码 + 两次新密码, 以当前用户的手机号为帐号交给 ElmetraAuth.changePassword.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdEt;
    private EditText newPwdEt;
    private EditText confirmPwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setToolbarTitle(R.string.change_password_title);
        oldPwdEt = findView(R.id.old_pwd_et);
        newPwdEt = findView(R.id.new_pwd_et);
        confirmPwdEt = findView(R.id.confirm_pwd_et);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String oldPwd = oldPwdEt.getText().toString();
        String newPwd = newPwdEt.getText().toString();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            ToastUtil.showToast(R.string.regist_password_can_not_null);
        } else if (!newPwd.equals(confirmPwdEt.getText().toString())) {
            ToastUtil.showToast(R.string.pwd_confirm_error);
        } else if (newPwd.length() < 6) {
            ToastUtil.showToast(R.string.regist_str_warning_code_short);
        } else if (newPwd.length() > 20) {
            ToastUtil.showToast(R.string.regist_str_warning_code_long);
        } else {
            showLoadingDialog();
            String account = UserAction.getInstance().getCurrentUserInfo().getMobile();
            ElmetraAuth.getInstance().changePassword(mContext, account, oldPwd, newPwd, new AccountCallBack<ResponseNJSON>() {
                @Override
                public void onResponse(ResponseNJSON ret) {
                    closeLoadingDialog();
                    if (ret != null && "ok".equalsIgnoreCase(ret.status)) {
                        ToastUtil.showToast(R.string.change_password_done);
                        finish();
                    } else {
                        ToastUtil.showToast(ret == null ? getString(R.string.common_request_failed) : ret.description);
                    }
                }
            });
        }
    }
}
