/*
 * Collects a numeric step goal from a text field and passes it to a UserInfoCallback, with buttons
 * to go back or forward. The callback comes from newInstance or, failing that, from the host
 * activity in onCreate. onCreateView inflates the layout, and init then binds the field and both
 * buttons.
 */
package com.elmetra.clubx.biz.user.UserInfoPerject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.util.StringUtil;

public class Step5Fragment extends BaseFragment implements View.OnClickListener {
    private UserInfoCallback mUserInfoCallback;
    private View view;
    private EditText stepEt;

    public static Step5Fragment newInstance(UserInfoCallback callback) {

        Step5Fragment fragment = new Step5Fragment();
        fragment.setUserInfoCallback(callback);
        return fragment;
    }

    private void setUserInfoCallback(UserInfoCallback callback) {
        this.mUserInfoCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object host = getActivity();
        // Falls back to the host activity when the fragment was created without newInstance's
        // callback, such as after the system recreates it.
        if (mUserInfoCallback == null && host instanceof UserInfoCallback) {
            mUserInfoCallback = (UserInfoCallback) host;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_step5, container, false);
        init();
        return view;
    }

    private void init() {
        stepEt = (EditText) view.findViewById(R.id.step_et);
        view.findViewById(R.id.pre_btn).setOnClickListener(this);
        view.findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_btn:
                mUserInfoCallback.pre();
                break;
            case R.id.next_btn:
                String steps = stepEt.getText().toString();

                // Empty input shows a toast and breaks out, so neither newGoal nor next is called.
                if (StringUtil.isEmpty(steps)) {
                    ToastUtil.showToast(R.string.plz_steps);
                    break;
                }
                // The text is parsed as an int for newGoal. next comes after it, so the goal is
                // reported before the step changes.
                mUserInfoCallback.newGoal(Integer.parseInt(steps));
                mUserInfoCallback.next();
                break;
        }
    }
}
