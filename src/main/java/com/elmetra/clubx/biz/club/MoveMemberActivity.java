/*
 * Shows the members of one club department page by page so the user can select some, filter them
 * by name, edit or delete one, and choose a department to move the selection into. init wires the
 * views and an adapter over two shared lists, then asks MoveMemberPresenter for the first page;
 * the IMoveMemberView methods supply club id, department id, offset and limit, and refreshUI
 * receives each page. Load-more repeats the same request with a growing offset. Searching swaps
 * the visible list for a filtered copy and keeps the full list in cacheMemberData until the search
 * is cleared. Picking a department ends the activity with the selected members and the new
 * department id as its result.
 */
package com.elmetra.clubx.biz.club;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.MoveMemberAdapter;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.database.dao.ClubDao;
import com.elmetra.clubx.base.database.dao.impl.ClubDaoImpl;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.base.ClubDeptSelectorActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.MoveMemberPresenter;
import com.elmetra.clubx.presenter.events.GroupManagerDeptChanged;
import com.elmetra.clubx.presenter.iview.IMoveMemberView;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoveMemberActivity extends BaseActivity implements View.OnClickListener, MoveMemberAdapter.OnMemberClickListener, IMoveMemberView, CRecyclerView.OnLoadMoreListener {

    private CRecyclerView mRecyclerView;
    private MoveMemberAdapter mAdapter;
    /**
     * These list objects are handed to the adapter in init, and every later change mutates them in
     * place and then calls notifyDataSetChanged, so they must not be reassigned.
     */
    private List<MemberBean> mMemberBeanList;
    private List<DepartmentBean> mDepartmentBeanList;
    private MoveMemberPresenter mPresenter;
    private Button moveToBtn;
    private TextView toolbarTitle;
    private RelativeLayout searchLy;
    private EditText searchEt;
    private ImageView searchDeleteIv;
    /**
     * Also read by finish, which closes the search bar instead of leaving while this is true.
     */
    private boolean searchIsShowing = false;
    private String keyword;
    /**
     * Number of members received so far. Zero marks the next refreshUI as a first page; after
     * pages of 20 and 20 it is 40.
     */
    private int offset;
    /**
     * Page size. A page shorter than this turns load-more off.
     */
    private int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasToolbar(false);
        setContentView(R.layout.activity_move_member);
        init();
    }

    private void init() {
        mPresenter = new MoveMemberPresenter(this);
        moveToBtn = (Button) findViewById(R.id.move_to_btn);
        mRecyclerView = (CRecyclerView) findViewById(R.id.recycle_view);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(this, 1));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MoveMemberAdapter(this, mMemberBeanList = new ArrayList<>(), mDepartmentBeanList = new ArrayList<>());
        mAdapter.setOnMemberClickListener(this);
        mRecyclerView.setXAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(this);

        searchLy = (RelativeLayout) findViewById(R.id.search_ly);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        searchEt = (EditText) findViewById(R.id.search_et);
        searchDeleteIv = (ImageView) findViewById(R.id.search_delete_iv);
        initSearch();

        // offset is still 0 here, so the first refreshUI clears both lists before filling them.
        mPresenter.getMembersAndDepts();

        moveToBtn.setOnClickListener(this);
    }

    // search related START
    private void initSearch() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the text, by typing, the delete icon or hideSearchLy, restores the full
                // list through cleanSearch.
                searchDeleteIv.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                if (s.length() == 0) {
                    cleanSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Stored in the field because search reads it from there. Whitespace-only
                    // input is rejected, but a valid keyword is kept untrimmed.
                    keyword = searchEt.getText().toString();
                    if (TextUtils.getTrimmedLength(keyword) == 0) {
                        showToast(R.string.search_cant_empty);
                    } else {
                        search();
                    }
                }
                // Returning false leaves the key event unconsumed, so default editor handling
                // still runs.
                return false;
            }
        });

        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.search_iv).setOnClickListener(this);
        searchDeleteIv.setOnClickListener(this);
    }

    /**
     * Full browse list while a filtered result is shown. Null means no search is active.
     */
    private List<MemberBean> cacheMemberData;

    /**
     * Restores the list from the snapshot; does nothing if no search has run since the last restore.
     */
    private void cleanSearch() {
        if (cacheMemberData != null) {
            mMemberBeanList.clear();
            mMemberBeanList.addAll(cacheMemberData);
            mAdapter.notifyDataSetChanged();
            cacheMemberData = null;
        }
    }

    /**
     * The snapshot is taken on the first search after a restore, so each later search filters the full list
     * rather than the previous result. The match is a case-sensitive substring test on the
     * untyped, untrimmed keyword.
     */
    private void search() {
        if (cacheMemberData == null) {
            cacheMemberData = new ArrayList<>();
            cacheMemberData.addAll(mMemberBeanList);
        }
        mMemberBeanList.clear();
        for (MemberBean memberBean : cacheMemberData) {
            if (memberBean.getName().contains(keyword)) {
                mMemberBeanList.add(memberBean);
            }
        }
        mAdapter.notifyDataSetChanged();
        // On an empty result the keyboard stays up so the user can retype.
        if (mMemberBeanList.size() == 0) {
            showToast(R.string.search_no_result2);
        } else {
            hideKeyBoard();
        }
    }

    // search related END

    private void showSearchLy() {
        // The search icon toggles: a second tap closes the bar.
        if (searchIsShowing) {
            hideSearchLy();
        } else {
            searchIsShowing = true;
            toolbarTitle.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = searchLy.getLayoutParams();
            // WRAP_CONTENT expands the search layout. hideSearchLy collapses it again with width
            // 0.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            searchLy.setLayoutParams(lp);
            showKeyBoard();
            searchEt.requestFocus();
        }
    }

    private void hideSearchLy() {
        searchIsShowing = false;
        toolbarTitle.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = searchLy.getLayoutParams();
        lp.width = 0;
        searchLy.setLayoutParams(lp);
        // If the text was already empty no change event fires, so the explicit cleanSearch below
        // still restores the list. Otherwise that call finds a null snapshot and does nothing.
        searchEt.setText("");
        hideKeyBoard();
        cleanSearch();
    }

    @Override
    public void finish() {
        if (searchIsShowing) {
            hideSearchLy();
        } else {
            super.finish();
        }
    }

    // IMoveMemberView相关 START
    @Override
    public int getClubId() {
        return UserAction.getInstance().getCurrentClubId();
    }

    @Override
    public int getDeptId() {
        // Falls back to 0 when the caller passed no dept_id extra.
        return getIntent().getIntExtra("dept_id", 0);
    }

    @Override
    public void refreshUI(List<MemberBean> members, List<DepartmentBean> depts) {
        // Department rows come only from the first page, so later pages discard theirs. A first
        // page, such as after a fresh request, clears both lists and re-enables load-more.
        if (offset != 0) {
            depts.clear();
        } else {
            mDepartmentBeanList.clear();
            mMemberBeanList.clear();
            mRecyclerView.setEnableLoadMore(true);
        }
        offset += members.size();

        // With limit 20, a page of 13 raises offset by 13 and turns load-more off.
        if (members.size() == 0 || members.size() < limit) {
            mRecyclerView.setEnableLoadMore(false);
        }
        if (cacheMemberData != null) {
            // A search is showing: the page goes only into the browse snapshot.
            cacheMemberData.addAll(members);
        } else {
            mMemberBeanList.addAll(members);
        }
        // For later pages depts was cleared above, so this adds nothing.
        mDepartmentBeanList.addAll(depts);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int getOffset() {
        return offset;
    }
    // IMoveMemberView相关 END

    // OnMemberClickListener START

    @Override
    public void onMemberSelected(int position) {
        // hasSelected scans only the visible list, so while a filter is active, selections hidden
        // by it do not count.
        moveToBtn.setVisibility(hasSelected() ? View.VISIBLE : View.GONE);
    }

    private int editIndex;

    @Override
    public void onMemberClicked(int posiiton) {
        // Remembered so the edit result can be put back at the same row. The position indexes the
        // visible list.
        editIndex = posiiton;
        Intent intent = new Intent(this, MemberEditActivity.class);
        intent.putExtra("member", mMemberBeanList.get(editIndex));
        // Request code 1025 is matched in onActivityResult.
        startActivityForResult(intent, 1025);
    }

    private boolean hasSelected() {
        for (MemberBean memberBean : mMemberBeanList) {
            if (memberBean.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like hasSelected, this reads only the visible list.
     */
    private ArrayList<MemberBean> getSelectedMembers() {
        ArrayList<MemberBean> selectedMembers = new ArrayList<>();
        for (MemberBean memberBean : mMemberBeanList) {
            if (memberBean.isSelected()) {
                selectedMembers.add(memberBean);
            }
        }
        return selectedMembers;
    }

    // OnMemberClickListener END

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.search_iv:
                showSearchLy();
                break;
            case R.id.search_delete_iv:
                searchEt.setText("");
                break;
            case R.id.move_to_btn:
                // Request code 1024 is matched in onActivityResult. Single mode means at most one
                // department is expected back.
                new ClubDeptSelectorActivity.Builder(this, 1024)
                        .setSelectMode(ClubDeptSelectorActivity.SELECTMODE.SINGLE)
                        .setClubId(getClubId())
                        .setCurrentDeptName(ClubCache.init().getCurrentClub().getName())
                        .needCache(true)
                        .start();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1024) { // ClubDeptSelectorActivity
                List<DepartmentBean> departmentBeanList = data.getParcelableArrayListExtra("dept");
                // A cancelled or empty choice leaves the activity open with its selection intact.
                if (departmentBeanList == null || departmentBeanList.size() == 0) {
                    return;
                }
                DepartmentBean departmentBean = departmentBeanList.get(0);
                Intent intent = new Intent();
                // The caller receives the selected members under "member" and the chosen
                // department id under "new_dept".
                intent.putParcelableArrayListExtra("member", getSelectedMembers());
                intent.putExtra("new_dept", departmentBean.getId());
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == 1025) { // MemberEditActivity
                MemberBean memberBean = data.getParcelableExtra("member");
                boolean is_delete = data.getBooleanExtra("is_delete", false);
                // The old entry is removed first and the edited one reinserted at editIndex, so
                // the row keeps its position. indexOf uses MemberBean's equals to find the
                // matching snapshot entry; -1 means no search is active or no match was found.
                MemberBean oldMember = mMemberBeanList.remove(editIndex);
                int cacheIndex = cacheMemberData == null ? -1 : cacheMemberData.indexOf(oldMember);
                if (is_delete) {
                    // Department counts are adjusted using the department id of the member
                    // returned by the edit screen.
                    onMemberRemoved(memberBean);
                    if (cacheIndex >= 0) {
                        cacheMemberData.remove(cacheIndex);
                    }
                } else {
                    // Mirroring the change into the snapshot keeps the edit visible after the
                    // search is cleared.
                    mMemberBeanList.add(editIndex, memberBean);
                    if (cacheIndex >= 0) {
                        cacheMemberData.set(cacheIndex, memberBean);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 在成员管理页面更新人数，从该部门往上依次更新人数
     */
    private void onMemberRemoved(MemberBean memberBean) {
        // Collects the member's ancestor departments and, when it is found, its own department.
        ClubDao clubDao = new ClubDaoImpl();
        List<DepartmentBean> departmentBeanList = clubDao.getParentDepts(memberBean.getDepartment_id());
        DepartmentBean deptBean = clubDao.getDepartmentById(memberBean.getDepartment_id());
        if (deptBean != null) {
            departmentBeanList.add(deptBean);
        }
        for (DepartmentBean departmentBean : departmentBeanList) {
            // setCount(-1) is applied to each collected department, and then a
            // GroupManagerDeptChanged event is posted for it on the default EventBus.
            departmentBean.setCount(-1);
            EventBus.getDefault().post(new GroupManagerDeptChanged(departmentBean));
        }
    }

    @Override
    public void onLoadMore() {
        // offset is now nonzero, so refreshUI appends this page instead of replacing the list.
        mPresenter.getMembersAndDepts();
    }
}
