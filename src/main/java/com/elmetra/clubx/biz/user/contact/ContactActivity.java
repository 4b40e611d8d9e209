/*
 * Lists the departments and members under one department, or the club's top level when no "parent"
 * extra is given, and lets the user search members. The activity hands the department id, keyword,
 * offset and limit to ContactPresenter through its IContactView getters. It receives browse pages
 * in refreshUI and search results in searchComplete. The adapter wraps departmentData and
 * memberData directly, so those lists are changed in place and followed by notifyDataSetChanged.
 * The cache lists keep the browse results so that clearing a search can restore them, and tapping
 * a department opens another instance of this activity one level down.
 */
package com.elmetra.clubx.biz.user.contact;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.ContactAdapter;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.ContactPresenter;
import com.elmetra.clubx.presenter.iview.IContactView;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity implements View.OnClickListener, ContactAdapter.OnContactClickListener, IContactView,CRecyclerView.OnLoadMoreListener {
    private CRecyclerView mRecyclerView;
    private RelativeLayout searchLy;
    private TextView toolbarTitle;
    private EditText searchEt;
    private ImageView searchDeleteIv;

    /**
     * searchIsShowing tracks whether the search bar is open. searchResultShowing tracks whether
     * the displayed lists hold search results instead of browse data.
     */
    private boolean searchIsShowing = false;
    private boolean searchResultShowing = false;

    private ContactAdapter adapter;
    private List<DepartmentBean> departmentData;
    private List<MemberBean> memberData;

    /**
     * Separate copies of the browse lists that cleanSearch restores from. They stay null until
     * refreshUI handles the first non-empty page.
     */
    private List<DepartmentBean> cacheDepartmentData;
    private List<MemberBean> cacheMemberData;

    /**
     * 0 stands for the top level when no parent department was passed.
     */
    private int parent_id;
    private DepartmentBean parentBean;

    private ContactPresenter mPresenter;

    private String keyword;
    /**
     * Number of members received so far across pages, so 0 marks the first page. limit is the page
     * size.
     */
    private int offset;
    private int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasToolbar(false);
        setContentView(R.layout.activity_contact);
        init();
    }

    private void init() {
        mPresenter = new ContactPresenter(this);
        parentBean = getIntent().getParcelableExtra("parent");
        parent_id = parentBean == null ? 0 : parentBean.getId();
        mRecyclerView = (CRecyclerView)findViewById(R.id.recycle_view);
        searchLy = (RelativeLayout)findViewById(R.id.search_ly);
        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        searchEt = (EditText)findViewById(R.id.search_et);
        searchDeleteIv = (ImageView)findViewById(R.id.search_delete_iv);

        initSearch();
        searchDeleteIv.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(this, LinearLayoutManager.VERTICAL));
        departmentData = new ArrayList<>();
        memberData = new ArrayList<>();
        // The adapter keeps these exact list instances, so later code clears and refills them
        // rather than replacing them.
        adapter = new ContactAdapter(this, departmentData, memberData);
        mRecyclerView.setXAdapter(adapter);
        mRecyclerView.setOnLoadMoreListener(this);
        if(parentBean != null) {
            adapter.setCurrentDeptName(parentBean.getName());
        } else {
            adapter.setCurrentDeptName(getString(R.string.default_dept));
        }

        // Sets the header count before any data has loaded.
        resetPersonCount();

        adapter.setItemListener(this);
        mPresenter.getDatas();
    }

    private void initSearch() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchDeleteIv.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                // Emptying the field, whether by typing or through the delete icon, restores the
                // browse data through cleanSearch.
                if(s.length() == 0) {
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
                    // The keyword is stored before searchMembers so that getKeyword returns it.
                    // Blank or whitespace-only input only shows a toast.
                    keyword = searchEt.getText().toString();
                    if(TextUtils.getTrimmedLength(keyword) == 0) {
                        showToast(R.string.search_cant_empty);
                        return false;
                    }
                    mPresenter.searchMembers();
                }
                return false;
            }
        });


        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.search_iv).setOnClickListener(this);
    }

    /**
     * Resets searchResultShowing so that later pages go straight to the displayed lists again. It
     * copies the caches with addAll, so the displayed lists remain separate objects from them.
     */
    private void cleanSearch() {
        searchResultShowing = false;
        departmentData.clear();
        memberData.clear();

        if(cacheDepartmentData != null) {
            departmentData.addAll(cacheDepartmentData);
        }

        if(cacheMemberData != null) {
            memberData.addAll(cacheMemberData);
        }

        resetPersonCount();
    }

    /**
     * At the top level the count comes from the current club in ClubCache and is left unchanged
     * when no club is cached. Inside a department it is that department's count. The adapter is
     * notified here, so callers need not do it.
     */
    private void resetPersonCount() {
        if(parentBean == null) {
            ClubBean current = ClubCache.init().getCurrentClub();
            if(current != null) {
                adapter.setPersonCount(current.getPerson_count());
            }
        } else {
            adapter.setPersonCount(parentBean.getCount());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeptClick(int position) {
        // The chosen DepartmentBean becomes the "parent" extra, which the new instance reads back
        // with getParcelableExtra in init.
        DepartmentBean departmentBean = departmentData.get(position);
        Intent i = new Intent(this, ContactActivity.class);
        i.putExtra("parent", departmentBean);
        startActivity(i);
    }

    @Override
    public void onMemberClick(int position) {
        MemberBean member = memberData.get(position);
        // Passes a fixed label string along with the member.
        UserViewActivity.start(this, member, "通讯录-点击成员");
    }

    @Override
    public void refreshUI(Members m) {
        // An empty first page shows the blank layout and stops paging.
        if(offset == 0 && m.departments.size() == 0 && m.members.size() == 0) {
            findViewById(R.id.blank_ly).setVisibility(View.VISIBLE);
            mRecyclerView.setEnableLoadMore(false);
        } else {
            // Departments are taken only from the first page, so later pages contribute members
            // only.
            if(offset != 0) {
                m.departments.clear();
            } else {
                departmentData.clear();
                memberData.clear();
                mRecyclerView.setEnableLoadMore(true);
            }
            offset += m.members.size();
            // Paging stops on a short page. With limit 20, a page of 13 members ends it, while a
            // full page of 20 keeps load more enabled.
            if(m.members.size() == 0 || m.members.size() < limit) {
                mRecyclerView.setEnableLoadMore(false);
            }
            if(searchResultShowing && cacheDepartmentData != null && cacheMemberData != null) {
                // Search results stay on screen; the page goes only into the browse cache.
                cacheDepartmentData.addAll(m.departments);
                cacheMemberData.addAll(m.members);
            } else {
                departmentData.addAll(m.departments);
                memberData.addAll(m.members);
                // Fresh cache copies are made after each browse page, so cleanSearch can rebuild
                // the display from them.
                cacheDepartmentData = new ArrayList<>();
                cacheDepartmentData.addAll(departmentData);
                cacheMemberData = new ArrayList<>();
                cacheMemberData.addAll(memberData);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getDeptId() {
        return parent_id;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void searchComplete(Members m) {
        // Set first, so a browse page that arrives while results are shown goes to the caches
        // rather than the displayed lists.
        searchResultShowing = true;
        departmentData.clear();
        memberData.clear();
        if(m.departments != null) {
            departmentData.addAll(m.departments);
        }
        if(m.members != null) {
            memberData.addAll(m.members);
        }
        adapter.notifyDataSetChanged();
        if((m.members == null || m.members.size() == 0) && (m.departments == null || m.departments.size() == 0)) {
            showToast(R.string.search_no_result);
        }
        // During a search the header count shows the number of members found. resetPersonCount
        // restores the department total when the search is cleared.
        adapter.setPersonCount(m.members == null ? 0 : m.members.size());
        hideKeyBoard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.search_delete_iv:
                // Clearing the text fires the watcher, which hides this icon and restores the
                // browse data.
                searchEt.setText("");
                break;
            case R.id.search_iv:
                showSearchLy();
                break;
        }
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    /**
     * Toggles the search bar. It is shown by widening searchLy to wrap its content and hidden by
     * setting its width back to 0.
     */
    private void showSearchLy() {
        if(searchIsShowing) {
            hideSearchLy();
        } else {
            searchIsShowing = true;
            toolbarTitle.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = searchLy.getLayoutParams();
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
        // cleanSearch is also called directly below, so browse data and the count are restored
        // whenever the bar closes.
        searchEt.setText("");
        hideKeyBoard();
        cleanSearch();
    }

    @Override
    public void finish() {
        // While the search bar is open, the left button and any other caller of finish close the
        // bar instead of leaving the screen.
        if(searchIsShowing) {
            hideSearchLy();
        } else {
            super.finish();
        }
    }

    @Override
    public void onLoadMore() {
        // offset already counts the members loaded, so repeating the same request fetches the next
        // page.
        mPresenter.getDatas();
    }
}
