/*
 * Sends and checks an SMS code for the number passed in "mobile", through one CommonModel set up
 * in onCreate. sendCode starts a 60-second countdown only after the server reports success, and
 * the send label stays disabled until it ends. verify returns the number to the caller only when
 * the server accepts the code. The timer is kept in a field so onDestroy can cancel it.
 */
package com.elmetra.clubx.biz.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.biz.BaseActivity;

/**
 * 验证手机号: the club manager's new number ("mobile") gets an SMS code; once the server accepts
 * the code the screen returns RESULT_OK with the same "mobile".
 */
public class VerifyMobileActivity extends BaseActivity implements View.OnClickListener {
    private String mobile;
    private EditText codeEt;
    private TextView sendTv;
    private CountDownTimer timer;
    private CommonModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        setToolbarTitle(R.string.verify_mobile);
        mobile = getIntent().getStringExtra("mobile");
        mModel = new CommonModel();
        mModel.setLifecycleTransformer(getLifeCycle());
        ((TextView) findViewById(R.id.mobile_tv)).setText(mobile);
        codeEt = (EditText) findViewById(R.id.verify_code_et);
        sendTv = (TextView) findViewById(R.id.send_tv);
        sendTv.setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_tv) {
            sendCode();
        } else if (v.getId() == R.id.next_btn) {
            verify();
        }
    }

    private void sendCode() {
        showLoadingDialog();
        mModel.requestSmsCode(mobile, new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep okRep) {
                super.onSuccess(okRep);
                closeLoadingDialog();
                // A reply that is not ok only closes the dialog: no toast is shown and no
                // countdown starts, so the user can tap send again.
                if (okRep.isOk()) {
                    showToast(getString(R.string.verify_code_sent, mobile));
                    startTimer();
                }
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    /** 60 s before the code can be sent again. */
    private void startTimer() {
        // Disabling the label blocks another send, and so a second timer, while this one runs.
        sendTv.setEnabled(false);
        // 60000 ms in total, ticking every 1000 ms. The label shows whole seconds left by integer
        // division, so 59500 ms left shows 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendTv.setText(getString(R.string.verify_code_resend, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Re-enabled at the end so another code can be requested.
                sendTv.setText(R.string.verify_code_send);
                sendTv.setEnabled(true);
            }
        }.start();
    }

    private void verify() {
        String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.verify_code_empty);
            return;
        }
        showLoadingDialog();
        mModel.verifySmsCode(mobile, code, new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep okRep) {
                super.onSuccess(okRep);
                closeLoadingDialog();
                if (okRep.isOk()) {
                    Intent intent = new Intent();
                    intent.putExtra("mobile", mobile);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(R.string.verify_code_wrong);
                }
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled so that no tick or finish callback updates the label after the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
