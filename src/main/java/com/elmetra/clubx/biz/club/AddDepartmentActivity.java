package com.elmetra.clubx.biz.club;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.AddDepartmentAdapter;
import com.elmetra.clubx.adapter.listener.OnItemRemoveListener;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.AddDepartmentPresenter;
import com.elmetra.clubx.presenter.iview.IAddDepartmentView;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 添加部门: a new department under "parent_id" ("parent_name"), optionally with members picked
 * from the club moved into it. Finishes with RESULT_OK once the department and its members are
 * saved.
 */
public class AddDepartmentActivity extends BaseActivity implements IAddDepartmentView, View.OnClickListener, OnItemRemoveListener {
    private EditText nameEt;
    private ArrayList<MemberBean> members = new ArrayList<>();
    private AddDepartmentAdapter adapter;
    private Queue<MemberBean> memberQueue;
    private AddDepartmentPresenter mPresenter;
    private int parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_department);
        setToolbarTitle(R.string.add_department);
        mPresenter = new AddDepartmentPresenter(this);
        parentId = getIntent().getIntExtra("parent_id", 0);
        String parentName = getIntent().getStringExtra("parent_name");
        if (TextUtils.isEmpty(parentName) && ClubCache.init().getCurrentClub() != null) {
            parentName = ClubCache.init().getCurrentClub().getName();
        }
        ((TextView) findViewById(R.id.parent_name_tv)).setText(parentName);
        nameEt = (EditText) findViewById(R.id.dept_name_et);
        CRecyclerView recyclerView = (CRecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 1));
        adapter = new AddDepartmentAdapter(this, members);
        adapter.setOnItemRemoveListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.add_member_ly).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_member_ly) {
            new DeptAndMembersSelectorActivity.Builder(this, 1024)
                    .setSelectMode(DeptAndMembersSelectorActivity.SELECTMODE.MULTI)
                    .setSelectLimit(DeptAndMembersSelectorActivity.SELECTLIMIT.ONLYMEMBER)
                    .setShowMode(DeptAndMembersSelectorActivity.SHOWMODE.BOTH)
                    .setAutoSelectMember(members)
                    .start();
        } else if (v.getId() == R.id.save_btn) {
            String name = nameEt.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast(R.string.department_name_hint);
                return;
            }
            memberQueue = new LinkedList<>(members);
            mPresenter.addDepartment(name, parentId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            List<MemberBean> picked = data.getParcelableArrayListExtra("member");
            members.clear();
            if (picked != null) {
                members.addAll(picked);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemRemoved(int position) {
        members.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * The presenter asks for the members one by one after the department exists; none left means
     * everything is saved.
     */
    @Override
    public MemberBean addNextMember() {
        MemberBean next = memberQueue.poll();
        if (next == null) {
            closeLoadingDialog();
            setResult(RESULT_OK);
            finish();
        }
        return next;
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingView() {
        closeLoadingDialog();
    }
}
