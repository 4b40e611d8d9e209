/*
 * Binds a phone number to the account, or replaces the bound one, through the ElmetraAuth SDK. The
 * mode is read once in onCreate from the "type" extra, and in change mode the password field is
 * hidden and never sent. sendCode and submit first validate the input locally, then show a loading
 * dialog that their SDK callback closes before it reports the server's description as a toast. A
 * successful update is written to the locally stored user before the screen closes with RESULT_OK.
 */
package com.elmetra.clubx.biz.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.bean.AccountBindJson;
import com.elmetra.cauth.bean.UpdatePhoneBindDataParam;
import com.elmetra.cauth.callback.AccountCallBack;
import com.elmetra.cauth.models.ResponseJSON;
import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.util.CUtil;

/**
 * 帐号绑定页的手机行: extra "type" 为 2 时更换已绑定的手机号, 否则给帐号绑定手机号并设置登录密码.
 * 验证码发往新号码 (ElmetraAuth.getSMSVerify), 提交 ElmetraAuth.updateUserMobile (data.code 10001 为成功),
 * 成功后本地用户记下新号码, 以 RESULT_OK 返回 (BindAccountAct 重新读取绑定信息).
 */
public class PhoneBindActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEt;
    private EditText codeEt;
    private EditText pwdEt;
    private boolean isChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        // Only type 2 means changing the number; any other value, including a missing extra
        // (default 0), means binding with a new password.
        isChange = getIntent().getIntExtra("type", 0) == 2;
        setToolbarTitle(isChange ? R.string.phone_change_title : R.string.phone_bind_title);
        phoneEt = findView(R.id.phone_et);
        codeEt = findView(R.id.code_et);
        pwdEt = findView(R.id.pwd_et);
        // 更换手机号时帐号已有登录密码
        pwdEt.setVisibility(isChange ? View.GONE : View.VISIBLE);
        findViewById(R.id.send_code_tv).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code_tv:
                sendCode();
                break;
            case R.id.submit_btn:
                submit();
                break;
        }
    }

    private String getPhone() {
        return phoneEt.getText().toString().trim();
    }

    private void sendCode() {
        if (!CUtil.isMobile(getPhone())) {
            ToastUtil.showToast(R.string.regist_please_enter_phone);
            return;
        }
        showLoadingDialog();
        // The code is requested for the number currently in the field, with country code "86"; the
        // same number must then be submitted for the update.
        ElmetraAuth.getInstance().getSMSVerify(mContext, getPhone(), "86", new AccountCallBack<ResponseJSON<String>>() {
            @Override
            public void onResponse(ResponseJSON<String> ret) {
                closeLoadingDialog();
                // A null response is treated as a failed send. Otherwise any non-empty server
                // description is shown as is, and an empty one shows nothing.
                if (ret == null) {
                    ToastUtil.showToast(R.string.regist_phone_sms_send_error);
                } else if (!TextUtils.isEmpty(ret.description)) {
                    ToastUtil.showToast(ret.description);
                }
            }
        });
    }

    private void submit() {
        // Final so the callback can use it: the number saved locally is the one that was validated
        // and sent, even if the field is edited while the request runs.
        final String phone = getPhone();
        String code = codeEt.getText().toString().trim();
        String password = pwdEt.getText().toString();
        if (!CUtil.isMobile(phone)) {
            ToastUtil.showToast(R.string.regist_please_enter_phone);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(R.string.regist_please_enter_auth_code);
            return;
        }
        // The 6..20 length rule applies only when binding. For example, a 5-character password is
        // rejected as too short and a 21-character one as too long.
        if (!isChange && password.length() < 6) {
            ToastUtil.showToast(R.string.regist_str_warning_code_short);
            return;
        }
        if (!isChange && password.length() > 20) {
            ToastUtil.showToast(R.string.regist_str_warning_code_long);
            return;
        }
        UpdatePhoneBindDataParam param = new UpdatePhoneBindDataParam();
        param.mobile = phone;
        param.code = code;
        // In change mode the param carries no password, because the account keeps its existing
        // one.
        param.password = isChange ? null : password;
        showLoadingDialog();
        ElmetraAuth.getInstance().updateUserMobile(mContext, param, new AccountCallBack<ResponseJSON<AccountBindJson>>() {
            @Override
            public void onResponse(ResponseJSON<AccountBindJson> ret) {
                closeLoadingDialog();
                if (ret == null) {
                    ToastUtil.showToast(R.string.common_request_failed);
                } else if (ret.data != null && ret.data.code == 10001) {
                    // Keeps the locally stored user in step with the server, so the rest of the
                    // app sees the new number.
                    User user = UserAction.getInstance().getCurrentUserInfo();
                    user.setMobile(phone);
                    UserAction.getInstance().saveUser(user);
                    ToastUtil.showToast(ret.description);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast(ret.description);
                }
            }
        });
    }
}
