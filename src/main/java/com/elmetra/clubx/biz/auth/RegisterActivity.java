/*
 * Registration screen: it collects area code, phone number, password, verification code and the
 * agreement tick, and hands them to RegisterPresenter through the RegisterView getters. The
 * presenter drives the screen back through sendCode, fly2ComplateInfo and the loading-view
 * methods. Clicks either call the presenter or open other screens. The area code comes back from a
 * picker under request 1002, and the profile screen's result comes back under 1025, which moves on
 * to home. A Handler runs the resend countdown, and READ_PHONE_STATE is requested at creation.
 */
package com.elmetra.clubx.biz.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.biz.user.UserInfoPerject.PerfectUserInfoActivity;
import com.elmetra.clubx.presenter.RegisterPresenter;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.RegisterEvent;
import com.elmetra.clubx.presenter.iview.RegisterView;
import com.elmetra.clubx.uicore.util.PermissionUtils;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.widget.CTextView;

import java.util.Date;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, RegisterView {

    private EditText telEt;
    private EditText pwdEt;
    private EditText codeEt;
    /**
     * Seconds left on the resend countdown; timerHandler decrements it once per tick and sets it
     * back to 60 when it reaches 0.
     */
    private int codeTime = 60;
    private TextView sendCodeTv;
    private ImageView chooseImg;
    private CTextView serviceTv;
    private RegisterPresenter mPresenter;
    private ImageView pwdShowIv;
    private TextView mTextViewCodeName;
    private TextView mTextViewCodeNum;
    private String[] mArrayCodeName;
    private String[] mArrayCodeNum;
    /**
     * Index shared by both code arrays; it is sent to the picker and replaced by the index the
     * picker returns.
     */
    private int mSelectIndex = 0;

    /**
     * Checked in initPermission and again in permissionResult; request code 1024 links the request
     * to onRequestPermissionsResult.
     */
    private String[] needPermissions = {
            Manifest.permission.READ_PHONE_STATE,
    };
    private PermissionUtils permissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setToolbarTitle(R.string.reg);
        init();
        initPermission();
    }

    /**
     * CUtil.mkdir runs here only when permission is already held; otherwise it waits until
     * permissionResult confirms the grant.
     */
    private void initPermission() {

        permissionUtils = new PermissionUtils(this);

        if(!permissionUtils.checkPermissions(needPermissions)){

            permissionUtils.requestPermissions(needPermissions,1024);

        }else {
            CUtil.mkdir();
        }

    }

    private void init() {
        mPresenter = new RegisterPresenter(this);
        // Both arrays are read with the same mSelectIndex in updateCode, so an entry in one
        // matches the entry at the same index in the other.
        mArrayCodeName = getResources().getStringArray(R.array.array_all_phone_code_name);
        mArrayCodeNum = getResources().getStringArray(R.array.array_all_phone_code_num);
        pwdShowIv = (ImageView) findViewById(R.id.pwd_show_iv);
        pwdShowIv.setOnClickListener(this);
        chooseImg = findView(R.id.is_choose_img);
        serviceTv = findView(R.id.service_tv);
        // setFlags replaces every paint flag, clearing anti-aliasing, which is why it is switched
        // back on right after underlining.
        serviceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceTv.getPaint().setAntiAlias(true);
        serviceTv.setText(R.string.about_service);
        telEt = findView(R.id.tel_et);
        pwdEt = findView(R.id.pwd_et);
        codeEt = findView(R.id.code_et);
        findViewById(R.id.choose_code_layout).setOnClickListener(this);
        findViewById(R.id.service_tv).setOnClickListener(this);
        mTextViewCodeName = findView(R.id.code_name_tv);
        mTextViewCodeNum = findView(R.id.code_num_tv);
        sendCodeTv = (TextView) findViewById(R.id.send_code_tv);
        sendCodeTv.setOnClickListener(this);
        chooseImg.setOnClickListener(this);
        findViewById(R.id.reg_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pwd_show_iv:
                showHidePwd();
                break;
            case R.id.choose_code_layout:
                Intent intentCode = new Intent();
                intentCode.setClass(this, ChooseAllPhoneCodeActivity.class);
                // Passing the current index lets the picker start from it; the chosen index
                // returns in onActivityResult under 1002.
                intentCode.putExtra(ChooseAllPhoneCodeActivity.KEY_SELECT_INDEX,mSelectIndex);
                startActivityForResult(intentCode,1002);
                break;
            case R.id.send_code_tv:
                mPresenter.getVerifyCode();
                break;
            case R.id.is_choose_img:
                // The tag holds the string "true" or "false"; a click flips both the tag and the
                // icon, and any other tag value leaves both untouched.
                Object tag = chooseImg.getTag();
                if ("false".equals(tag)) {
                    chooseImg.setTag("true");
                    chooseImg.setImageResource(R.mipmap.choosed_icon);
                } else if ("true".equals(tag)) {
                    chooseImg.setTag("false");
                    chooseImg.setImageResource(R.mipmap.choose_icon);
                }
                break;
            case R.id.service_tv:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.about_service));
                startActivity(intent);
                break;
            case R.id.reg_btn:
                mPresenter.register();
                break;
        }
    }

    /**
     * Finishes this screen, returning to the activity that opened it.
     */
    public void onLogin(View view) {
        finish();
    }

    @Override
    public void sendCode() {
        writeCodeTime();
        sendCodeTv.setEnabled(false);
        timerHandler.removeMessages(1);
        timerHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    if(data == null){
                        return;
                    }
                    // Falls back to index 0 if the picker sent no index.
                    mSelectIndex = data.getIntExtra(ChooseAllPhoneCodeActivity.KEY_SELECT_INDEX,0);
                    updateCode();
                    break;
                // 1025 is the request used in fly2ComplateInfo. A RegisterEvent is posted, then
                // home opens carrying over any "bundle" extra this screen was started with, and
                // finish removes this screen from the back stack.
                case 1025:
                    CEventBus.getDefault().post(new RegisterEvent());
                    Intent intent = new Intent(this, HomeActivity.class);
                    if(getIntent().hasExtra("bundle"))intent.putExtra("bundle",getIntent().getBundleExtra("bundle"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                    break;
            }
        }
    }

    private void updateCode() {
        // An index past the name array leaves the labels and the hint unchanged.
        if(mSelectIndex < mArrayCodeName.length){
            mTextViewCodeName.setText(mArrayCodeName[mSelectIndex]);
            mTextViewCodeNum.setText(mArrayCodeNum[mSelectIndex]);
            // Digit count shown in the hint by index: 0 gives "11", 1 and 2 give "8", 3 gives
            // "10", and any other index uses the format string with no argument.
            switch (mSelectIndex){
                case 0:
                    telEt.setHint(getString(R.string.regist_phone_number_hint_num,"11"));
                    break;
                case 1:
                case 2:
                    telEt.setHint(getString(R.string.regist_phone_number_hint_num,"8"));
                    break;
                case 3:
                    telEt.setHint(getString(R.string.regist_phone_number_hint_num,"10"));
                    break;
                default:
                    telEt.setHint(getString(R.string.regist_phone_number_hint_num));
                    break;
            }
        }
    }

    private void showHidePwd() {
        // Requires the view's tag to be a numeric string: "0" means hidden, so a tap reveals the
        // text and sets "1", and any other number hides it again.
        int tag = Integer.parseInt((String) pwdShowIv.getTag());
        if(tag==0){
            pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdShowIv.setImageResource(R.mipmap.ic_pwd_see2);
            pwdShowIv.setTag("1");
        }else {
            pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdShowIv.setImageResource(R.mipmap.ic_pwd_see1);
            pwdShowIv.setTag("0");
        }
        // Moves the caret to the end of the text after the transformation changes.
        pwdEt.setSelection(pwdEt.getText().length());
    }

    private void writeCodeTime() {
        // Stores the current time in milliseconds under "time" in the private "code_time"
        // preferences; commit writes it synchronously.
        getSharedPreferences("code_time", Context.MODE_PRIVATE).edit().putLong("time", new Date().getTime()).commit();
    }

    @Override
    public String getAreaCode() {
        // Returns the displayed code number minus its first character, so the label must not be
        // empty or substring throws.
        return mTextViewCodeNum.getText().toString().substring(1);
    }

    @Override
    public String getTel() {
        return telEt.getText().toString();
    }

    @Override
    public String getPaw() {
        return pwdEt.getText().toString();
    }

    @Override
    public String getCode() {
        return codeEt.getText().toString();
    }

    @Override
    public void fly2ComplateInfo() {
        // Opened by the presenter after registration; its OK result is handled under request 1025
        // in onActivityResult.
        Intent intent = new Intent(this, PerfectUserInfoActivity.class);
        startActivityForResult(intent, 1025);
    }

    @Override
    public boolean isAgree() {
        // Only the exact tag "false" means not agreed; a null or any other tag counts as agreed.
        return !"false".equals(chooseImg.getTag());
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingView() {
        closeLoadingDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the 1024 request made in initPermission is handled here.
        if(requestCode == 1024){
            permissionResult();
        }
    }

    private void permissionResult() {
        if(!permissionUtils.checkPermissions(needPermissions)){
            // When still not granted, showTips gets 1025 and a listener that dismisses the dialog
            // and finishes this screen.
            permissionUtils.showTips(1025, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }else {
            //权限检查通过
            CUtil.mkdir();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the handler stops updating the button after the activity is
        // destroyed.
        if (timerHandler != null) {
            timerHandler.removeMessages(1);
        }
    }

    /**
     * Each tick with codeTime above 0 decrements it, shows the remaining seconds in grey and
     * schedules the next tick one second later. At 0 it resets to 60 and restores the button.
     * Traced from 60: the 60th tick shows 0, and the 61st re-enables the button.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (codeTime > 0) {
                codeTime--;
                sendCodeTv.setEnabled(false);
                sendEmptyMessageDelayed(1, 1000);
                sendCodeTv.setText(String.format(getString(R.string.send_timer), "" + codeTime));
                sendCodeTv.setTextColor(getResources().getColor(R.color.club_base_text_color999));
            } else {
                codeTime = 60;
                sendCodeTv.setEnabled(true);
                sendCodeTv.setText(getString(R.string.send_reg_code));
                sendCodeTv.setTextColor(getResources().getColor(R.color.club_base_app_blue_color));
            }
        }
    };
}
