/*
 * Shows a club's administrators in a refreshable, paged list and lets the user add or remove
 * administrators. SettingSUPresenter loads managers by limit and offset, and the pages arrive in
 * refreshManagers, which turns them into AdminsAdapterBean rows with header rows mixed in on the
 * first page. Role changes are queued as RoleBean entries in roleBeanList, handed out one at a
 * time through getNextRoleBean, and mPresenter.updateRole() is called after queuing. onRefresh
 * clears the queue, admins, datas and offset before reloading.
 */
package com.elmetra.clubx.biz.club;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.SettingSUAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.listener.OnItemRemoveListener;
import com.elmetra.clubx.base.entity.AdminsAdapterBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.RoleBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.presenter.SettingSUPresenter;
import com.elmetra.clubx.presenter.iview.ISettingSUView;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SettingSUActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        OnItemRemoveListener, ISettingSUView, PtrRecyclerView.OnLoadMoreListener, PtrRecyclerView.OnRefreshListener {
    private PtrRecyclerView mCRecyclerView;
    private SettingSUAdapter mClubManagerAdapter;
    private ArrayList<AdminsAdapterBean> datas;
    private SettingSUPresenter mPresenter;
    private DialogUtil mDialogUtil;
    /**
     * FIFO of pending role changes; poll returns null once it is empty.
     */
    private Queue<RoleBean> roleBeanList = new LinkedList<>();
    /**
     * Filled only from the first page with members whose admin department has club_id 0, and
     * passed to the picker as pre-selected members.
     */
    private ArrayList<MemberBean> admins = new ArrayList<>();
    /**
     * offset grows by limit after each page, so with limit 50 successive pages start at 0, 50 and
     * 100.
     */
    private int limit = 50, offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_su);
        setToolbarTitle(R.string.club_setting_su);
        init();
    }

    private void init() {
        mPresenter = new SettingSUPresenter(this);
        mCRecyclerView = (PtrRecyclerView) findViewById(R.id.recycle_view);
        mCRecyclerView.addItemDecoration(new SpaceItemDecoration(this, 1));
        mClubManagerAdapter = new SettingSUAdapter(datas = new ArrayList<>(), this);
        mClubManagerAdapter.setOnItemRemoveListener(this);
        mClubManagerAdapter.setOnItemClickListener(this);
        mCRecyclerView.setAdapter(mClubManagerAdapter);
        mCRecyclerView.setOnRefreshListener(this);
        mCRecyclerView.setOnLoadMoreListener(this);
        findViewById(R.id.add_manager_ly).setOnClickListener(this);
        mPresenter.getManagers();
    }

    @Override
    public RoleBean getNextRoleBean() {
        return roleBeanList.poll();
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public void refreshManagers(List<MemberBean> admins) {
        parseListDatas(admins);
        mClubManagerAdapter.notifyDataSetChanged();
        mCRecyclerView.setRefreshing(false);
        // A page shorter than limit marks the end: 50 rows keep load more on, 37 turn it off until
        // onRefresh turns it back on.
        if (admins.size() < limit) {
            mCRecyclerView.setEnableLoadMore(false);
        }
        // offset grows by limit even when the page was short.
        offset += limit;
        mClubManagerAdapter.notifyDataSetChanged();
    }

    private void parseListDatas(List<MemberBean> datas) {
        // An empty datas marks the first page, so header rows are built only then; later pages are
        // appended as plain member rows with no grouping.
        if (this.datas.size() == 0) {//首次加载数据。
            boolean childDeptAdded = false;
            // Header rows carry a null member; the click and remove handlers skip them through
            // isWall().
            AdminsAdapterBean aab = new AdminsAdapterBean(true, "团队管理员", "", null);
            this.datas.add(aab);
            for (MemberBean memberBean : datas) {
                // Members whose admin department has club_id 0 join admins under the first header.
                // Any other club_id goes under the second header, which is added once, before the
                // first such member. Rows keep the order received, so a club_id 0 member that
                // comes after a department member ends up below the second header.
                if (memberBean.getAdmin_department().getClub_id() == 0) {
                    admins.add(memberBean);
                    this.datas.add(new AdminsAdapterBean(false, "", "", memberBean));
                } else {
                    if (!childDeptAdded) {
                        this.datas.add(new AdminsAdapterBean(true, "部门管理员", "(您可以在管理员后台设置部门管理员)", null));
                        childDeptAdded = true;
                    }
                    this.datas.add(new AdminsAdapterBean(false, "", "", memberBean));
                }
            }
        } else {//加载更多数据
            for (MemberBean memberBean : datas) {
                this.datas.add(new AdminsAdapterBean(false, "", "", memberBean));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_manager_ly) {
            // Opens the multi-select member picker with request code 1024, pre-selecting the
            // current top-level admins; the choice comes back in onActivityResult.
            new DeptAndMembersSelectorActivity.Builder(this, 1024)
                    .setSelectMode(DeptAndMembersSelectorActivity.SELECTMODE.MULTI)
                    .setSelectLimit(DeptAndMembersSelectorActivity.SELECTLIMIT.ONLYMEMBER)
                    .setShowMode(DeptAndMembersSelectorActivity.SHOWMODE.BOTH)
                    .setAutoSelectMember(admins)
                    .start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1024) {
            // The picker returns the chosen members under "member".
            ArrayList<MemberBean> members = data.getParcelableArrayListExtra("member");
            if (members.size() != 0) {
                // Chosen members who already have a row in datas are dropped, so that only new
                // admins get an add request. The iterator's own remove is used because the list is
                // changed while it is walked.
                for (Iterator<MemberBean> iterator = members.iterator(); iterator.hasNext(); ) {
                    MemberBean memberBean = iterator.next();
                    for (AdminsAdapterBean bean : datas) {
                        // Header rows have no member and are skipped.
                        if (!bean.isWall()) {
                            MemberBean mb = bean.getAdminBean();
                            if (mb.getUser_id().equals(memberBean.getUser_id())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
                // Each remaining member becomes one add-admin RoleBean, queued in pick order, and
                // updateRole is then called once for the batch.
                for (MemberBean mb : members) {
                    RoleBean roleBean = new RoleBean();
                    roleBean.action = "add";
                    roleBean.role = "admin";
                    roleBean.user_id = mb.getUser_id();
                    roleBeanList.offer(roleBean);
                }
                mPresenter.updateRole();
            }
        }
    }

    @Override
    public void onItemRemoved(int position) {
        // Header rows cannot be removed. For a member row, a confirm dialog is shown, and only its
        // positive button queues a remove-admin request.
        if (!datas.get(position).isWall()) {
            final MemberBean memberBean = datas.get(position).getAdminBean();
            String title = String.format(getString(R.string.club_manager_remove_manager), memberBean.getName());
            // The dialog helper is created on the first removal and reused after that.
            if (mDialogUtil == null) {
                mDialogUtil = new DialogUtil(this);
            }
            mDialogUtil.createAlertDialog(title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RoleBean roleBean = new RoleBean();
                    roleBean.action = "remove";
                    roleBean.role = "admin";
                    roleBean.user_id = memberBean.getUser_id();
                    roleBeanList.offer(roleBean);
                    mPresenter.updateRole();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    @Override
    public void onItemClicked(int position) {
        // Taps on header rows do nothing; member rows open that user's profile.
        if (!datas.get(position).isWall()) {
            UserViewActivity.start(this, datas.get(position).getAdminBean());
        }
    }

    @Override
    public void onRefresh() {
        // Queued role changes that were not yet handed out are discarded along with the rows.
        roleBeanList.clear();
        admins.clear();
        datas.clear();
        // Restarting at offset 0 with datas empty makes parseListDatas rebuild the header rows.
        offset = 0;
        mCRecyclerView.setEnableLoadMore(true);
        mPresenter.getManagers();
    }

    @Override
    public void onLoadMore() {
        // Uses the current offset, which has already moved past the last page received.
        mPresenter.getManagers();
    }
}
