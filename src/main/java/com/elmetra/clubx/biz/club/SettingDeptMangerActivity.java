/*
 * Shows the managers of one department and lets the user add or remove them through
 * SettingDeptManagerPresenter. The presenter reads its inputs back through the
 * ISettingDeptManagerView getters and reports through addManager and removeManager. Removal goes
 * through a confirmation dialog that stores the member and position before calling the presenter.
 * Adding opens a multi-member selector. Returned members who are already listed are dropped, the
 * rest get this department and role 1, and they are queued for the presenter to pull one at a time
 * with getNextMember.
 */
package com.elmetra.clubx.biz.club;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.SettingDeptManagerAdapter;
import com.elmetra.clubx.adapter.listener.OnHeaderClickListener;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.presenter.SettingDeptManagerPresenter;
import com.elmetra.clubx.presenter.iview.ISettingDeptManagerView;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SettingDeptMangerActivity extends BaseActivity implements OnHeaderClickListener, OnItemClickListener, ISettingDeptManagerView {
    private CRecyclerView mCRecyclerView;
    private SettingDeptManagerAdapter mAdapter;
    private List<MemberBean> datas;
    private int dept_id;
    /**
     * Built afresh for each selector result. It is null until the first one arrives, so
     * getNextMember must only be called after that.
     */
    private Queue<MemberBean> mMemberBeanQueue;
    private int removeMemberPosition;
    private MemberBean cancelMember;
    private SettingDeptManagerPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_group_manger);
        setToolbarTitle(String.format(getString(R.string.setting_club_manager_title), getIntent().getStringExtra("dept_name")));
        init();
    }

    private void init() {
        mPresenter = new SettingDeptManagerPresenter(this);
        this.dept_id = getIntent().getIntExtra("dept_id", 0);
        mCRecyclerView = (CRecyclerView) findViewById(R.id.recycle_view);
        mCRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCRecyclerView.addItemDecoration(new SpaceItemDecoration(this, 1));
        datas = new ArrayList<>();
        mAdapter = new SettingDeptManagerAdapter(this, datas);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnHeaderClickListener(this);
        mCRecyclerView.setAdapter(mAdapter);

        mPresenter.getManagers();
    }

    @Override
    public int getDeptId() {
        return dept_id;
    }

    /**
     * 取消部门管理
     */
    @Override
    public MemberBean getCancelMember() {
        return cancelMember;
    }

    /**
     * 增加部门管理
     */
    @Override
    public MemberBean getNextMember() {
        // Each call removes one member from the head. poll returns null once the queue is drained.
        return mMemberBeanQueue.poll();
    }

    @Override
    public int getRemoveMemberPosition() {
        return removeMemberPosition;
    }

    @Override
    public void addManager(MemberBean memberBean) {
        datas.add(0, memberBean);
        mAdapter.notifyItemInserted(1);
    }

    @Override
    public void removeManager(int position) {
        datas.remove(position);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClicked(final int position) {
        final MemberBean memberBean = datas.get(position);
        new DialogUtil(this).createAlertDialog(String.format(getString(R.string.club_cancel_dept_manager), memberBean.getName()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Role 0 is written onto the listed bean itself, before the presenter makes its
                // call.
                memberBean.setRole(0);
                cancelMember = memberBean;
                SettingDeptMangerActivity.this.removeMemberPosition = position;
                mPresenter.cancelDeptManage();
            }
        });

    }

    @Override
    public void onHeadClicked(int headPosition) {
        // Opens the selector under request code 1024 in multi-select mode, limited to members,
        // starting at this department.
        new DeptAndMembersSelectorActivity.Builder(this, 1024).setSelectMode(DeptAndMembersSelectorActivity.SELECTMODE.MULTI).setSelectLimit(DeptAndMembersSelectorActivity.SELECTLIMIT.ONLYMEMBER).setShowMode(DeptAndMembersSelectorActivity.SHOWMODE.BOTH).setDept_id(dept_id).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the "member" list is assumed to be present in data.
        if (resultCode == RESULT_OK && requestCode == 1024) {
            List<MemberBean> members = data.getParcelableArrayListExtra("member");
            Iterator<MemberBean> iterator = members.iterator();
            mMemberBeanQueue = new LinkedList<>();
            // Removal goes through the iterator so the list can shrink while it is walked. Members
            // are matched on user_id. Picking A and B when A is already a manager queues only B.
            while(iterator.hasNext()){
                MemberBean mb = iterator.next();
                for (MemberBean memberBean : datas) {
                    if(memberBean.getUser_id().equals(mb.getUser_id())){
                        iterator.remove();
                        break;
                    }
                }
            }
            for (final MemberBean memberBean : members) {
                memberBean.setDepartment_id(dept_id);
                memberBean.setRole(1);
            }
            mMemberBeanQueue.addAll(members);
            // Called even when every pick was a duplicate, so the presenter may start with an
            // empty queue.
            mPresenter.addDeptManagers();
        }
    }

}
