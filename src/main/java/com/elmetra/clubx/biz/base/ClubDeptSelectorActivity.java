/*
 * Runs a department picker for one club, showing one level of the department tree at a time and
 * collecting the user's picks in autoSelectDepts. A level's child departments come from a stored
 * DepartmentCache or, if none is stored, from ClubDeptSelectorPresenter, which reaches this
 * activity through the IClubDeptSelectorView methods. Opening a child row starts another instance
 * of this activity for request 1024 and passes it the current selection. The returned "dept" list
 * then replaces this level's selection, so picks travel up through every level. Selecting a
 * department removes its selected relatives, which are looked up through ClubDaoImpl. The Builder
 * packs the options into a "datas" bundle, and finish() always returns the selection plus an
 * "is_reset" flag.
 */
package com.elmetra.clubx.biz.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.ClubDeptSelectorAdapter;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.database.dao.impl.ClubDaoImpl;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.DepartmentCache;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.ClubDeptSelectorPresenter;
import com.elmetra.clubx.presenter.iview.IClubDeptSelectorView;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;
import com.elmetra.clubx.widget.VRDeptSelectorDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the TextWatcher for the search field, the click listener for the submit button and the
 * selected-departments bar, the adapter's row listener, and the view that the presenter drives.
 */
public class ClubDeptSelectorActivity extends BaseActivity implements TextWatcher, View.OnClickListener, ClubDeptSelectorAdapter.OnDeptClickListener, IClubDeptSelectorView {


    private TextView selectSubmitTv;
    private LinearLayout bottomSelectedLy;
    private TextView selectedDept;
    /**
     * Visible only while at least one department is selected; updateSeletedDept toggles it after
     * every change.
     */
    private ImageView arrowIv;


    private CRecyclerView recyclerView;
    private ClubDeptSelectorAdapter adapter;
    private int limit = 20;
    private int clubId;
    /**
     * An id of 0 or less means the level shown is the club itself rather than a department inside
     * it.
     */
    private int currentDeptId;
    private String currentDeptName;
    private boolean needCache;
    private boolean selectRoot;
    private boolean select0Person;
    /**
     * Departments that must not be picked at any level; this list is passed unchanged to every
     * nested level.
     */
    private ArrayList<DepartmentBean> hideDepts;
    /**
     * The running selection shared across levels; it goes out with every drill-down and is
     * replaced from each "dept" result.
     */
    private ArrayList<DepartmentBean> autoSelectDepts;
    private ClubDeptSelectorPresenter mPresenter;
    private SELECTMODE mSelectmode;
    private View toolbar;
    private View toolbarSearch;
    private EditText searchEt;
    /**
     * Routes through the overridden finish(), so a back tap during a search leaves search mode
     * instead of closing the screen.
     */
    private View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    private View headerView;
    private DepartmentBean currentDept;
    /**
     * Backing list of the adapter; search filtering clears and refills this same list in place.
     */
    private List<DepartmentBean> datas;
    private boolean isSearchMode;
    /**
     * Snapshot of the full level, taken on the first entry into search mode and used by resetDatas
     * and the filter.
     */
    private List<DepartmentBean> copyDatas;
    /**
     * Sent back as "is_reset"; it is set only when the user confirms the minimum-person dialog.
     */
    private boolean isReset;

    /**
     * 圈队选择部门，需要最小人数
     */
    private int team_min_person;
    /**
     * Chooses between RESULT_OK and RESULT_CANCELED in finish(); only resultOk sets it.
     */
    boolean isResultOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFitsSystemWindows(false);
        setHasToolbar(false);
        setContentView(R.layout.activity_club_create_vrdept_selector);
        // The title is a plain intent extra; when it is missing or empty, the select_department
        // string is used.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            initToolbar(getString(R.string.select_department));
        } else {
            initToolbar(title);
        }
        init();
    }

    //初始化Toolbar
    private void initToolbar(String title) {
        //toolbar
        toolbar = findViewById(R.id.tool_bar);
        toolbarSearch = findViewById(R.id.tool_bar_search);
        searchEt = findViewById(R.id.search_et);
        searchEt.addTextChangedListener(this);
        ((TextView) findViewById(R.id.base_title_tv)).setText(title);
        findViewById(R.id.id_tool_bar_line_view).setVisibility(View.VISIBLE);
        ImageView backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(finishListener);
        findViewById(R.id.search_back_img).setOnClickListener(finishListener);
    }

    /**
     * The order here matters: the views, datas and adapter must exist before getIntentData,
     * because it calls updateSeletedDept, which touches all of them.
     */
    private void init() {
        mPresenter = new ClubDeptSelectorPresenter(this);
        bottomSelectedLy = findViewById(R.id.bottom_selected_dept_ly);
        selectedDept = findViewById(R.id.selected_dept_tv);
        selectSubmitTv = findViewById(R.id.selecte_submit);
        arrowIv = findViewById(R.id.arrow_iv);

        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 1));
        selectSubmitTv.setOnClickListener(this);
        adapter = new ClubDeptSelectorAdapter(this, datas = new ArrayList<>());
        adapter.setOnDeptClickListener(this);
        // Installs the search header; resetDatas does nothing yet because copyDatas is still null.
        searchMode(false);
        recyclerView.setAdapter(adapter);
        getIntentData();
        adapter.setCurrentDept(currentDept);
        //如果clubId所对应的当前部门id<=0,则代表当前部门为圈，当前部门人数为圈成员数，否则为当前部门下的成员数
        if (getDeptId() <= 0) {
            ClubBean clubBean = ClubCache.init().getCurrentClub();
            // The adapter gets -1 when the cached current club is a different club from the one
            // being browsed.
            if (clubBean != null && clubBean.getId() == clubId) {
                adapter.setPersonCount(clubBean.getPerson_count());
            } else {
                adapter.setPersonCount(-1);
            }
        } else {
            adapter.setPersonCount(currentDept.getCount());
        }
        //数据初始化

        DepartmentCache cache = new ClubDaoImpl().getDeptCache(getClubId(), getDeptId());
        // A stored cache is shown directly with needCache false, so it is not written back. On a
        // miss, loading goes to the presenter, which this activity serves through getClubId,
        // getDeptId, isNeedCache and updateUI.
        if (cache != null) {
            updateUI(cache, false);
        } else {
            mPresenter.getDepts();
        }

        findViewById(R.id.selected_dept_ly).setOnClickListener(this);
    }

    /**
     * Reads the bundle built by Builder.start.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getBundleExtra("datas");
        // If no mode was given this is null; onDeptSelected then treats it like MULTI, because
        // only SINGLE gets special handling.
        mSelectmode = (SELECTMODE) bundle.getSerializable("select_mode");
        clubId = bundle.getInt("clubId");
        currentDept = bundle.getParcelable("currentDept");
        //如果currentDept==null，则新建一个；如果clubId=当前圈的id，人数取当前圈人数
        if (currentDept == null) {
            currentDept = new DepartmentBean();
            if (clubId == UserAction.getInstance().getCurrentClubId()) {
                currentDept.setCount(ClubCache.init().getCurrentClub().getPerson_count());
            }
        }
        currentDeptId = bundle.getInt("currentDeptId");
        currentDeptName = bundle.getString("currentDeptName");
        hideDepts = bundle.getParcelableArrayList("hideDepts");
        needCache = bundle.getBoolean("needCache");
        selectRoot = bundle.getBoolean("selectRoot");
        select0Person = bundle.getBoolean("select0Person");
        team_min_person = bundle.getInt("team_min_person");
        //初始化已选中的部门
        autoSelectDepts = bundle.getParcelableArrayList("autoSelectDepts");
        // Each pre-selected bean is removed and then re-added through updateSeletedDept, so that
        // its selected flag and the bottom summary are set. At this point datas is still empty, so
        // the beans from the bundle themselves are kept.
        ArrayList<DepartmentBean> tmpAuto = new ArrayList<>();
        tmpAuto.addAll(autoSelectDepts);
        autoSelectDepts.clear();

        // The id and name from the extras always overwrite whatever the passed currentDept
        // carried.
        currentDept.setId(currentDeptId);
        currentDept.setName(currentDeptName);
        // At the root, selectRoot decides whether the header can be selected; deeper levels keep
        // the flag of the bean that was passed in.
        if (currentDeptId == 0) {
            currentDept.setSelect_enable(selectRoot);
        }
        for (DepartmentBean autoSelectBean : tmpAuto) {
            updateSeletedDept(autoSelectBean, true);
        }
    }

    /**
     * The counts of the selected departments are summed, and the club's person count is used when
     * that sum is 0. For example, with counts 3 and 4 (sum 7) and team_min_person 10, the dialog
     * is shown, and confirming it finishes with isReset set. A sum of 1 shows a toast and keeps
     * the screen open.
     */
    private void resultOk(final ArrayList<DepartmentBean> autoSelectDepts) {
        //如果当前部门为根部门并且要求最小人数，则验证是否可以点击确定
        if (currentDeptId <= 0 && team_min_person > 0) {
            int currentCount = 0;
            for (DepartmentBean departmentBean : this.autoSelectDepts) {
                currentCount += departmentBean.getCount();
            }
            if (currentCount == 0) {
                currentCount = ClubCache.init().getCurrentClub().getPerson_count();
            }
            if (currentCount < 2) {
                ToastUtil.showToast("团队赛需要至少包含2名成员才可以创建，请重新选择");
                return;
            }
            if (currentCount < team_min_person) {
                VRDeptSelectorDialog dialog = new VRDeptSelectorDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isReset = true;
                        isResultOk = true;
                        finish();
                    }
                });
                dialog.show();
            } else {
                isResultOk = true;
                finish();
            }
        } else {
            isResultOk = true;
            finish();
        }
    }

    /**
     * Request 1024 is used both for a nested level and for SelectedDeptManagerActivity. Either
     * way, the returned "dept" list rebuilds the selection from scratch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024) {
            selectedDept.setText("");
            autoSelectDepts.clear();
            //先把全部变为false
            currentDept.setSelected(false);
            // The selection is already empty here, so these calls only clear row flags and refresh
            // the summary.
            for (DepartmentBean departmentBean : datas) {
                updateSeletedDept(departmentBean, false);
            }
            //再把返回的变为true
            List<DepartmentBean> departmentBeanList = data.getParcelableArrayListExtra("dept");
            // The match goes through DepartmentBean.equals, because the returned beans are
            // parcelled copies of the originals.
            if (departmentBeanList.contains(currentDept)) {
                currentDept.setSelected(true);
                adapter.notifyDataSetChanged();
            }
            for (DepartmentBean departmentBean : departmentBeanList) {
                // Each returned bean is swapped for this level's row instance, so the selected
                // flag lands on the object the adapter draws.
                int index = datas.indexOf(departmentBean);
                if (index != -1) {
                    departmentBean = datas.get(index);
                    departmentBean.setSelected(true);
                }
                updateSeletedDept(departmentBean, true);
            }
            // 返回RESULT_OK时直接提交
            if (resultCode == RESULT_OK) {
                resultOk(autoSelectDepts);
            }
        }
    }

    /**
     * A position of -1 means the header row, which stands for the current department itself.
     */
    @Override
    public void onDeptSelected(int position) {
        if (mSelectmode == SELECTMODE.SINGLE && autoSelectDepts.size() > 0) {
            //单选就删除之前的选中
            DepartmentBean selectedDept = autoSelectDepts.get(0);
            updateSeletedDept(selectedDept, false);
        }
        if (position == -1) {
            onHeaderSelected();
        } else {
            DepartmentBean changeDept = datas.get(position);
            onItemSelected(changeDept);
        }
        adapter.notifyDataSetChanged();
    }


    //选择队,自己选自己，删除所有子部门，删除所有父部门
    private void onHeaderSelected() {
        // Tapping toggles the selection. Selecting the current department clears every row, plus
        // any selected children and parents, so the department and its relatives never stay
        // selected together.
        boolean isSelected = !currentDept.isSelected();
        if (isSelected) {
            // A department with 0 people can be selected only when select0Person was requested.
            if (!select0Person && currentDept.getCount() == 0) {
                //选择部门人数不能为0
                showToast(R.string.cant_select_no_person);
                return;
            }
            //选当前部门时去掉列表中的其他部门
            for (DepartmentBean departmentBean : datas) {
                updateSeletedDept(departmentBean, false);
            }
            List<DepartmentBean> selectedChild = selectedChildren(currentDept);
            if (selectedChild.size() > 0) {
                for (DepartmentBean departmentBean : selectedChild) {
                    updateSeletedDept(departmentBean, false);
                }
            }
            List<DepartmentBean> selectedParents = selectedParents(currentDept);

            if (selectedParents.size() > 0) {
                for (DepartmentBean departmentBean : selectedParents) {
                    updateSeletedDept(departmentBean, false);
                }
            }
        }
        // Deselecting the header removes only the current department and leaves the rest of the
        // selection as it is.
        updateSeletedDept(currentDept, isSelected);
    }


    private void onItemSelected(DepartmentBean changeDept) {
        //自己选择自己，删除所有子部门，删除所有父部门
        boolean isSelected = !changeDept.isSelected();
        if (isSelected) {
            //不允许选根部门时，至少要保留两个未选中的部门
            if (currentDeptId == 0 && !selectRoot) {
                List<DepartmentBean> tempDatas = copyDatas != null ? copyDatas : datas;
                boolean canSelect = false;
                int unselectedCount = 0;
                for (DepartmentBean dept : tempDatas) {
                    //只算没选中的
                    if (!autoSelectDepts.contains(dept)) {
                        unselectedCount++;
                    }
                    if (unselectedCount == 2) {
                        canSelect = true;
                        break;
                    }
                }
                if (!canSelect) {
                    showToast(R.string.cant_select_root);
                    return;
                }
            }
            //没有人的部门不能选择
            if (!select0Person && changeDept.getCount() == 0) {
                showToast(R.string.cant_select_no_person);
                return;
            }
            List<DepartmentBean> selectedChild = selectedChildren(changeDept);
            if (isSelected && selectedChild.size() > 0) {
                for (DepartmentBean departmentBean : selectedChild) {
                    updateSeletedDept(departmentBean, false);
                }
            }
            List<DepartmentBean> selectedParents = selectedParents(changeDept);
            // This id-0 placeholder adds the root to the removals, because indexOfSelectedDept
            // matches entries by id.
            DepartmentBean defaultDept = new DepartmentBean();
            defaultDept.setId(0);
            selectedParents.add(defaultDept);
            if (isSelected && selectedParents.size() > 0) {
                for (DepartmentBean departmentBean : selectedParents) {
                    updateSeletedDept(departmentBean, false);
                }
            }
            // The department whose level is shown is dropped as well, since it is a parent of the
            // picked row.
            updateSeletedDept(currentDept, false);
            updateSeletedDept(changeDept, isSelected);
        } else {
            updateSeletedDept(changeDept, isSelected);
        }

    }

    /**
     * Looks up the stored children of a department by id and keeps only those currently in the
     * selection.
     */
    private List<DepartmentBean> selectedChildren(DepartmentBean departmentBean) {
        List<DepartmentBean> selectedChildren = new ArrayList<>();
        List<DepartmentBean> children = new ClubDaoImpl().getChildrenDepts(departmentBean.getId());
        Iterator<DepartmentBean> it = children.iterator();
        while (it.hasNext()) {
            DepartmentBean dept = it.next();
            if (isSelected(dept)) {
                selectedChildren.add(dept);
            }
        }
        return selectedChildren;
    }

    /**
     * Same as selectedChildren, but for the stored parents of a department.
     */
    private List<DepartmentBean> selectedParents(DepartmentBean departmentBean) {
        List<DepartmentBean> selectedParent = new ArrayList<>();
        List<DepartmentBean> parent = new ClubDaoImpl().getParentDepts(departmentBean.getId());
        Iterator<DepartmentBean> it = parent.iterator();
        while (it.hasNext()) {
            DepartmentBean dept = it.next();
            if (isSelected(dept)) {
                selectedParent.add(dept);
            }
        }
        return selectedParent;
    }

    /**
     * Membership here uses equals, while removal in updateSeletedDept matches by id.
     */
    private boolean isSelected(DepartmentBean departmentBean) {
        return autoSelectDepts.contains(departmentBean);
    }

    /**
     * The single place where the selection changes. The bean is first swapped for its row instance
     * if the row is present, then added or removed by id, and the summary is recomputed. For
     * example, two departments with counts 5 and 8 show a size of 2 and a person total of 13.
     */
    private void updateSeletedDept(DepartmentBean departmentBean, boolean isAdd) {
        int index = datas.indexOf(departmentBean);
        if (index != -1) {
            departmentBean = datas.get(index);
        }
        if (isAdd) {
            // Adding appends without looking for an existing entry; callers decide the direction
            // from the bean's own selected flag.
            autoSelectDepts.add(departmentBean);
        } else {
            int removeIndex = indexOfSelectedDept(departmentBean);
            if (removeIndex != -1) {
                autoSelectDepts.remove(removeIndex);
            }
        }
        int perCount = 0;
        for (DepartmentBean departmentBean1 : autoSelectDepts) {
            perCount += departmentBean1.getCount();
        }
        if (autoSelectDepts.size() == 0) {
            selectedDept.setText("");
        } else {
            selectedDept.setText("已选部门: " + autoSelectDepts.size() + "  " + "人数: " + perCount);
        }
        arrowIv.setVisibility(autoSelectDepts.size() == 0 ? View.INVISIBLE : View.VISIBLE);
        selectSubmitTv.setText("确认");

        // The flag is set on the resolved instance, so a visible row repaints with its new state.
        departmentBean.setSelected(isAdd);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the position of the first selection entry with the same id, or -1 if there is none.
     */
    private int indexOfSelectedDept(DepartmentBean departmentBean) {
        int removeIndex = -1;
        for (int i = 0; i < autoSelectDepts.size(); i++) {
            if (autoSelectDepts.get(i).getId() == departmentBean.getId()) {
                removeIndex = i;
                break;
            }
        }
        return removeIndex;
    }

    /**
     * View-interface values: the club and the department level that this screen shows.
     */
    @Override
    public int getClubId() {
        return clubId;
    }

    @Override
    public int getDeptId() {
        return currentDeptId;
    }

    @Override
    public boolean isNeedCache() {
        return needCache;
    }

    /**
     * Appends the loaded children to datas, then marks the already-selected rows and applies the
     * hidden-department rules. An empty level returns early, before anything is cached.
     */
    @Override
    public void updateUI(DepartmentCache departmentCache, boolean needCache) {
        List<DepartmentBean> departmentBeanList = departmentCache.getChildDepts();
        int personCount = departmentCache.getPersonCount();
        datas.addAll(departmentBeanList);
        if (datas.size() == 0) {
            return;
        }
        //先设置固定选中项
        Iterator<DepartmentBean> iterator = autoSelectDepts.iterator();
        while (iterator.hasNext()) {
            DepartmentBean next = iterator.next();
            int index = datas.indexOf(next);
            if (index != -1) {
                datas.get(index).setSelected(true);
            }
        }
        if (autoSelectDepts.contains(currentDept)) {
            currentDept.setSelected(true);
        }
        setHideDepts();
        adapter.notifyDataSetChanged();
        // The beans in this list are the same objects that datas holds. Forcing both enable flags
        // to true therefore undoes the hide rules, which is why setHideDepts runs again after
        // saving.
        if (needCache) {
            for (DepartmentBean departmentBean : departmentBeanList) {
                departmentBean.setSelect_enable(true);
                departmentBean.setClick_enable(true);
            }
            new ClubDaoImpl().insertNewDepartmens(departmentBeanList);
            // Stored under this club and department id, so the next open of the level hits the
            // cache in init.
            DepartmentCache mCache = new DepartmentCache(getClubId(), getDeptId(), personCount, departmentBeanList);
            mCache.save();
            setHideDepts();
            adapter.notifyDataSetChanged();
        }
    }

    //禁用需要隐藏的部门及其在列表中的父部门
    private void setHideDepts() {
        if (hideDepts.size() != 0) {
            Iterator<DepartmentBean> hideIt = hideDepts.iterator();
            while (hideIt.hasNext()) {
                DepartmentBean hideDeptBean = hideIt.next();
                //如果父或者子孙里面含有不可选的，那么父孙级都要变为disEnable
                if (datas.contains(hideDeptBean)) {
                    datas.get(datas.indexOf(hideDeptBean)).setSelect_enable(false);
                    datas.get(datas.indexOf(hideDeptBean)).setClick_enable(false);
                    currentDept.setSelect_enable(false);
                } else {
                    // A hidden department that is not listed here is traced through its stored
                    // parents; any parent shown at this level becomes unselectable but can still
                    // be opened.
                    List<DepartmentBean> parentDepts = new ClubDaoImpl().getParentDepts(hideDeptBean.getId());
                    hideFromChildrenOrParent(parentDepts);
                }
            }
        }
    }

    /**
     * Marks every listed department that appears in datas as unselectable, along with the header,
     * and reports whether any matched.
     */
    private boolean hideFromChildrenOrParent(List<DepartmentBean> childrenOrParents) {
        boolean hided = false;
        for (DepartmentBean dept : childrenOrParents) {
            int index = datas.indexOf(dept);
            if (index != -1) {
                datas.get(index).setSelect_enable(false);
                currentDept.setSelect_enable(false);
                hided = true;
            }
        }
        return hided;
    }

    /**
     * @param position 点击的部门位置，进入该部门的下一级
     */
    @Override
    public void onDeptClicked(int position) {
        // The child level gets the selection and the options, but not the title or
        // team_min_person, so it shows the default title and skips the minimum check.
        DepartmentBean departmentBean = datas.get(position);
        new ClubDeptSelectorActivity.Builder(this, 1024)
                .setAutoSelectDepts(autoSelectDepts)
                .setClubId(getClubId())
                .setCurrentDeptId(departmentBean.getId())
                .setCurrentDeptName(departmentBean.getName())
                .setCurrentDept(departmentBean)
                .setSelectMode(mSelectmode)
                .setHideDepts(hideDepts)
                .needCache(needCache)
                .selectRoot(selectRoot)
                .select0Person(select0Person)
                .start();
    }

    /**
     * Even a back press returns the "dept" list, with RESULT_CANCELED. Because the 1024 branch of
     * onActivityResult reads it without checking the code, edits made in a child level still reach
     * the parent.
     */
    @Override
    public void finish() {
        if (isSearchMode) {
            searchMode(false);
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("dept", autoSelectDepts);
            intent.putExtra("is_reset", isReset);
            setResult(isResultOk ? RESULT_OK : RESULT_CANCELED, intent);
            super.finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击查看已选部门
            case R.id.selected_dept_ly:
                // The manager screen opens only when something is selected; its result comes back
                // through the 1024 branch.
                if (autoSelectDepts.size() != 0) {
                    Intent intent = new Intent(this, SelectedDeptManagerActivity.class);
                    intent.putParcelableArrayListExtra("depts", autoSelectDepts);
                    startActivityForResult(intent, 1024);
                }
                break;
            case R.id.selecte_submit:
                resultOk(autoSelectDepts);
                break;
            default:
                break;
        }
    }

    /**
     * Entering search removes the header, takes the snapshot once, and focuses the field. Leaving
     * inflates the header on first use, puts it back, and restores the full list. Either way, the
     * two toolbars swap visibility.
     */
    public void searchMode(boolean isSearchMode) {
        if (isSearchMode) {
            adapter.setHeaderView(null);
            if (copyDatas == null) {
                copyDatas = new ArrayList<>(datas);
            }
            searchEt.requestFocus();
            showKeyBoard();
        } else {
            if (headerView == null) {
                headerView = LayoutInflater.from(this).inflate(R.layout.header_search, (ViewGroup) findViewById(R.id.root_view), false);
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchMode(true);
                    }
                });
            }
            adapter.setHeaderView(headerView);
            resetDatas();

        }
        toolbar.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);
        toolbarSearch.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        this.isSearchMode = isSearchMode;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field restores the full list instead of filtering with an empty string.
        if (TextUtils.isEmpty(s)) {
            resetDatas();
        } else {
            List<DepartmentBean> newDepts = new ArrayList<>();
            // Filtering uses a case-sensitive substring match on the name. For example, the text
            // "Sales" keeps every department whose name contains that text and highlights the
            // match.
            for (DepartmentBean dept : copyDatas != null ? copyDatas : datas) {
                if (dept.getName().contains(s)) {
                    newDepts.add(dept);
                }
            }
            datas.clear();
            datas.addAll(newDepts);
            adapter.setHighLight(s.toString());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until search mode has taken a snapshot.
     */
    private void resetDatas() {
        if (copyDatas != null) {
            datas.clear();
            datas.addAll(copyDatas);
            adapter.setHighLight("");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Collects the picker options and launches it for a result from either an Activity or a
     * Fragment; whichever started it receives the result.
     */
    public static class Builder {


        private Activity mActivity;
        private int requestCode;
        private Fragment mFragment;
        private SELECTMODE selectMode;
        private String title;
        private int clubId;
        private int currentDeptId;
        private String currentDeptName;
        private DepartmentBean currentDept;
        private boolean needCache;
        private ArrayList<DepartmentBean> hideDepts;
        private ArrayList<DepartmentBean> autoSelectDepts;
        /**
         * Both permissions default to true, so the root and empty departments can be selected
         * unless a caller turns this off.
         */
        private boolean selectRoot = true;
        private boolean select0Person = true;
        private int team_min_person;

        public Builder(Activity activity, int requestCode) {
            this.mActivity = activity;
            this.requestCode = requestCode;
        }

        public Builder(Fragment fragment, int requestCode) {
            this.mFragment = fragment;
            this.requestCode = requestCode;
        }

        public Builder setSelectMode(SELECTMODE mode) {
            this.selectMode = mode;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setClubId(int clubId) {
            this.clubId = clubId;
            return this;
        }

        public Builder setCurrentDept(DepartmentBean bean) {
            this.currentDept = bean;
            return this;
        }

        public Builder setCurrentDeptId(int currentDeptId) {
            this.currentDeptId = currentDeptId;
            return this;
        }

        public Builder setCurrentDeptName(String currentDeptName) {
            this.currentDeptName = currentDeptName;
            return this;
        }

        public Builder setHideDepts(ArrayList<DepartmentBean> hideDepts) {
            this.hideDepts = hideDepts;
            return this;
        }

        public Builder setAutoSelectDepts(ArrayList<DepartmentBean> autoSelectDepts) {
            this.autoSelectDepts = autoSelectDepts;
            return this;
        }

        public Builder needCache(boolean needCache) {
            this.needCache = needCache;
            return this;
        }

        public Builder selectRoot(boolean selectRoot) {
            this.selectRoot = selectRoot;
            return this;
        }

        public Builder select0Person(boolean select0Person) {
            this.select0Person = select0Person;
            return this;
        }

        public Builder setTeamMinPerson(int min_person) {
            this.team_min_person = min_person;
            return this;
        }

        public void start() {
            // The Activity's context is used when one was given; otherwise the Fragment's is used.
            Intent intent = new Intent(mActivity == null ? mFragment.getContext() : mActivity, ClubDeptSelectorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("select_mode", selectMode);
            // A clubId of 0 falls back to the user's current club.
            bundle.putInt("clubId", clubId == 0 ? UserAction.getInstance().getCurrentClubId() : clubId);
            bundle.putInt("currentDeptId", currentDeptId);
            // An empty name falls back to the current club's name, which suits the root level.
            bundle.putString("currentDeptName", StringUtil.isEmpty(currentDeptName) ? ClubCache.init().getCurrentClub().getName() : currentDeptName);
            bundle.putBoolean("needCache", needCache);
            bundle.putBoolean("selectRoot", selectRoot);
            bundle.putBoolean("select0Person", select0Person);
            // The title goes on the intent itself, not into the bundle, because onCreate reads it
            // from there.
            intent.putExtra("title", title);
            bundle.putParcelable("currentDept", currentDept);
            // Null lists become empty lists, so getIntentData can iterate over them without a null
            // check.
            bundle.putParcelableArrayList("hideDepts", hideDepts == null ? new ArrayList<DepartmentBean>() : hideDepts);
            bundle.putParcelableArrayList("autoSelectDepts", autoSelectDepts == null ? new ArrayList<DepartmentBean>() : autoSelectDepts);
            bundle.putInt("team_min_person", team_min_person);
            intent.putExtra("datas", bundle);
            if (mActivity != null) {
                mActivity.startActivityForResult(intent, requestCode);
            } else {
                mFragment.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * SINGLE makes each new pick replace the previous one; with any other value, picks accumulate.
     */
    public enum SELECTMODE {
        SINGLE(0), MULTI(1);
        int type;

        SELECTMODE(int type) {
            this.type = type;
        }
    }
}
