/*
 * Lets the user pick departments and members of a club, one department level per screen, and
 * returns the picks to the caller as an activity result. The activity implements ISelectorView. It
 * exposes its show mode, club, department, page size and offset, and receives loaded pages in
 * refreshView, which merges them into departmentData and memberData for the adapter. The picks
 * live in selectedDept and selectedMember. They are seeded from the bundle that Builder.start
 * packs. Opening a sub-department starts another instance with request code 1024 and the current
 * picks. When that instance confirms, its lists replace these and this screen also finishes OK, so
 * a confirm unwinds the whole chain.
 */
package com.elmetra.clubx.biz.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.DeptAndMembersAdapter;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.presenter.DeptAndMembersSelectorPresenter;
import com.elmetra.clubx.presenter.iview.ISelectorView;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DeptAndMembersSelectorActivity extends BaseActivity implements DeptAndMembersAdapter.OnContactClickListener,
        ISelectorView, CRecyclerView.OnLoadMoreListener {
    private CRecyclerView mRecycleView;

    private DeptAndMembersAdapter adapter;
    private TextView selectSubmitTv;
    /**
     * When true, the bottom strip is shown and selectedDeptLy and selectSubmitTv are set.
     * Otherwise both stay null, so updateBottomSeletedDept may only run in this mode.
     */
    private boolean isShowBottomMode;
    private LinearLayout selectedDeptLy;
    private SELECTMODE mSelectMode;
    private SELECTLIMIT mSelectLimit;
    private SHOWMODE mShowMode;
    private int club_id;
    private int dept_id;
    /**
     * Read from the bundle and forwarded to child selectors in onDeptClick.
     */
    private int role;
    /**
     * Page size reported by getLimit. A page with fewer members than this turns load-more off.
     */
    private int limit = 20;
    /**
     * Number of members received so far. Zero means no page has arrived yet, which refreshView
     * uses to choose between replacing and appending.
     */
    private int offset;
    /**
     * When false, a department whose count is 0 cannot be selected.
     */
    private boolean select0Person;

    /**
     * Stays null unless the bundle's hide_dept list is non-empty. removeHiddenDepts drops each id
     * once it has matched.
     */
    private Set<Integer> hideDeptIds;

    private ArrayList<DepartmentBean> selectedDept;
    /**
     * selectedDept and selectedMember are the lists returned in the result. blockMember holds
     * members that onMemberSelected refuses.
     */
    private ArrayList<MemberBean> selectedMember;
    private ArrayList<MemberBean> blockMember;

    /**
     * Ids of the starting picks, fixed after initIntentData. refreshView uses them to mark newly
     * loaded beans as selected.
     */
    private Set<Integer> autoSelectedDeptId;
    private Set<String> autoSelectedMemberId;


    /**
     * The lists handed to the adapter. refreshView fills them in place before
     * notifyDataSetChanged.
     */
    private List<DepartmentBean> departmentData;
    private List<MemberBean> memberData;

    private DeptAndMembersSelectorPresenter mPresenter;
    private boolean isFromCreatePK;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because initIntentData and init look up views.
        setContentView(R.layout.activity_dept_and_members_selector);
        setToolbarTitle(R.string.please_select);
        init();
    }

    private void init() {
        // Runs before the adapter is built, because the adapter takes mSelectLimit.
        initIntentData();
        mRecycleView = (CRecyclerView) findViewById(R.id.recycle_view);

        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.addItemDecoration(new SpaceItemDecoration(this, 1));

        adapter = new DeptAndMembersAdapter(this, departmentData = new ArrayList<>(), memberData = new ArrayList<>(), mSelectLimit);
        adapter.setFromCreatePK(isFromCreatePK);
        adapter.setOnContactClickListener(this);
        mRecycleView.setXAdapter(adapter);
        mRecycleView.setOnLoadMoreListener(this);

        mPresenter = new DeptAndMembersSelectorPresenter(this);
        // First load; offset is still 0 here.
        mPresenter.getDatas();
    }

    /**
     * Relies on Builder.start putting every list key, with empty lists for unset ones, so the
     * loops below can iterate without checks.
     */
    private void initIntentData() {
        selectedDept = new ArrayList<>();
        selectedMember = new ArrayList<>();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mSelectMode = (SELECTMODE) bundle.getSerializable("select_mode");
        mSelectLimit = (SELECTLIMIT) bundle.getSerializable("select_limit");
        mShowMode = (SHOWMODE) bundle.getSerializable("show_mode");
        club_id = bundle.getInt("club_id");
        dept_id = bundle.getInt("dept_id");
        role = bundle.getInt("role");
        select0Person = bundle.getBoolean("select0Person");
        isFromCreatePK = bundle.getBoolean("isFromCreatePK");

        // The starting picks go into the result lists at once, so confirming without changes
        // returns them unchanged.
        List<DepartmentBean> tmpDept = bundle.getParcelableArrayList("dept");
        selectedDept.addAll(tmpDept);
        autoSelectedDeptId = new HashSet<>();
        for (DepartmentBean tmpD : tmpDept) {
            autoSelectedDeptId.add(tmpD.getId());
        }

        List<MemberBean> tmpMember = bundle.getParcelableArrayList("member");
        selectedMember.addAll(tmpMember);
        autoSelectedMemberId = new HashSet<>();
        for (MemberBean tmpM : tmpMember) {
            autoSelectedMemberId.add(tmpM.getUser_id());
        }


        isShowBottomMode = bundle.getBoolean("isShowBottomMode");
        List<DepartmentBean> hideDepts = bundle.getParcelableArrayList("hide_dept");
        if (hideDepts.size() > 0) {
            hideDeptIds = new HashSet<>();
            for (DepartmentBean departmentBean : hideDepts) {
                hideDeptIds.add(departmentBean.getId());
            }
        }

        // The contains check in onMemberSelected depends on how MemberBean defines equality.
        blockMember = bundle.getParcelableArrayList("blockMember");

        // In bottom mode the submit text returns RESULT_OK, just as the confirm menu item does in
        // the other mode.
        if (isShowBottomMode) {
            findViewById(R.id.bottom_selected_dept_ly).setVisibility(View.VISIBLE);
            selectedDeptLy = (LinearLayout) findViewById(R.id.selected_dept_ly);
            selectSubmitTv = (TextView) findViewById(R.id.selecte_submit);
            selectSubmitTv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    resultOK(true);
                }
            });
        }
    }


    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Bottom mode gets the select-all menu; otherwise the confirm menu is shown.
        if (isShowBottomMode) {
            getMenuInflater().inflate(R.menu.allselect_menu, menu);
        } else {
            getMenuInflater().inflate(R.menu.confirm_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_all_select:
                selectAllDept();
                break;
            case R.id.menu_confirm:
                resultOK(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reachable only from the bottom-mode menu, so selectedDeptLy and selectSubmitTv are set.
     * If every loaded department is selected, everything is toggled off. Otherwise the selection is
     * rebuilt from the loaded departments only.
     */
    private void selectAllDept() {
        // An empty departmentData leaves allSelected true, so the clearing branch runs and only
        // resets the strip and the counter.
        boolean allSelected = true;
        for (DepartmentBean departmentBean : departmentData) {
            if (!departmentBean.isSelected()) {
                allSelected = false;
                break;
            }
        }
        if (allSelected) {
            selectedDept.clear();
            selectedDeptLy.removeAllViews();
            for (DepartmentBean departmentBean : departmentData) {
                departmentBean.setSelected(false);
                // After removeAllViews no chip matches, so this call only rewrites the counter,
                // here to submit(0).
                updateBottomSeletedDept(departmentBean, false);
            }
        } else {
            selectedDept.clear();
            selectedDeptLy.removeAllViews();
            for (DepartmentBean departmentBean : departmentData) {
                departmentBean.setSelected(true);
                selectedDept.add(departmentBean);
                // Each call appends a chip and rewrites the counter. With three departments the
                // label ends at submit(3).
                updateBottomSeletedDept(departmentBean, true);
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Example with limit 20: the first page brings 20 members, so offset becomes 20 and load-more
     * stays on. The next page brings 7, so offset becomes 27 and load-more turns off. An empty
     * first page shows the blank layout and leaves the lists untouched.
     */
    @Override public void refreshView(List<DepartmentBean> depts, List<MemberBean> members) {

        if (offset == 0 && depts.size() == 0 && members.size() == 0) {
            findViewById(R.id.blank_ly).setVisibility(View.VISIBLE);
            mRecycleView.setEnableLoadMore(false);
        } else {
            if (offset != 0) {
                // Departments are taken from the first page only. On later pages the incoming list
                // is emptied and only members are appended.
                depts.clear();
            } else {
                departmentData.clear();
                memberData.clear();
                if (getShowMode() == SHOWMODE.BOTH || getShowMode() == SHOWMODE.MEMBER) {
                    // Load-more is enabled only when members are shown; the check below can still
                    // turn it off for a short page.
                    mRecycleView.setEnableLoadMore(true);
                }
            }
            offset += members.size();
            if (members.size() == 0 || members.size() < limit) {
                mRecycleView.setEnableLoadMore(false);

            }

            // Hidden departments are removed before auto-selection, so a hidden department never
            // gets a chip.
            removeHiddenDepts(depts);

            // Auto-selected departments get their chip only when they are loaded. The counter
            // still counts every entry of selectedDept.
            if (autoSelectedDeptId != null && autoSelectedDeptId.size() > 0) {
                for (DepartmentBean departmentBean : depts) {
                    if (autoSelectedDeptId.contains(departmentBean.getId())) {
                        departmentBean.setSelected(true);
                        if (isShowBottomMode) {
                            updateBottomSeletedDept(departmentBean, true);
                        }
                    }
                }
            }

            if (autoSelectedMemberId != null && autoSelectedMemberId.size() > 0) {
                for (MemberBean memberBean : members) {
                    if (autoSelectedMemberId.contains(memberBean.getUser_id())) {
                        memberBean.setSelected(true);
                    }
                }
            }

            if (isShowBottomMode) {

            }
            departmentData.addAll(depts);
            memberData.addAll(members);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each hidden id removes at most one department and is then dropped from the set. For example,
     * hide {5} with depts [3,5,7] gives [3,7], and later calls return early.
     */
    private void removeHiddenDepts(List<DepartmentBean> depts) {
        if (hideDeptIds == null || hideDeptIds.size() == 0) {
            return;
        }
        Iterator<DepartmentBean> departmentBeanIterator = depts.iterator();
        while (departmentBeanIterator.hasNext()) {
            DepartmentBean departmentBean = departmentBeanIterator.next();
            if (hideDeptIds.contains(departmentBean.getId())) {
                departmentBeanIterator.remove();
                hideDeptIds.remove(departmentBean.getId());
            }
        }
    }

    /**
     * These ISelectorView getters return the values read from the bundle.
     */
    @Override public SHOWMODE getShowMode() {
        return mShowMode;
    }

    @Override public int getClubId() {
        return club_id;
    }

    @Override public int getDeptId() {
        return dept_id;
    }

    /**
     * Opens the same selector one level down with request code 1024, passing the current
     * selections as its starting state. hide_dept is not passed on, so the child gets an empty
     * list for it.
     */
    @Override public void onDeptClick(int position) {
        //进入下级部门选择
        DepartmentBean departmentBean = departmentData.get(position);
        // If the child returns OK, onActivityResult adopts its lists and this activity also
        // finishes.
        new Builder(this, 1024).setSelectMode(mSelectMode).setSelectLimit(mSelectLimit).setShowMode(mShowMode).setClub_id(club_id).setDept_id(departmentBean.getId()).setRole(role).setAutoSelectDept(selectedDept).setAutoSelectMember(selectedMember).setBlockMember(blockMember).select0Person(select0Person).isFromCreatePK(isFromCreatePK).start();
    }


    /**
     * Opens the member's profile and leaves the selection unchanged.
     */
    @Override public void onMemberClick(int position) {
        //查看子成员信息
        MemberBean memberBean = memberData.get(position);
        UserViewActivity.start(this, memberBean);
    }

    /**
     * position indexes departmentData, and refreshPosition is the adapter row to redraw. In SINGLE
     * mode, a second department is refused until the first is deselected, even if it is a
     * different one.
     */
    @Override public void onDeptSelect(int position, int refreshPosition) {
        DepartmentBean departmentBean = departmentData.get(position);
        boolean isSelected = !departmentBean.isSelected();

        if (isSelected) {
            if (!select0Person && departmentBean.getCount() == 0) {
                showToast(R.string.cant_select_no_person);
                return;
            }
            if (mSelectMode == SELECTMODE.SINGLE && selectedDept.size() > 0) {
                showToast(R.string.selectpr_onlyone);
                return;
            }
            selectedDept.add(departmentBean);
        } else {
            removeSelectedDeptFromList(departmentBean);
        }
        // The flag is set only after the checks pass, so a refused tap leaves the bean as it was.
        departmentBean.setSelected(isSelected);

        adapter.notifyItemChanged(refreshPosition);


        if (isShowBottomMode) {
            updateBottomSeletedDept(departmentBean, departmentBean.isSelected());
        }

    }

    /**
     * Matching by id lets a bean from the starting picks or from a child's result be removed even
     * when it is a different object from the one in departmentData. Only the first match is
     * removed.
     */
    private void removeSelectedDeptFromList(DepartmentBean departmentBean) {
        Iterator<DepartmentBean> departmentBeanIterator = selectedDept.iterator();
        while (departmentBeanIterator.hasNext()) {
            if (departmentBeanIterator.next().getId() == departmentBean.getId()) {
                departmentBeanIterator.remove();
                break;
            }
        }
    }

    /**
     * Taps are ignored unless the limit is BOTH or ONLYMEMBER. Blocked members are refused before
     * any toggle.
     */
    @Override public void onMemberSelected(int position, int refreshPosition) {
        if (mSelectLimit == SELECTLIMIT.BOTH || mSelectLimit == SELECTLIMIT.ONLYMEMBER) {
            MemberBean memberBean = memberData.get(position);

            if (blockMember.contains(memberBean)) {
                ToastUtil.showToast(R.string.pk_block_member_selected);
                return;
            }
            boolean isSelected = !memberBean.isSelected();
            if (!isSelected) {
                Iterator<MemberBean> memberBeanIterator = selectedMember.iterator();
                while (memberBeanIterator.hasNext()) {
                    if (memberBeanIterator.next().getUser_id().equals(memberBean.getUser_id())) {
                        memberBeanIterator.remove();
                        break;
                    }
                }
            } else {
                // The SINGLE check counts members apart from departments, so one department and
                // one member can be picked together.
                if (mSelectMode == SELECTMODE.SINGLE && selectedMember.size() > 0) {
                    showToast(R.string.selectpr_onlyone);
                    return;
                }
                selectedMember.add(memberBean);
            }
            memberBean.setSelected(isSelected);

            adapter.notifyItemChanged(refreshPosition);
        }
    }


    /**
     * Both outcomes carry the current lists; complete only picks RESULT_OK or RESULT_CANCELED.
     */
    private void resultOK(boolean complete) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("dept", selectedDept);
        intent.putParcelableArrayListExtra("member", selectedMember);
        setResult(complete ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        finish();
    }


    @Override public void onBackPressed() {
        // Sets the cancelled result with the current lists before the default back handling.
        resultOK(false);
        super.onBackPressed();
    }

    /**
     * Chips are tagged with the department id, and removal deletes the first chip with that tag.
     * The counter reads selectedDept.size(), so callers change selectedDept first.
     */
    private void updateBottomSeletedDept(DepartmentBean departmentBean, boolean isAdd) {
        if (!isAdd) {
            for (int i = 0; i < selectedDeptLy.getChildCount(); i++) {
                // The tag was set as a boxed int at the addView below, so this cast unboxes it.
                if ((int) selectedDeptLy.getChildAt(i).getTag() == departmentBean.getId()) {
                    selectedDeptLy.removeViewAt(i);
                    break;
                }

            }

        } else {
            TextView textView = new TextView(this);
            textView.setText(departmentBean.getName() + "、");
            textView.setTextColor(ContextCompat.getColor(this, R.color.club_base_app_blue_color));
            textView.setTag(departmentBean.getId());
            selectedDeptLy.addView(textView);
        }
        // With two departments selected, the label reads the submit string followed by (2).
        selectSubmitTv.setText(getString(R.string.submit) + "(" + selectedDept.size() + ")");
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed child selector is handled. A cancelled child leaves this screen's picks
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1024) {
            ArrayList<DepartmentBean> depts = data.getParcelableArrayListExtra("dept");
            ArrayList<MemberBean> members = data.getParcelableArrayListExtra("member");
            // The child started with these very picks, so its lists are the complete new state and
            // replace the old ones instead of being merged.
            selectedDept.clear();
            selectedMember.clear();
            selectedDept.addAll(depts);
            selectedMember.addAll(members);


            if (resultCode == Activity.RESULT_OK) {
                // Finishing here passes the adopted lists on to this activity's own caller.
                resultOK(true);
            }
        }
    }

    /**
     * offset is non-zero by now, so refreshView appends members instead of replacing them.
     */
    @Override public void onLoadMore() {
        mPresenter.getDatas();
    }

    @Override public int getLimit() {
        return limit;
    }

    @Override public int getOffset() {
        return offset;
    }

    /**
     * SINGLE limits each of the two result lists to one entry; MULTI has no limit.
     */
    public enum SELECTMODE {
        SINGLE(0), MULTI(1);
        int type;

        SELECTMODE(int type) {
            this.type = type;
        }

    }

    /**
     * BOTH and ONLYMEMBER allow member picks in onMemberSelected. The value is also passed to the
     * adapter.
     */
    public enum SELECTLIMIT {
        BOTH(0), ONLYDEPT(1), ONLYMEMBER(2),
        ONLYDEPT_NONEXT(3);
        int type;

        SELECTLIMIT(int type) {
            this.type = type;
        }
    }

    /**
     * BOTH and MEMBER turn load-more on for the first page in refreshView.
     */
    public enum SHOWMODE {
        BOTH(0), DEPT(1), MEMBER(2);
        int type;

        SHOWMODE(int type) {
            this.type = type;
        }
    }

    /**
     * Collects options and, in start, packs them under the keys initIntentData reads.
     */
    public static class Builder {
        private Fragment fragment;
        private Activity activity;

        private SELECTMODE selectMode;
        private SELECTLIMIT selectLimit;
        private SHOWMODE showMode;
        private int requestCode;
        private int club_id;
        /**
         * role defaults to -1 and select0Person to true when the setters are not called.
         */
        private int role = -1;
        private int dept_id;

        private ArrayList<DepartmentBean> hideDept;
        private ArrayList<DepartmentBean> autoSelectDept;
        private ArrayList<MemberBean> autoSelectMember;
        private ArrayList<MemberBean> blockMember;

        /**
         * Created once in the constructor, so calling start again reuses it and overwrites its
         * keys.
         */
        private Bundle bundle;
        private boolean select0Person = true;
        private boolean isFromCreatePK;

        public Builder(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
            bundle = new Bundle();
        }

        public Builder setSelectMode(SELECTMODE selectMode) {
            this.selectMode = selectMode;
            return this;
        }

        public Builder setSelectLimit(SELECTLIMIT selectLimit) {
            this.selectLimit = selectLimit;
            return this;
        }

        public Builder setShowMode(SHOWMODE showMode) {
            this.showMode = showMode;
            return this;
        }

        public Builder setClub_id(int club_id) {
            this.club_id = club_id;
            return this;
        }

        public Builder setDept_id(int dept_id) {
            this.dept_id = dept_id;
            return this;
        }

        public Builder setRole(int role) {
            this.role = role;
            return this;
        }


        public Builder setAutoSelectDept(ArrayList<DepartmentBean> autoSelectDept) {
            this.autoSelectDept = autoSelectDept;
            return this;
        }

        public Builder setAutoSelectMember(ArrayList<MemberBean> autoSelectMember) {
            this.autoSelectMember = autoSelectMember;
            return this;
        }

        public Builder setBlockMember(ArrayList<MemberBean> blockMember) {
            this.blockMember = blockMember;
            return this;
        }

        public Builder select0Person(boolean select0Person) {
            this.select0Person = select0Person;
            return this;
        }

        public Builder isFromCreatePK(boolean isFromCreatePK) {
            this.isFromCreatePK = isFromCreatePK;
            return this;
        }

        /**
         * Example: new Builder(this, 7).setDept_id(12).start() sends the current club's id, role
         * -1, select0Person true and empty lists.
         */
        public void start() {
            Intent intent = new Intent(activity != null ? activity : fragment.getContext(), DeptAndMembersSelectorActivity.class);
            bundle.putSerializable("select_mode", selectMode);
            bundle.putSerializable("select_limit", selectLimit);
            bundle.putSerializable("show_mode", showMode);
            // A club_id of 0 falls back to the current club from UserAction.
            bundle.putInt("club_id", club_id == 0 ? UserAction.getInstance().getCurrentClubId() : club_id);
            bundle.putInt("dept_id", dept_id);
            bundle.putInt("role", role);
            bundle.putBoolean("select0Person", select0Person);
            // Null lists become empty lists, which initIntentData iterates without null checks.
            bundle.putParcelableArrayList("hide_dept", hideDept == null ? new ArrayList<DepartmentBean>() : hideDept);
            bundle.putParcelableArrayList("dept", autoSelectDept == null ? new ArrayList<DepartmentBean>() : autoSelectDept);
            bundle.putParcelableArrayList("member", autoSelectMember == null ? new ArrayList<MemberBean>() : autoSelectMember);
            bundle.putParcelableArrayList("blockMember", blockMember == null ? new ArrayList<MemberBean>() : blockMember);
            bundle.putBoolean("isFromCreatePK", isFromCreatePK);

            // All options travel nested under the single bundle extra, which initIntentData
            // unpacks.
            intent.putExtra("bundle", bundle);

            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivityForResult(intent, requestCode);
            }
        }
    }
}
