/*
 * Second wizard step: it verifies the user's mobile number by SMS and records email and position
 * in the shared ClubBean. Sending a code stores the send time in SharedPreferences. startTimer
 * reads that stamp to lock the send button for a 60-second cooldown, so the lock is restored
 * whenever the view is rebuilt. next() checks the fields locally, then asks the server to verify
 * the code. Only on success does it save the mobile number and advance the activity.
 */
package com.elmetra.clubx.biz.club.create;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.club.NewCreateClubActivity;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CreateClubStep2Fragment extends BaseFragment implements View.OnClickListener {

    public static CreateClubStep2Fragment newInstance(final NewCreateClubActivity activity) {
        final CreateClubStep2Fragment fragment = new CreateClubStep2Fragment();
        fragment.setActivity(activity);
        return fragment;
    }

    private void setActivity(NewCreateClubActivity activity) {
        this.activity = activity;
    }
    private NewCreateClubActivity activity;

    private SharedPreferences sp;
    private TextView sendTv;
    private ClubBean clubBean;
    private EditText mobileEt;
    private EditText verifyEt;
    private EditText mailEt;
    private EditText jobEt;
    private View rootView;
    /**
     * Preferences key for the time, in milliseconds, of the last successful send; 0 means no
     * cooldown is active.
     */
    private final String KEY = "verify_timestamp";
    /**
     * Cooldown length in seconds, used both for the label countdown and for deciding when to clear
     * the stamp.
     */
    private int cooldownSeconds = 60;
    private Timer timer;
    private TimerTask timerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_club_step2, container, false);
        init();
        return rootView;
    }

    private void init() {
        // Falls back to the host when the fragment was re-created without newInstance.
        if (activity == null) {
            activity = (NewCreateClubActivity) getActivity();
        }
        clubBean = activity.getClubBean();
        sp = getActivity().getSharedPreferences("", Context.MODE_PRIVATE);
        mobileEt = (EditText) rootView.findViewById(R.id.mobile_et);
        verifyEt = (EditText) rootView.findViewById(R.id.verify_code_et);
        sendTv = (TextView) rootView.findViewById(R.id.send_tv);
        mailEt = (EditText) rootView.findViewById(R.id.mail_et);
        jobEt = (EditText) rootView.findViewById(R.id.job_tv);

        rootView.findViewById(R.id.mobile_del_iv).setOnClickListener(this);
        rootView.findViewById(R.id.pre_btn).setOnClickListener(this);
        rootView.findViewById(R.id.next_btn).setOnClickListener(this);
        sendTv.setOnClickListener(this);

        // Resumes any cooldown still running from an earlier send.
        startTimer();
    }

    /**
     * stopTimer runs first, so at most one timer ever runs. A stamp older than cooldownSeconds is cleared
     * and the button stays clickable. Otherwise the button is disabled and the label ticks every
     * second. Example: sent 15 s ago, so the first tick shows 45 and counts down.
     */
    private void startTimer() {
        stopTimer();
        final long lastTimestamp = sp.getLong(KEY, 0);
        // 0 is the cleared value, so no timer is started and the button keeps its default state.
        if (lastTimestamp != 0) {
            long nowTimestamp = System.currentTimeMillis();
            int elapsedSeconds = (int) ((nowTimestamp - lastTimestamp) / 1000);
            if (elapsedSeconds > cooldownSeconds) {
                sp.edit().putLong(KEY, 0).commit();
            } else {
                sendTv.setClickable(false);
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on a background thread, so the view and preferences are
                        // touched only inside runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long currentTimestamp = System.currentTimeMillis();
                                // Recomputed from the saved stamp on each tick instead of
                                // decrementing a counter, so a late tick still shows the right
                                // value. Example: at 60 s elapsed the label shows 0; at 61 s it
                                // resets and unlocks.
                                int elapsedSeconds = (int) ((currentTimestamp - lastTimestamp) / 1000);
                                if (elapsedSeconds <= cooldownSeconds) {
                                    sendTv.setText("重新发送(" + (cooldownSeconds - elapsedSeconds) + ")");
                                } else {
                                    sendTv.setText("发送验证码");
                                    sp.edit().putLong(KEY, 0).commit();
                                    sendTv.setClickable(true);
                                    stopTimer();
                                }
                            }
                        });
                    }
                };
                // First tick after one second, then one every second until the else branch stops
                // it.
                timer.schedule(timerTask, 1000, 1000);
            }
        }
    }
    /**
     * Cancels both the timer and its task and nulls them, so startTimer can begin fresh and the
     * null checks stay meaningful.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks so none run after the fragment is destroyed.
        stopTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //下一步
            case R.id.next_btn:
                next();
                break;
            case R.id.send_tv:
                sendVerifyCode();
                break;
            case R.id.pre_btn:
                activity.pre();
                break;
            case R.id.mobile_del_iv:
                mobileEt.setText("");
                break;
            default:
                break;
        }
    }


    /**
     * Checks in order: code present, email containing both @ and a dot, position present. Email
     * and position go into the bean before the server call, but the mobile number only after the
     * server accepts the code. Example: a@b fails because it has no dot.
     */
    private void next() {
        // The number is read from the field at submit time, so it is whatever the field holds now,
        // not necessarily the one the code was sent to.
        final String mobile = mobileEt.getText().toString();
        final String code = verifyEt.getText().toString();
        if (StringUtil.isEmpty(code)) {
            ToastUtil.showToast("请填写手机验证码");
        } else if (mailEt.getText().length() == 0
                || !mailEt.getText().toString().contains("@")
                || !mailEt.getText().toString().contains(".")) {
            ToastUtil.showToast("请填写正确的电子邮箱");
        } else if (jobEt.getText().length() == 0) {
            ToastUtil.showToast("请填写您的职位");
        } else {
            clubBean.setEmail(mailEt.getText().toString());
            clubBean.setPosition(jobEt.getText().toString());

            showLoadingDialog();
            CommonModel commonModel = new CommonModel();
            commonModel.verifySmsCode(mobile, code, new DataCallback<OKRep>() {
                @Override
                public void onSuccess(OKRep okRep) {
                    super.onSuccess(okRep);
                    closeLoadingDialog();
                    // A reply that is not ok keeps the user on this step with an error toast.
                    if (okRep.isOk()) {
                        clubBean.setMobile(mobile);
                        activity.next();
                    } else {
                        ToastUtil.showToast("验证码错误");
                    }
                }

                @Override
                public void onFailure(Error error) {
                    super.onFailure(error);
                    // Only closes the dialog, leaving the user on this step to retry.
                    closeLoadingDialog();
                }
            });
        }


    }

    private void sendVerifyCode() {
        // Requires exactly 11 characters; their content is not checked here.
        if (mobileEt.getText().length() != 11) {
            ToastUtil.showToast("请填写正确的11位手机号");
        } else {
            final String mobile = mobileEt.getText().toString();
            CommonModel model = new CommonModel();
            model.setLifecycleTransformer(getLifeCycle());
            showLoadingDialog();
            model.requestSmsCode(mobile, new DataCallback<OKRep>() {
                @Override
                public void onSuccess(OKRep okRep) {
                    super.onSuccess(okRep);
                    closeLoadingDialog();
                    if (okRep.isOk()) {
                        DialogUtil dialogUtil = new DialogUtil(getActivity());
                        dialogUtil.createAlertDialog("验证码已经发送至" + mobile + ",请查看。");
                        // The stamp is saved before startTimer, so that call finds an active
                        // cooldown and disables the button.
                        sp.edit().putLong(KEY, System.currentTimeMillis()).commit();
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
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
    }

}
