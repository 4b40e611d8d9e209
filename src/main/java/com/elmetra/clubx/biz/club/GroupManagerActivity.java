/*
 * Shows one level of a club's department tree: the sub-departments and a paged list of members of
 * the current department, or of the club root when no department was passed in. A GroupPresenter
 * does the loading and edits. It reads its inputs back through getters such as getDeptId,
 * getLimitAndOffset, getEditMember and getNextMember, and returns results through updateUI,
 * removeComplete and setNewDeptName. Head-count changes travel between stacked instances of this
 * screen as EventBus events: refreshDeptList and onMemberRemoved post signed deltas per
 * department, and deptChanged adds them to the matching rows and the header count. Child screens
 * report back through request codes 1024 to 1027, which onActivityResult routes to a reload, a
 * member move, a member update or a rename.
 */
package com.elmetra.clubx.biz.club;

import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.GroupManagerAdapter;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.database.dao.ClubDao;
import com.elmetra.clubx.base.database.dao.impl.ClubDaoImpl;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.common.TextResultActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.GroupPresenter;
import com.elmetra.clubx.presenter.events.GroupManagerDeptChanged;
import com.elmetra.clubx.presenter.events.GroupManagerMemberChanged;
import com.elmetra.clubx.presenter.iview.IGroupView;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.CLoadingDialog;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupManagerActivity extends BaseActivity implements
        View.OnClickListener, GroupManagerAdapter.OnGroupManagerClickListener,
        IGroupView, CRecyclerView.OnLoadMoreListener {
    private CRecyclerView mRecyclerView;
    /**
     * These two lists are the same instances handed to the adapter in init, so they are always
     * changed in place and followed by notifyDataSetChanged; assigning new lists would leave the
     * adapter showing the old ones.
     */
    private List<DepartmentBean> departmentData;
    private ArrayList<MemberBean> memberData;
    private GroupManagerAdapter adapter;
    private CTextView toolbarTitle;
    private CTextView toolbarRemoveDept;
    private String parentName;
    private int club_id;
    /**
     * Null means the club root: getDeptId then returns 0 and getCurrentName returns an empty name.
     */
    private DepartmentBean currentDept;
    private GroupPresenter mPresenter;
    /**
     * Set before presenter.removeDept runs and read back by the presenter through getRemoveDeptId.
     */
    private int removeDeptId;
    private String newDeptName;
    private DialogUtil mDialogUtil;
    /**
     * The member being edited or removed; the presenter reads it through getEditMember, and
     * onMemberUpdated compares its department id with the edited copy's.
     */
    private MemberBean editMember;
    private CLoadingDialog mCLoadingDialog;
    private CTextView addMemberTv;
    private View lineView;
    /**
     * Created and filled by updateMemberDept; the presenter drains it one member at a time through
     * getNextMember, whose poll returns null once it is empty, so getNextMember must not run
     * before updateMemberDept.
     */
    private Queue<MemberBean> mMemberBeanQueue;
    private ClubDao clubDao;
    /**
     * Number of member rows already loaded, used as the start of the next page; setting it to 0
     * makes the next fetch a fresh first page.
     */
    private int offset;
    private int limit = 20;
    /**
     * Set by reload while the screen is not resumed, so the fetch happens in onResume instead.
     */
    private boolean reloadOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasToolbar(false);
        setContentView(R.layout.activity_group_manager);
        init();
    }

    private void init() {
        clubDao = new ClubDaoImpl();
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // The club id comes from the current user's club, not from the intent; only the department
        // arrives as an extra.
        club_id = UserAction.getInstance().getCurrentClubId();
        currentDept = intent.getParcelableExtra("current_dept");
        // Must run after currentDept is read, because cleanDeptCache decides by getDeptId; on the
        // root screen it clears the club's cached departments.
        cleanDeptCache();
        parentName = intent.getStringExtra("parent_name");
        addMemberTv = (CTextView) findViewById(R.id.add_member);
        lineView = findViewById(R.id.line_v);
        toolbarTitle = (CTextView) findViewById(R.id.toolbar_title);
        toolbarRemoveDept = (CTextView) findViewById(R.id.remove_dept);
        if (!StringUtil.isEmpty(getCurrentName())) {
            toolbarTitle.setText(getCurrentName());
        }
        mPresenter = new GroupPresenter(this);
        mRecyclerView = (CRecyclerView) findViewById(R.id.recycle_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(this, 1));
        departmentData = new ArrayList<>();
        memberData = new ArrayList<>();
        adapter = new GroupManagerAdapter(this, departmentData, memberData, getCurrentName(), parentName);
        adapter.setOnItemClickListener(this);
        // Header count is the club's total at the root and the department's own count otherwise;
        // with no cached current club the count is left unset.
        if (currentDept == null) {
            ClubBean clubBean = ClubCache.init().getCurrentClub();
            if (clubBean != null)
                adapter.setPersonCount(clubBean.getPerson_count());
        } else {
            adapter.setPersonCount(currentDept.getCount());
        }
        mRecyclerView.setXAdapter(adapter);
        mRecyclerView.setOnLoadMoreListener(this);
        // offset is still 0 here, so this loads the first page.
        refreshUI();
        findViewById(R.id.add_department).setOnClickListener(this);
        addMemberTv.setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);
        toolbarRemoveDept.setOnClickListener(this);
    }

    @Override
    public void updateUI(Members members, int offset) {
        // A non-zero offset marks a load-more page: its departments are dropped because the first
        // page already showed them, and its members are appended.
        if (offset != 0) {
            members.departments.clear();
        } else {
            departmentData.clear();
            memberData.clear();
        }
        // Example with limit 20: a first page of 20 members sets offset to 20 and keeps load-more
        // on; a next page of 7 sets offset to 27 and turns it off.
        this.offset = offset + members.members.size();
        if (members.members.size() == 0 || members.members.size() < limit) {
            mRecyclerView.setEnableLoadMore(false);
        } else {
            mRecyclerView.setEnableLoadMore(true);
        }
        departmentData.addAll(members.departments);
        memberData.addAll(members.members);
        adapter.notifyDataSetChanged();
        // Runs after the lists are filled, since the remove button's state depends on the new row
        // counts.
        removeDeptHideOrShow();
        // The departments are cached under this club and department id; a first page replaces the
        // cache (a department may have been added). On load-more pages the list is already empty,
        // because it was cleared above.
        if (offset == 0) {
            clubDao.removeDeptCache(getClubId(), getDeptId());
        }
        new ClubDaoImpl().insertDeptCache(getClubId(), getDeptId(), adapter.getPersonCount(), members.departments);
        // The add-member entry and its divider are shown only while at least one member row is
        // loaded.
        addMemberTv.setVisibility(memberData.size() > 0 ? View.VISIBLE : View.GONE);
        lineView.setVisibility(memberData.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getDeptId() {
        return currentDept != null ? currentDept.getId() : 0;
    }

    public String getCurrentName() {
        return currentDept != null ? currentDept.getName() : "";
    }

    @Override
    public int getClubId() {
        return club_id;
    }

    @Override
    public int getRemoveDeptId() {
        return removeDeptId;
    }

    @Override
    public MemberBean getEditMember() {
        return editMember;
    }

    @Override
    public void removeComplete(int deptId) {
        clubDao.removeDeptCache(club_id, deptId);
        if (deptId == getDeptId()) {
            setResult(RESULT_OK);
            finish();
        } else {
            offset = 0;
            refreshUI();
        }
    }

    @Override
    public MemberBean getNextMember() {
        return mMemberBeanQueue.poll();
    }

    @Override
    public String getNewDeptName() {
        return newDeptName;
    }

    @Override
    public void onClick(View v) {
        // Adding a department returns under 1024, which reloads; adding members returns under
        // 1025, which moves the picked members into this department.
        if (v.getId() == R.id.add_department) {
            Intent intent = new Intent(this, AddDepartmentActivity.class);
            intent.putExtra("parent_id", getDeptId());
            intent.putExtra("parent_name", getCurrentName());
            startActivityForResult(intent, 1024);
        } else if (v.getId() == R.id.add_member) {
            Intent intent = new Intent(this, MoveMemberActivity.class);
            intent.putExtra("dept_id", getDeptId());
            startActivityForResult(intent, 1025);
        } else if (v.getId() == R.id.left_btn) {
            finish();
        } else if (v.getId() == R.id.remove_dept) {
            removeDept();
        }
    }

    private void removeDept() {
        // The dialog helper is created on first use and reused by the other confirmations.
        if (mDialogUtil == null) {
            mDialogUtil = new DialogUtil(this);
        }
        mDialogUtil.createAlertDialog(getString(R.string.club_manager_remove_dept) + getCurrentName(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is recorded only on confirm, just before the presenter reads it;
                        // cancel does nothing.
                        removeDeptId = getDeptId();
                        mPresenter.removeDept();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    private void removeDeptHideOrShow() {
        // Hidden at the root; elsewhere the button is enabled, in the darker color and with a
        // listener, only when the loaded department has no members and no sub-departments, and
        // otherwise its listener is removed so a tap does nothing.
        if (getDeptId() == 0) {
            toolbarRemoveDept.setVisibility(View.GONE);
        } else {
            toolbarRemoveDept.setVisibility(View.VISIBLE);
            if (memberData.size() == 0 && departmentData.size() == 0) {
                toolbarRemoveDept.setTextColor(ContextCompat.getColor(this, R.color.club_base_text_color666));
                toolbarRemoveDept.setOnClickListener(this);
            } else {
                toolbarRemoveDept.setTextColor(ContextCompat.getColor(this, R.color.club_base_text_color999));
                toolbarRemoveDept.setOnClickListener(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; for 1025 to 1027 the data intent must be non-null.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1024) {
                offset = 0;
                refreshUI();
            } else if (requestCode == 1025) {
                updateMemberDept(data);
            } else if (requestCode == 1026) {
                onMemberUpdated(data);
            } else if (requestCode == 1027) {
                // The new name arrives under the result extra, and the presenter applies it
                // through getNewDeptName.
                newDeptName = data.getStringExtra("result");
                mPresenter.updateDeptName();
            }
        }
    }

    private void onMemberUpdated(Intent data) {
        // Matches by user id and puts the edited copy back at the same index so the row keeps its
        // place.
        MemberBean memberBean = data.getParcelableExtra("member");
        boolean isDelete = data.getBooleanExtra("is_delete", false);
        for (int i = 0; i < memberData.size(); i++) {
            if (memberData.get(i).getUser_id().equals(memberBean.getUser_id())) {
                memberData.remove(i);
                // A deletion drops the row, posts -1 deltas for the member's department chain and
                // reloads, then returns before the department comparison.
                if (isDelete) {
                    adapter.notifyDataSetChanged();
                    onMemberRemoved(memberBean);
                    reload();
                    return;
                }
                memberData.add(i, memberBean);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        // editMember still holds the bean from before the edit, so a differing department id means
        // the member was moved; the departments then get +1 and -1 deltas.
        if (editMember.getDepartment_id() != memberBean.getDepartment_id()) {
            refreshDeptList(memberBean);
        }
    }

    private void updateMemberDept(Intent data) {
        // A new_dept that is absent defaults to 0, the root id.
        List<MemberBean> members = data.getParcelableArrayListExtra("member");
        int new_dept_id = data.getIntExtra("new_dept", 0);
        mMemberBeanQueue = new LinkedList<>();
        for (MemberBean memberBean : members) {
            // The previous department is kept as old_department_id before the new one is set, so
            // later handlers can tell a move from a plain edit.
            memberBean.setOld_department_id(memberBean.getDepartment_id());
            memberBean.setDepartment_id(new_dept_id);
            mMemberBeanQueue.offer(memberBean);
        }
        mPresenter.updateMemberDept();
    }

    @Override
    public void refreshUI() {
        mPresenter.getData();
    }

    /**
     * Collects the member's department and its ancestors from the local cache, marks each with -1
     * and posts it; each receiver's deptChanged then subtracts one from that row. The cached beans
     * themselves get the -1 count.
     */
    @Override
    public void onMemberRemoved(MemberBean memberBean) {
        offset = 0;
        List<DepartmentBean> departmentBeanList = clubDao.getParentDepts(memberBean.getDepartment_id());
        DepartmentBean deptBean = clubDao.getDepartmentById(memberBean.getDepartment_id());
        if (deptBean != null) {
            departmentBeanList.add(deptBean);
        }
        for (DepartmentBean departmentBean : departmentBeanList) {
            departmentBean.setCount(-1);
            EventBus.getDefault().post(new GroupManagerDeptChanged(departmentBean));
        }
    }

    @Override
    public void onDeptClickListener(int position) {
        DepartmentBean departmentBean = departmentData.get(position);
        // Opens a nested instance of this screen under 1024, so a child that ends with RESULT_OK,
        // for example after removing itself, makes this level reload.
        Intent intent = new Intent(this, GroupManagerActivity.class);
        intent.putExtra("current_dept", departmentBean);
        intent.putExtra("parent_name", getCurrentName());
        startActivityForResult(intent, 1024);
    }

    @Override
    public void onMemberClickListener(int position) {
        MemberBean memberBean = memberData.get(position);
        // After this screen's department was renamed, the member's department name is patched
        // before the editor opens, so the editor shows the new name.
        if (!StringUtil.isEmpty(newDeptName)) {
            memberBean.getDepartment().setName(newDeptName);
        }
        Intent intent = new Intent(this, MemberEditActivity.class);
        editMember = memberBean;
        intent.putExtra("member", memberBean);
        startActivityForResult(intent, 1026);
    }

    @Override
    public void onDeptRemoveListener(int position) {
        if (mDialogUtil == null) {
            mDialogUtil = new DialogUtil(this);
        }
        DepartmentBean departmentBean = departmentData.get(position);
        // Unlike removeDept, the id is recorded when the dialog opens, not when it is confirmed.
        removeDeptId = departmentBean.getId();
        mDialogUtil.createAlertDialog(getString(R.string.club_manager_remove_dept) + departmentBean.getName(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.removeDept();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    @Override
    public void onMemberRemoveListener(int position) {
        if (mDialogUtil == null) {
            mDialogUtil = new DialogUtil(this);
        }
        // Declared final so the confirm listener can store it in editMember just before the
        // presenter removes it.
        final MemberBean memberBean = memberData.get(position);
        mDialogUtil.createAlertDialog(getString(R.string.club_manager_remove_member) + memberBean.getName(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editMember = memberBean;
                        mPresenter.removeMember();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    @Override
    public void onSetDeptManagerListener() {
        // Started without a result code, so nothing on this screen reloads when it returns.
        Intent intent = new Intent(this, SettingDeptMangerActivity.class);
        intent.putExtra("dept_id", getDeptId());
        intent.putExtra("dept_name", getCurrentName());
        startActivity(intent);
    }

    @Override
    public void onDeptNameClicked() {
        Intent intent = new Intent(this, TextResultActivity.class);
        intent.putExtra("title", getString(R.string.department_name));
        intent.putExtra("hint", getString(R.string.department_name_hint));
        intent.putExtra("text", getCurrentName());
        // The editor is prefilled with the current name and limited to the length set in
        // resources; its result comes back under 1027.
        intent.putExtra("maxlength", getResources().getInteger(R.integer.club_dept_name_max_length));
        startActivityForResult(intent, 1027);
    }

    @Override
    public void setNewDeptName(String newDeptName) {
        // Kept so later member edits patch the new name (see onMemberClickListener), and passed to
        // the adapter for the header.
        this.newDeptName = newDeptName;
        adapter.setDeptName(newDeptName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void memberChanged(GroupManagerMemberChanged groupManagerMemberChanged) {
        MemberBean memberBean = groupManagerMemberChanged.memberBean;
        // Only moves between departments reach refreshMemberList; edits that keep the department
        // are ignored here.
        if (memberBean.getOld_department_id() != memberBean.getDepartment_id()) {
            refreshMemberList(memberBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deptChanged(GroupManagerDeptChanged deptChanged) {
        DepartmentBean departmentBean = deptChanged.departmentBean;
        for (int i = 0; i < departmentData.size(); i++) {
            DepartmentBean eachDepartment = departmentData.get(i);
            if (eachDepartment.getId() == departmentBean.getId()) {
                // The event's count is a delta, not a total: a row showing 5 that receives -1
                // shows 4. The row's name is also replaced by the event's name.
                eachDepartment.setCount(eachDepartment.getCount() + departmentBean.getCount());
                eachDepartment.setName(departmentBean.getName());
                adapter.notifyDataSetChanged();
                break;
            }
        }
        // A nested screen only updates its header for events about its own department; the root
        // screen re-reads the club total from ClubCache on every event, which requires a cached
        // current club.
        if (currentDept != null) {
            if (departmentBean.getId() == currentDept.getId()) {
                currentDept.setCount(currentDept.getCount() + departmentBean.getCount());
                adapter.setPersonCount(currentDept.getCount());
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.setPersonCount(ClubCache.init().getCurrentClub().getPerson_count());
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshMemberList(MemberBean memberBean) {
        // Reloads when this screen shows the member's old or new department, or an ancestor of the
        // old one; both checks can match and call reload twice.
        if (memberBean.getDepartment_id() == getDeptId() || memberBean.getOld_department_id() == getDeptId()) {
            reload();
        }
        List<DepartmentBean> parentDepts = clubDao.getParentDepts(memberBean.getOld_department_id());
        for (int i = 0; i < parentDepts.size(); i++) {
            DepartmentBean departmentBean = parentDepts.get(i);
            if (departmentBean.getId() == getDeptId()) {
                reload();
                break;
            }
        }
    }

    /**
     * A screen under the member editor reloads when it is back on top, after the editor's result
     * has sent its head-count deltas, so the reloaded rows do not count the move twice.
     */
    private void reload() {
        offset = 0;
        // A resumed screen fetches at once; one still under another screen sets the flag and
        // fetches in onResume.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            refreshUI();
        } else {
            reloadOnResume = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume) {
            // The flag is cleared first, so one deferred reload runs once however many reload
            // calls set it.
            reloadOnResume = false;
            refreshUI();
        }
    }

    private void refreshDeptList(MemberBean memberBean) {
        // Builds +1 entries for the new department and its ancestors and -1 entries for the old
        // chain. A department present in both chains cancels out: removedRepeat drops its +1 entry
        // and no -1 is added. Example: moving from A/B to A/C yields +1 for A and C, then A is
        // found in the old chain, so only C +1 and B -1 are posted. The entries are new beans, so
        // the cached ones keep their counts.
        Set<Integer> ids = new HashSet<>();
        HashSet<Integer> removeIds = new HashSet<>();
        List<DepartmentBean> newDepts = new ArrayList<>();
        // 新部门 +1
        List<DepartmentBean> parentList = clubDao.getParentDepts(memberBean.getDepartment_id());
        DepartmentBean departBean = clubDao.getDepartmentById(memberBean.getDepartment_id());
        if (departBean != null) {
            parentList.add(departBean);
        }
        for (DepartmentBean departmentBean : parentList) {
            DepartmentBean deptBean = new DepartmentBean();
            deptBean.setId(departmentBean.getId());
            deptBean.setName(departmentBean.getName());
            deptBean.setCount(1);
            newDepts.add(deptBean);
            ids.add(deptBean.getId());
        }
        LogUtil.d("GroupManagerActivity", "需要+1的部门:------------------");
        for (DepartmentBean departmentBean : newDepts) {
            LogUtil.d("GroupManagerActivity", departmentBean.getName() + ":" + departmentBean.getCount());
        }
        LogUtil.d("GroupManagerActivity", "------------------");
        // 旧部门-1
        LogUtil.d("GroupManagerActivity", "需要-1的部门:------------------");
        List<DepartmentBean> oldDepts = new ArrayList<>();
        List<DepartmentBean> oldParentList = clubDao.getParentDepts(memberBean.getOld_department_id());
        DepartmentBean departmentById = clubDao.getDepartmentById(memberBean.getOld_department_id());
        if (departmentById != null) {
            oldParentList.add(departmentById);
        }
        for (DepartmentBean departmentBean : oldParentList) {
            LogUtil.d("GroupManagerActivity", departmentBean.getName() + ":" + departmentBean.getCount());
            if (removedRepeat(departmentBean.getId(), newDepts)) {
                LogUtil.d("GroupManagerActivity", "但是重复,需要被过滤");
            } else {
                DepartmentBean deptBean = new DepartmentBean();
                deptBean.setId(departmentBean.getId());
                deptBean.setName(departmentBean.getName());
                deptBean.setCount(-1);
                oldDepts.add(deptBean);
            }
        }
        LogUtil.d("GroupManagerActivity", "------------------");

        LogUtil.d("GroupManagerActivity", "最终涉及变更的部门:------------------");
        for (DepartmentBean departmentBean : newDepts) {
            LogUtil.d("GroupManagerActivity", departmentBean.getName() + ":" + departmentBean.getCount());
        }
        for (DepartmentBean departmentBean : oldDepts) {
            LogUtil.d("GroupManagerActivity", departmentBean.getName() + ":" + departmentBean.getCount());
        }
        LogUtil.d("GroupManagerActivity", "------------------");

        // The +1 and -1 entries are merged so one loop posts every delta.
        newDepts.addAll(oldDepts);

        for (DepartmentBean departmentBean : newDepts) {
            LogUtil.d("GroupManagerActivity", "发送通知:" + departmentBean.getName() + ",人数变动:" + departmentBean.getCount());
            EventBus.getDefault().post(new GroupManagerDeptChanged(departmentBean));
        }
    }

    /**
     * Removes the first bean in data whose department id equals the deptId argument and reports
     * whether one was found. It mutates the caller's list.
     */
    private boolean removedRepeat(int deptId, List<DepartmentBean> data) {
        Iterator<DepartmentBean> it = data.iterator();
        boolean removed = false;
        while (it.hasNext()) {
            if (it.next().getId() == deptId) {
                it.remove();
                removed = true;
                // Stops at the first match, so only one entry per id is removed even if data holds
                // more.
                break;
            }
        }
        return removed;
    }

    @Override
    protected void onDestroy() {
        // The root screen clears the club's department cache, and unregistering before super stops
        // EventBus from delivering events to this destroyed screen.
        cleanDeptCache();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void cleanDeptCache() {
        // Only the root screen clears the cache, where the department id is 0 or -1.
        if (getDeptId() == 0 || getDeptId() == -1) {
            clubDao.cleanDeptCache(getClubId());
        }
    }

    @Override
    public void showOperationDialog() {
        if (mCLoadingDialog == null) {
            mCLoadingDialog = new CLoadingDialog(this);
        }
        // Shown only if it is not already visible, so repeated operations reuse one dialog.
        if (!mCLoadingDialog.isShowing())
            mCLoadingDialog.show();
    }

    @Override
    public void opeationDialogSuccess() {
        // Does nothing when the dialog was never created.
        if (mCLoadingDialog != null)
            mCLoadingDialog.success();
    }

    @Override
    public void opeationDialogFail(String error) {
        if (mCLoadingDialog != null)
            mCLoadingDialog.fail(error);
    }

    @Override
    public int[] getLimitAndOffset() {
        // Index 0 holds the page size and index 1 the start row; after two full pages this returns
        // {20, 40}.
        int[] limitAndOffset = new int[2];
        limitAndOffset[0] = limit;
        limitAndOffset[1] = offset;
        return limitAndOffset;
    }

    @Override
    public void onLoadMore() {
        // With offset 0 the next fetch would be the first page, which init, reload or a result
        // handler already starts, so load-more does not fetch it again.
        if (offset != 0) {
            refreshUI();
        }
    }
}
