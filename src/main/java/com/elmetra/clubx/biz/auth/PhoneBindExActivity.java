/*
 * Lets the user enter a phone number with an area code, request an SMS code, and then either bind
 * an external account to that phone or log in with it. The "type" extra chooses the title and is
 * handed to the presenter through getType. Requests go to PhoneBindExPresenter, which reports back
 * through the IPhoneBindView callbacks here: success, a duplicate binding, a bind confirmation,
 * cautions and errors. The verify button stays disabled until onGeetestSuccess. A Handler drives
 * the once-per-second resend countdown. Area-code choices come from two parallel string arrays and
 * a picker screen whose result returns through onActivityResult.
 */
package com.elmetra.clubx.biz.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetra.cauth.bean.LoginExReq;
import com.elmetra.cauth.utils.NetUtil;
import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.user.UserInfoPerject.PerfectUserInfoActivity;
import com.elmetra.clubx.presenter.PhoneBindExPresenter;
import com.elmetra.clubx.presenter.iview.IPhoneBindView;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.CommonUtil;
import com.elmetra.clubx.wristband.util.LogUtil;
import com.geetest.gt3unbindsdk.GT3GeetestUtils;

public class PhoneBindExActivity extends BaseActivity implements View.OnClickListener, IPhoneBindView {

    private Button verifyBtn;
    private EditText verifyCodeEditTv, mUserAccountEditText;
    private Context mContext;
    private Button getVerifyCodeBtn;
    private TextView areaCodeNameTv;
    private TextView areaCodeNumTv;
    /**
     * Parallel to mArrayCodeName: the same index gives the dial code and its display name, and
     * mSelectIndex points into both.
     */
    private String[] mArrayCodeNum;
    private String[] mArrayCodeName;
    /**
     * Created in initView and returned by getAccountH. Pending messages are cleared in onDestroy
     * so no countdown tick touches views after the activity is gone.
     */
    private Handler handler;
    private TextView cautionTV;
    private GradientDrawable bottomBtnBg;
    /**
     * mCountDown is the number of seconds left before the code can be requested again.
     * mSelectIndex is the chosen area code. inputState is the state last passed to showCaution and
     * decides whether typing a code clears the caution.
     */
    private int mCountDown = 60,
    mSelectIndex = 0,
    inputState = 0;
    
    private Dialog mDialog;
    private GT3GeetestUtils gt3GeetestUtils;
    private PhoneBindExPresenter presenter;

    private LoginExReq loginExReq;

    /**
     * 1 means phone login; any other value, including the default 0 when the extra is absent,
     * means binding.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind_external);
        type = getIntent().getIntExtra("type", 0);
        loginExReq = getIntent().getParcelableExtra("data");

        if (type == 1) {
            setToolbarTitle(R.string.login_by_phone_title);
        } else {
            setToolbarTitle(R.string.ex_bind_phone_title);
        }
        mContext = this;
        // The presenter needs the login request and the Geetest helper before any click can reach
        // it, so both are handed over straight after construction.
        presenter = new PhoneBindExPresenter(this, this, getLifeCycle());

        presenter.setLoginExReq(loginExReq);
        
        gt3GeetestUtils = GT3GeetestUtils.getInstance(mContext);
        presenter.initGt3Test(gt3GeetestUtils);

        mArrayCodeNum = getResources().getStringArray(R.array.array_all_phone_code_num);
        mArrayCodeName = getResources().getStringArray(R.array.array_all_phone_code_name);

        // initView must run first, because updateAreaCode and initCautionTv use the views it looks
        // up.
        initView();
        updateAreaCode();
        initCautionTv();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        gt3GeetestUtils.cancelUtils();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gt3GeetestUtils.changeDialogLayout();
    }


    @SuppressLint("HandlerLeak")
    private void initView() {
        verifyBtn = (Button) findViewById(R.id.verify_btn);
        verifyCodeEditTv = (EditText) findViewById(R.id.verify_code_edit_tv);
        getVerifyCodeBtn = (Button) findViewById(R.id.get_verify_code_btn);
        mUserAccountEditText = (EditText) findViewById(R.id.phone_num_edit_tv);
        areaCodeNameTv = (TextView) findViewById(R.id.area_code_name_tv);
        areaCodeNumTv = (TextView) findViewById(R.id.area_code_num_tv);
        cautionTV = (TextView) findView(R.id.caution_tv);
        findView(R.id.area_code_layout).setOnClickListener(this);
        getVerifyCodeBtn.setOnClickListener(this);
        //登录按钮布局背景初始化
        verifyBtn.setOnClickListener(this);
        // mutate() gives this button its own copy of the drawable state, so the colour changes
        // below and in onGeetestSuccess do not alter other views built from the same resource.
        bottomBtnBg = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.bg_round_rect_type, null).mutate();
        bottomBtnBg.setStroke(0, -1);
        bottomBtnBg.setCornerRadius(CUtil.dip2px(this, 22.0f));
        bottomBtnBg.setColor(getResources().getColor(R.color.club_base_default_line_color));
        verifyBtn.setBackground(bottomBtnBg);
        // Stays disabled until the Geetest check reports success in onGeetestSuccess, the only
        // place it is enabled again.
        verifyBtn.setEnabled(false);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == VERIFY) {
                    // Each tick lowers the count by one and schedules the next tick a second
                    // later. After getVerify sets 60, the button shows 59 down to 0 over sixty
                    // ticks, and the tick that then finds 0 restores the resend state. Only
                    // handleMessage calls countDown, so the first VERIFY message has to reach this
                    // handler from outside this class, through getAccountH.
                    if (mCountDown > 0) {
                        getVerifyCodeBtn.setClickable(false);
                        mCountDown--;
                        getVerifyCodeBtn.setText(getResources().getString(R.string.regist_str_login_mobile_verify_code_countdown, Integer.toString(mCountDown)));
                        getVerifyCodeBtn.setTextColor(getResources().getColor(R.color.club_base_text_color999));
                        countDown();
                    } else {
                        getVerifyCodeBtn.setEnabled(true);
                        getVerifyCodeBtn.setTextColor(getResources().getColor(R.color.club_base_app_blue_color));
                        getVerifyCodeBtn.setText("重新发送");
                        getVerifyCodeBtn.setClickable(true);
                    }
                }
            }

        };

    }


    /**
     * Clears stale input when something it depends on changes. Changing the area code or the phone
     * number empties the code box and the caution. Typing a code clears the caution only for state
     * 1, so a state-2 caution, such as the duplicate-binding one, stays until the phone or area
     * code changes. Emptying the code box fires its own watcher and re-enters this method for
     * verify_code_edit_tv.
     */
    private void refreshCautionTv(View argView){
        switch (argView.getId()){
            case R.id.area_code_name_tv:
                verifyCodeEditTv.setText("");
                cautionTV.setText("");
                break;
            case R.id.phone_num_edit_tv:
                verifyCodeEditTv.setText("");
                cautionTV.setText("");
                break;
            case R.id.verify_code_edit_tv:
                if (inputState == 1){
                    cautionTV.setText("");
                }
                break;
            case R.id.get_verify_code_btn:
                verifyCodeEditTv.setText("");
                break;
            default:
                break;
        }
    }

    private void initCautionTv(){
        cautionTV.setText("");
        verifyCodeEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires for programmatic setText("") as well as for typing.
                refreshCautionTv(verifyCodeEditTv);
            }
        });
        mUserAccountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshCautionTv(mUserAccountEditText);
            }
        });
    }

    /**
     * A fresh Message is used for every tick, because a message cannot be queued again once it has
     * been delivered.
     */
    private void countDown() {
        Message msg = new Message();
        msg.what = VERIFY;
        handler.sendMessageDelayed(msg, 1000);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area_code_layout:
                flyToAllPhoneCode();
                break;

            case R.id.get_verify_code_btn:
                // Without a network the request is dropped before the code box is cleared or the
                // countdown is reset.
                if (!NetUtil.isNetEnable(this)) {
                    Toast.makeText(this, getResources().getString(R.string.club_base_no_net), Toast.LENGTH_SHORT).show();
                    return;
                }
                verifyCodeEditTv.setText("");
                LogUtil.w("wlk", "点击重新发送按钮");
                getVerify();
                break;
            case R.id.verify_btn:
                if (InputValidate()) {
                    showLoadingDialog();
                    // substring(1) drops the first character of the selected dial-code entry, so
                    // an entry such as "+86" is sent as "86". getVerify and InputValidate do the
                    // same.
                    presenter.checkPhoneBind(mUserAccountEditText.getText().toString().trim(), mArrayCodeNum[mSelectIndex].substring(1), verifyCodeEditTv.getText().toString().trim());
                }
                break;

        }


    }

    private void updateAreaCode() {
        // Only the upper bound is checked. An index from the picker that is too large leaves the
        // old labels in place, but mSelectIndex keeps the new value.
        if (mSelectIndex < mArrayCodeName.length) {
            areaCodeNameTv.setText(mArrayCodeName[mSelectIndex]);
            areaCodeNumTv.setText(mArrayCodeNum[mSelectIndex]);
        }
    }
    private void getVerify() {
        String phoneStr = mUserAccountEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            Toast.makeText(this, R.string.regist_phone_cannot_null, Toast.LENGTH_SHORT).show();
        } else if (!CommonUtil.isMobile(mArrayCodeNum[mSelectIndex].substring(1), phoneStr)) {
            Toast.makeText(this, R.string.regist_please_enter_phone, Toast.LENGTH_SHORT).show();
        } else {
            // The counter is reset before every send, so a repeat request counts down from the
            // full 60 seconds again.
            mCountDown = 60;

            presenter.sendSms(phoneStr,  mArrayCodeNum[mSelectIndex].substring(1), VERIFY);
        }
    }

    /**
     * Hides the keyboard, then checks in order: phone present, phone valid for the selected area
     * code, code not empty. It shows a toast only for the first check that fails and returns true
     * only when all pass.
     */
    private boolean InputValidate() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        String phonenum = mUserAccountEditText.getText().toString().trim();
        String code =  verifyCodeEditTv.getText().toString().trim();
        // 输入框判断
        if (TextUtils.isEmpty(phonenum)) {
            Toast.makeText(this, R.string.regist_phone_cannot_null, Toast.LENGTH_SHORT).show();
        } else if (!CommonUtil.isMobile(mArrayCodeNum[mSelectIndex].substring(1), phonenum)) {
            Toast.makeText(this, R.string.regist_please_enter_phone, Toast.LENGTH_SHORT).show();
        } else if (code.length() == 0) {
            Toast.makeText(this, R.string.regist_please_enter_auth_code, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent argData) {
        super.onActivityResult(requestCode, resultCode, argData);
        
        switch (requestCode) {
            case 1001:
                // Result 100 from the 1001 request is passed on to this screen's caller unchanged
                // before closing.
                if (resultCode == 100) {
                    setResult(100);
                    finish();
                }
                break;
            case 1002:
                if (argData != null) {
                    int argSelectIndex = argData.getIntExtra(ChooseAllPhoneCodeActivity.KEY_SELECT_INDEX, 0);
                    // Stale code and caution are cleared only when the picker returns a different
                    // area code; re-picking the same one keeps the input.
                    if(mSelectIndex != argSelectIndex){
                        refreshCautionTv(areaCodeNameTv);
                    }
                    mSelectIndex = argSelectIndex;
                    updateAreaCode();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhoneBindSuccess(User data) {
        // The profile screen is started only for users whose registration is unfinished. In every
        // case the loading dialog is closed and this screen finishes with RESULT_OK.
        if (!data.isRegister_finished()) {
            Intent intent = new Intent(mContext, PerfectUserInfoActivity.class);
            startActivityForResult(intent, 1025);
        }

        closeLoadingDialog();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public Handler getAccountH() {
        return handler;
    }

    @Override
    public void onGeetestSuccess() {
        bottomBtnBg.setColor(ResourcesCompat.getColor(getResources(), R.color.club_base_app_blue_color, null));
        verifyBtn.setBackground(bottomBtnBg);
        verifyBtn.setEnabled(true);
    }

    @Override
    public void onBindExDuplicate() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // State 2 keeps this caution visible while the user edits the code, as handled in
        // refreshCautionTv.
        showCaution("当前手机号绑定其他账号,换个手机号试试吧。",2);
        closeLoadingDialog();
    }

    @Override
    public void onBindExConfirm(final LoginExReq req) {
        // Any earlier dialog is dismissed before mDialog is replaced, so at most one of these
        // dialogs is tracked at a time.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        closeLoadingDialog();
        if (req == null) {
            showLoginError();
            return;
        }

        String account = "";
        // Checks run in order qq, sina, wx, and the first substring match wins. A source matching
        // none leaves the label empty, and the dialog text still reads correctly around it.
        if (req.source.contains("qq")) {
            account = "QQ";
        } else if (req.source.contains("sina")) {
            account = "微博";
        } else if (req.source.contains("wx")) {
            account = "微信";
        }

        mDialog = new DialogUtil(mContext).createAlertDialog("当前手机号为已注册用户,是否绑定" + account + "至当前手机号？",
                "确定绑定",
                "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button continues the binding, with the same request the
                        // presenter supplied; the cancel listener does nothing.
                        presenter.bindExternalAccount(req);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        mDialog.show();
    }

    @Override
    public void showCaution(String msg, int state) {
        // The state is stored for refreshCautionTv, which decides from it whether typing a new
        // code clears this message.
        inputState = state;
        cautionTV.setText(msg);
        closeLoadingDialog();
    }

    /**
     * The message code the countdown handler reacts to. It is also passed to presenter.sendSms in
     * getVerify.
     */
    private static final int VERIFY = 1001;

    private void flyToAllPhoneCode() {
        Intent intentCode = new Intent();
        intentCode.setClass(this, ChooseAllPhoneCodeActivity.class);
        // The current index goes to the picker, and the chosen one comes back under the same key
        // in onActivityResult request 1002.
        intentCode.putExtra(ChooseAllPhoneCodeActivity.KEY_SELECT_INDEX, mSelectIndex);
        startActivityForResult(intentCode, 1002);
    }

    @Override
    public void showLoginError() {
        ToastUtil.showToast(R.string.login_login_error_default);
        closeLoadingDialog();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(msg);
        closeLoadingDialog();
    }

    @Override
    public int getType() {
        return type;
    }
}
