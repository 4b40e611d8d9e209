/*
 * Third wizard step: it chooses how the club is joined, plus related settings, and writes them
 * into the shared ClubBean. The open type is one of 0, 1 or 3. selectOpenType highlights the
 * chosen option, shows the password row only for type 1 and hides the new-member alert row for
 * type 3. Two switches write straight into the bean as they change, and submit() settles the
 * verify code before advancing.
 */
package com.elmetra.clubx.biz.club.create;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.club.NewCreateClubActivity;
import com.elmetra.clubx.fragment.BaseFragment;

public class CreateClubStep3Fragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static CreateClubStep3Fragment newInstance(final NewCreateClubActivity activity) {
        final CreateClubStep3Fragment fragment = new CreateClubStep3Fragment();
        fragment.setActivity(activity);
        return fragment;
    }

    private void setActivity(NewCreateClubActivity activity) {
        this.activity = activity;
    }
    private NewCreateClubActivity activity;

    private ClubBean clubBean;
    private TextView type0Tv;
    private TextView type1Tv;
    private TextView type3Tv;
    private LinearLayout joinLy;
    private LinearLayout joinAlertLy;
    private EditText pwdEt;
    private ImageView pwdIv;
    /**
     * Current open type, kept in step with the bean by selectOpenType.
     */
    private int openType;
    private Switch qrcodeSwitch;
    private Switch joinAlertSwitch;

    /**
     * Option currently highlighted; it is null until the first selectOpenType call, which
     * updateOpenTypeText tolerates.
     */
    private TextView currentOpenTypeText;
    private View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_club_step3, container, false);
        init();
        return rootView;
    }

    private void init() {
        if (activity == null) {
            activity = (NewCreateClubActivity) getActivity();
        }
        clubBean = activity.getClubBean();
        openType = clubBean.getOpen_type();
        pwdEt = (EditText) rootView.findViewById(R.id.pwd_et);
        pwdIv = (ImageView) rootView.findViewById(R.id.pwd_iv);
        type0Tv = (TextView) rootView.findViewById(R.id.open_type0_tv);
        type1Tv = (TextView) rootView.findViewById(R.id.open_type1_tv);
        type3Tv = (TextView) rootView.findViewById(R.id.open_type3_tv);
        joinLy = (LinearLayout) rootView.findViewById(R.id.join_ly);
        joinAlertLy = (LinearLayout) rootView.findViewById(R.id.join_alert_ly);
        qrcodeSwitch = (Switch) rootView.findViewById(R.id.invite_qrcode_switch);
        joinAlertSwitch = (Switch) rootView.findViewById(R.id.join_alert_switch);
        qrcodeSwitch.setOnCheckedChangeListener(this);
        joinAlertSwitch.setOnCheckedChangeListener(this);
        type0Tv.setOnClickListener(this);
        type1Tv.setOnClickListener(this);
        type3Tv.setOnClickListener(this);
        pwdIv.setOnClickListener(this);
        rootView.findViewById(R.id.pre_btn).setOnClickListener(this);
        rootView.findViewById(R.id.next_btn).setOnClickListener(this);
        // Restores earlier values from the bean when the view is rebuilt; the cursor goes to the
        // end of the restored text.
        pwdEt.setText(clubBean.getVerify_code());
        pwdEt.setSelection(pwdEt.getText().length());
        // The QR switch is on when invite_qrcode_type is 0, the same mapping onCheckedChanged
        // writes back.
        qrcodeSwitch.setChecked(clubBean.getInvite_qrcode_type() == 0);
        joinAlertSwitch.setChecked(clubBean.isNew_member_alert());
        // Applies the stored type so the highlight and row visibility match the bean.
        selectOpenType(openType);


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.invite_qrcode_switch) {
            clubBean.setInvite_qrcode_type(isChecked ? 0 : 1);
        } else if (buttonView.getId() == R.id.join_alert_switch) {
            clubBean.setNew_member_alert(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //下一步
            case R.id.next_btn:
                submit();
                break;
            case R.id.open_type0_tv:
                selectOpenType(0);
                break;

            case R.id.open_type3_tv:
                selectOpenType(3);
                break;
            case R.id.open_type1_tv:
                selectOpenType(1);
                break;
            case R.id.pwd_iv:
                showOrHidePwd();
                break;
            case R.id.pre_btn:
                activity.pre();
                break;
            default:
                break;
        }
    }

    /**
     * Un-highlights the previous option first. Example: type 3 hides both the password row and the
     * alert row, while type 0 hides only the password row.
     */
    private void selectOpenType(int type) {
        updateOpenTypeText(false, currentOpenTypeText);
        switch (type) {
            case 0:
                openType = 0;
                currentOpenTypeText = type0Tv;
                break;
            case 1:
                openType = 1;
                currentOpenTypeText = type1Tv;
                break;
            case 3:
                openType = 3;
                currentOpenTypeText = type3Tv;
                break;
        }
        updateOpenTypeText(true, currentOpenTypeText);
        joinLy.setVisibility(openType == 1 ? View.VISIBLE : View.GONE);
        joinAlertLy.setVisibility(openType == 3 ? View.GONE : View.VISIBLE);
        // The bean gets the argument itself, and submit() reads the type from the bean.
        clubBean.setOpen_type(type);
    }


    private void updateOpenTypeText(boolean isSeletect, TextView textView) {
        if (textView != null) {
            if (isSeletect) {
                textView.setBackgroundResource(R.mipmap.choose_box2);
            } else {
                textView.setBackgroundResource(R.mipmap.choose_box1);
            }
        }
    }


    private void showOrHidePwd() {
        // Expects the icon's tag to be the string "0" (hidden) or "1" (shown); any other tag makes
        // parsing throw.
        int isPwdSee = Integer.parseInt((String) pwdIv.getTag());
        if (isPwdSee == 0) {
            //若点击按钮前不可见，则设置为可见
            pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdIv.setImageResource(R.mipmap.ic_pwd_see2);
            pwdIv.setTag("1");
        } else {
            //若点击按钮前可见，则设置为不可见
            pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdIv.setImageResource(R.mipmap.ic_pwd_see1);
            pwdIv.setTag("0");
        }
        // Moves the cursor back to the end after the display mode changes.
        pwdEt.setSelection(pwdEt.getText().length());
    }

    /**
     * For type 1, an empty password stops here with a toast. For any other type, the password is
     * cleared and the QR type is forced to 0, overriding the switch.
     */
    private void submit() {
        if (clubBean.getOpen_type() == 1) {
            if (pwdEt.getText().length() == 0) {
                ToastUtil.showToast(R.string.error_club_pwd);
                return;
            } else {
                clubBean.setVerify_code(pwdEt.getText().toString());
            }
        } else {
            clubBean.setVerify_code("");
            clubBean.setInvite_qrcode_type(0);
        }
        // Reached only once the bean holds a verify code that matches the open type.
        activity.next();

    }

}
