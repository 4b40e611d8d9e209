/*
 * Shows the club's departments in a divider-separated vertical list. The presenter, given this
 * screen as its view, fetches the departments, toggles the loading dialog through showLoadingView
 * and hideLoadingView, and hands results to updateUI. The adapter is built on the same mList
 * instance that updateUI fills, so new rows appear once it is notified.
 */
package com.elmetra.clubx.biz.match;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.MatchDepartmentAdapter;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.presenter.MContactPresenter;
import com.elmetra.clubx.presenter.iview.IMContact;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.divideritemdecoration.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartmentActivity extends BaseActivity implements IMContact {
    MContactPresenter mPresenter;
    private CRecyclerView mRecyclerView;
    private List<DepartmentBean> mList;
    private MatchDepartmentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_department);
        setToolbarTitle(R.string.contact);
        init();
    }


    /**
     * The list and adapter must exist before getClubDepartments runs, because the presenter's
     * result is written straight into mList.
     */
    private void init() {
        mPresenter = new MContactPresenter(this);
        mList = new ArrayList<>();
        mRecyclerView = (CRecyclerView) findView(R.id.recycle_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).build());
        mAdapter = new MatchDepartmentAdapter(mList, this);
        mRecyclerView.setAdapter(mAdapter);
        mPresenter.getClubDepartments();
    }


    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingView() {
        closeLoadingDialog();
    }

    @Override
    public void updateUI(List<DepartmentBean> list) {
        // Appends rather than replaces, so if updateUI is called more than once the rows build up.
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
