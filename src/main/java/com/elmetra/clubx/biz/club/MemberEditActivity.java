/*
 * Shows one club member taken from the "member" intent extra and lets the user edit the name,
 * mobile number, email or department, or remove the member. Name, mobile and email edits open
 * TextResultActivity, and the department edit opens DeptAndMembersSelectorActivity; each result is
 * written into mMemberBean and onto the screen before the presenter is asked to save it. The
 * presenter reads the bean through getMemberInfo() and reports back through updated() or
 * deleted(). When finish() runs after any reported change, the latest bean and a delete flag are
 * handed back to the caller.
 */
package com.elmetra.clubx.biz.club;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.dao.ClubDao;
import com.elmetra.clubx.base.database.dao.impl.ClubDaoImpl;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.common.TextResultActivity;
import com.elmetra.clubx.presenter.MemberEditPresenter;
import com.elmetra.clubx.presenter.iview.IMemberEditView;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;

import java.util.ArrayList;
import java.util.List;

public class MemberEditActivity extends BaseActivity implements View.OnClickListener, IMemberEditView {

    /**
     * Working copy that the edits change in place; the presenter reads it through getMemberInfo()
     * and may swap it through updated().
     */
    private MemberBean mMemberBean;
    private AvatarView avatarIv;
    private CTextView nameTopTv;
    private ImageView genderIv;
    private CTextView nameTv;
    private CTextView deptTv, deptParentTv;
    private CTextView mobileTv, emailTv;
    private MemberEditPresenter mPresenter;
    private boolean isDelete;//是否已删除该成员
    private boolean updated;//是否更新过成员信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_edit);
        setToolbarTitle(R.string.person_info_view);
        init();
        // init() calls finish() when the extra is missing, so the views stay unbound and refreshUI
        // must be skipped.
        if (mMemberBean != null) {
            refreshUI();
        }
    }

    private void init() {
        // Without a member nothing can be shown or edited, so the screen closes at once and no
        // listeners are wired.
        mMemberBean = getIntent().getParcelableExtra("member");
        if (mMemberBean == null) {
            finish();
        } else {
            mPresenter = new MemberEditPresenter(this);

            avatarIv = (AvatarView) findViewById(R.id.avatar_iv);
            nameTopTv = (CTextView) findViewById(R.id.user_name_top_tv);
            genderIv = (ImageView) findViewById(R.id.gender_iv);
            nameTv = (CTextView) findViewById(R.id.name_tv);
            deptTv = (CTextView) findViewById(R.id.dept_name_tv);
            deptParentTv = (CTextView) findViewById(R.id.dept_parent_tv);
            mobileTv = (CTextView) findViewById(R.id.mobile_tv);
            emailTv = (CTextView) findViewById(R.id.email_tv);
            findViewById(R.id.name_ly).setOnClickListener(this);
            findViewById(R.id.dept_ly).setOnClickListener(this);
            findViewById(R.id.mobile_ly).setOnClickListener(this);
            findViewById(R.id.email_ly).setOnClickListener(this);
            findViewById(R.id.remove_member_tv).setOnClickListener(this);
        }

    }

    /**
     * Fills every field from mMemberBean; an empty mobile or email shows the "none" string and a
     * missing department shows the default department name.
     */
    private void refreshUI() {
        ClubDao clubDao = new ClubDaoImpl();
        //显示头像
        avatarIv.setUser(mMemberBean.getUser());

        //显示名字
        nameTopTv.setText(mMemberBean.getName());
        //显示性别
        genderIv.setImageResource(mMemberBean.getUser().getGender().equals("f") ? R.mipmap.ic_female : R.mipmap.ic_male);
        //显示名字
        nameTv.setText(mMemberBean.getName());

        //显示手机号
        mobileTv.setText(TextUtils.isEmpty(mMemberBean.getMobile()) ? getString(R.string.none) : mMemberBean.getMobile());
        //显示邮箱
        emailTv.setText(TextUtils.isEmpty(mMemberBean.getEmail()) ? getString(R.string.none) : mMemberBean.getEmail());

        //显示当前部门
        DepartmentBean currentDept = mMemberBean.getDepartment();
        deptTv.setText(currentDept == null ? getString(R.string.default_dept) : currentDept.getName());
        // The parent path is looked up in the local database by department id; an empty result
        // hides the parent line instead of showing a blank row.
        String parentDeptName = clubDao.getParentNamesByDeptId(mMemberBean.getDepartment_id(), false);
        deptParentTv.setVisibility(TextUtils.isEmpty(parentDeptName) ? View.GONE : View.VISIBLE);
        deptParentTv.setText(parentDeptName);
    }

    @Override
    public void updated(MemberBean newMemberBean) {
        this.mMemberBean = newMemberBean;
        updated = true;
    }

    /**
     * Request codes tie each editor to its branch in onActivityResult: 1024 name, 1025 mobile,
     * 1026 email, 1027 department.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_ly:
                Intent intent = new Intent();
                intent.setClass(mContext, TextResultActivity.class);
                intent.putExtra("title", getString(R.string.nick_name));
                // The current on-screen text is passed as the hint, so an empty mobile or email
                // shows the "none" string here.
                intent.putExtra("hint", nameTv.getText().toString());
                intent.putExtra("type", "string");
                intent.putExtra("maxlength", getResources().getInteger(R.integer.user_nick_max_length));
                startActivityForResult(intent, 1024);
                break;
            case R.id.dept_ly:
                ArrayList<DepartmentBean> departmentBeen = new ArrayList<>();
                // The current department is pre-selected only for a positive id; an id of 0 opens
                // the selector with nothing chosen.
                if (mMemberBean.getDepartment_id() > 0) {
                    DepartmentBean departmentBean = new DepartmentBean();
                    departmentBean.setId(mMemberBean.getDepartment_id());
                    departmentBeen.add(departmentBean);
                }
                // Single selection, departments only, so the result list holds at most the one
                // department used in onActivityResult.
                new DeptAndMembersSelectorActivity.Builder(this, 1027)
                        .setSelectMode(DeptAndMembersSelectorActivity.SELECTMODE.SINGLE)
                        .setShowMode(DeptAndMembersSelectorActivity.SHOWMODE.DEPT)
                        .setSelectLimit(DeptAndMembersSelectorActivity.SELECTLIMIT.ONLYDEPT)
                        .setRole(-1)
                        .setAutoSelectDept(departmentBeen)
                        .start();
                break;
            case R.id.mobile_ly:
                intent = new Intent();
                intent.setClass(mContext, TextResultActivity.class);
                intent.putExtra("title", getString(R.string.telephone));
                intent.putExtra("hint", mobileTv.getText().toString());
                intent.putExtra("type", "string");
                intent.putExtra("maxlength", getResources().getInteger(R.integer.user_mobile_max_length));
                startActivityForResult(intent, 1025);
                break;
            case R.id.email_ly:
                intent = new Intent();
                intent.setClass(mContext, TextResultActivity.class);
                intent.putExtra("title", getString(R.string.email));
                intent.putExtra("hint", emailTv.getText().toString());
                intent.putExtra("type", "string");
                intent.putExtra("maxlength", getResources().getInteger(R.integer.user_email_max_length));
                startActivityForResult(intent, 1026);
                break;
            case R.id.remove_member_tv:
                removeMember();
                break;
        }

    }


    /**
     * 确认后删除该成员
     */
    private void removeMember() {
        // The member is removed only on confirmation; the second listener does nothing, so
        // cancelling just closes the dialog.
        new DialogUtil(this).createAlertDialog("是否确认删除成员?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.removeMember();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves both the bean and the screen unchanged.
        if (resultCode == RESULT_OK) {//返回成功才刷新
            switch (requestCode) {
                case 1024:
                    //显示昵称
                    String nickname = data.getStringExtra("result");
                    mMemberBean.setName(nickname);
                    nameTopTv.setText(nickname);
                    nameTv.setText(nickname);
                    break;
                case 1025:
                    //显示手机号
                    String mobile = data.getStringExtra("result");
                    mMemberBean.setMobile(mobile);
                    mobileTv.setText(mobile);
                    break;
                case 1026:
                    //显示邮箱
                    String email = data.getStringExtra("result");
                    mMemberBean.setEmail(email);
                    emailTv.setText(email);
                    break;
                case 1027:
                    List<DepartmentBean> dept = data.getParcelableArrayListExtra("dept");
                    if (dept != null && dept.size() > 0) {
                        DepartmentBean departmentBean = dept.get(0);
                        changeDept(departmentBean);
                    }
                    // Returning here skips updateMemberInfo(); changeDept() sends its own
                    // updateDept() request, and only when the department really changed.
                    return;//选择部门信息,自己完成请求
            }
            // Reached after the name, mobile and email cases, and also for any other request code
            // that returns RESULT_OK, after the new value has already been stored in mMemberBean.
            mPresenter.updateMemberInfo();
        }

    }

    /**
     * Saves only a real move. Old 0, picked 0: skipped. Old 3, picked 3: skipped. Old 3, picked 5:
     * old_department_id becomes 3, department_id becomes 5, and updateDept() runs.
     */
    private void changeDept(DepartmentBean departmentBean) {
        if ((departmentBean.getId() > 0 || mMemberBean.getDepartment_id() > 0)//部门id
                && departmentBean.getId() != mMemberBean.getDepartment_id()) {//与选择前不同
            deptTv.setText(departmentBean.getName());
            // The old id must be saved before department_id is overwritten, or the previous
            // department would be lost.
            mMemberBean.setOld_department_id(mMemberBean.getDepartment_id());
            mMemberBean.setDepartment_id(departmentBean.getId());
            mPresenter.updateDept();
        }
    }

    @Override
    public MemberBean getMemberInfo() {
        return mMemberBean;
    }

    @Override
    public void deleted() {
        // Both flags are set so finish() returns a result carrying is_delete = true.
        isDelete = true;
        updated = true;
        finish();
    }

    @Override
    public void finish() {
        // The caller gets RESULT_OK with the bean only after the presenter has reported a change;
        // otherwise the result is left as it was.
        if (updated) {
            Intent intent = new Intent();
            intent.putExtra("member", mMemberBean);
            intent.putExtra("is_delete", isDelete);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
