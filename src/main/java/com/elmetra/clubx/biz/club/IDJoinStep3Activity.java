package com.elmetra.clubx.biz.club;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.base.ClubDeptSelectorActivity;
import com.elmetra.clubx.presenter.IDJoinStep3Presenter;
import com.elmetra.clubx.presenter.iview.IJoinStep3View;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;

import java.util.List;

/**
 * Join step 3: real name, mobile, email and department for the club "club"; then the join, and an
 * offer to make the club the current one. Ends with RESULT_OK.
 */
public class IDJoinStep3Activity extends BaseActivity implements IJoinStep3View, View.OnClickListener {
    private ClubBean clubBean;
    private EditText nameEt;
    private EditText mobileEt;
    private EditText emailEt;
    private TextView deptTv;
    private DepartmentBean department;
    private IDJoinStep3Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idjoin_step3);
        setToolbarTitle(R.string.join_club_info);
        clubBean = getIntent().getParcelableExtra("club");
        mPresenter = new IDJoinStep3Presenter(this);
        ((TextView) findViewById(R.id.club_name_tv)).setText(clubBean.getName());
        nameEt = (EditText) findViewById(R.id.name_et);
        mobileEt = (EditText) findViewById(R.id.mobile_et);
        emailEt = (EditText) findViewById(R.id.email_et);
        deptTv = (TextView) findViewById(R.id.dept_tv);
        findViewById(R.id.dept_layout).setOnClickListener(this);
        findViewById(R.id.join_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dept_layout) {
            // the club (the root row) with its member count: it is not the current club yet
            DepartmentBean clubDept = new DepartmentBean();
            clubDept.setCount(clubBean.getPerson_count());
            new ClubDeptSelectorActivity.Builder(this, 1024)
                    .setSelectMode(ClubDeptSelectorActivity.SELECTMODE.SINGLE)
                    .setClubId(clubBean.getId())
                    .setCurrentDeptName(clubBean.getName())
                    .setCurrentDept(clubDept)
                    .start();
        } else if (v.getId() == R.id.join_btn) {
            mPresenter.join();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            List<DepartmentBean> depts = data.getParcelableArrayListExtra("dept");
            if (depts != null && depts.size() > 0) {
                setAutoDeptBean(depts.get(0));
            }
        }
    }

    @Override
    public ClubBean getClubBean() {
        return clubBean;
    }

    @Override
    public void success() {
        new DialogUtil(this).createAlertDialog(getString(R.string.join_club_success), clubBean.getName(),
                getString(R.string.club_base_confirm), getString(R.string.club_base_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.setCurrentClub();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        joinSwitched();
                    }
                });
    }

    @Override
    public String getRealName() {
        return nameEt.getText().toString().trim();
    }

    @Override
    public String getMobile() {
        return mobileEt.getText().toString().trim();
    }

    @Override
    public String getEmail() {
        return emailEt.getText().toString().trim();
    }

    @Override
    public void joinSwitched() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public int getAutoDeptId() {
        return department == null ? 0 : department.getId();
    }

    @Override
    public DepartmentBean getDepartment() {
        return department;
    }

    @Override
    public void setAutoDeptBean(DepartmentBean bean) {
        department = bean;
        deptTv.setText(bean.getName());
    }
}
