/*
 * Lets the user pick departments of the current club one tree level per screen, then hands the
 * picked list back to the caller. start packs the already-picked and hidden departments into a
 * bundle. onCreate reads them back, loads the departments under dept_id through ClubModel,
 * disables rows tied to a hidden department and pre-checks rows already picked. selectedDept and
 * the TextViews in selectedDeptLy are appended and removed together, so their indexes match.
 * Opening an unpicked row starts another instance of this screen for that department; its returned
 * list replaces the local one, and a submit there closes every screen above it with RESULT_OK.
 */
package com.elmetra.clubx.biz.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.MatchDeptSelectorAdapter;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.db.action.UserAction;
import com.elmetra.clubx.db.dao.impl.ClubDaoImpl;
import com.elmetra.clubx.model.ClubModel;
import com.elmetra.clubx.model.DataCallback;
import com.elmetra.clubx.model.bean.DepartmentBean;
import com.elmetra.clubx.model.bean.Members;
import com.elmetra.clubx.util.DialogUtil;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MatchDeptSelectorActivity extends BaseActivity implements MatchDeptSelectorAdapter.OnSelectListener {
    private CRecyclerView mRecycleView;
    private MatchDeptSelectorAdapter adapter;
    private List<DepartmentBean> departmentData;
    /**
     * Parent department whose child departments this screen lists; sent to getMembers.
     */
    private int dept_id;
    private LinearLayout selectedDeptLy;
    private TextView selectSubmitTv;
    /**
     * Current selection in bottom-bar order; finish always returns it as "dept".
     */
    private ArrayList<DepartmentBean> selectedDept;
    /**
     * Kept whole so it can be passed on unchanged to nested screens.
     */
    private ArrayList<DepartmentBean> hideDept;
    private Set<Integer> autoSelectedDeptId;//传入的已选部门,列表中自动选中
    private Set<Integer> hideDeptIds;//隐藏的部门
    private boolean isComplete;//提交时为true,返回RESULT_OK

    /**
     * Null lists become empty lists so initIntentData can iterate both without null checks; the
     * result comes back through onActivityResult under requestCode.
     */
    public static void start(Activity activity, int dept_id, ArrayList<DepartmentBean> dept,ArrayList<DepartmentBean> hide_dept, int requestCode) {
        Intent intent = new Intent(activity, MatchDeptSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("dept", dept == null ? new ArrayList<DepartmentBean>() : dept);
        bundle.putParcelableArrayList("hide_dept", hide_dept == null ? new ArrayList<DepartmentBean>() : hide_dept);
        bundle.putInt("dept_id", dept_id);
        intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_dept_selector);
        setToolbarTitle(R.string.please_select);
        // init must run first: refreshView, reached from loadData's callback, reads
        // autoSelectedDeptId, hideDeptIds and the adapter that init sets up.
        init();
        loadData();
    }

    private void init() {
        mRecycleView = (CRecyclerView) findViewById(R.id.recycle_view);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.addItemDecoration(new SpaceItemDecoration(this, 1));
        departmentData = new ArrayList<>();
        adapter = new MatchDeptSelectorAdapter(departmentData, this);
        adapter.setSelectListener(this);
        mRecycleView.setAdapter(adapter);
        selectedDeptLy = (LinearLayout) findViewById(R.id.selected_dept_ly);
        selectSubmitTv = (TextView) findViewById(R.id.selecte_submit);
        selectSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultOK(true);
            }
        });
        // Runs after selectedDeptLy and selectSubmitTv are found, because updateBottomSeletedDept
        // adds views to the bar and rewrites the submit label.
        initIntentData();
    }

    private void initIntentData() {
        selectedDept = new ArrayList<>();
        hideDept = new ArrayList<>();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        dept_id = bundle.getInt("dept_id");
        List<DepartmentBean> tmpDept = bundle.getParcelableArrayList("dept");
        autoSelectedDeptId = new HashSet<>();
        // Each passed-in department is remembered for auto-checking and also shown in the bar, so
        // the submit count starts at the number passed in.
        for (DepartmentBean tmpD : tmpDept) {
            autoSelectedDeptId.add(tmpD.getId());
            updateBottomSeletedDept(tmpD, true);
        }
        List<DepartmentBean> HideDeptBeanList = bundle.getParcelableArrayList("hide_dept");
        hideDept.addAll(HideDeptBeanList);
        hideDeptIds = new HashSet<>();
        for (DepartmentBean departmentBean : HideDeptBeanList) {
            hideDeptIds.add(departmentBean.getId());
        }
    }

    private void loadData() {
        int club_id = UserAction.getInstance().getCurrentClubId();
        showLoadingDialog();
        // On failure only the dialog closes, and the list stays empty without the blank layout
        // being shown.
        new ClubModel().getMembers(club_id, dept_id, 0, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members members) {
                super.onSuccess(members);
                closeLoadingDialog();
                refreshView(members.departments);
            }

            @Override
            public void onFailure(com.elmetra.clubx.model.bean.Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    public void refreshView(List<DepartmentBean> depts) {
        // An empty result shows the blank layout and leaves the adapter untouched.
        if (depts.size() == 0) {
            findViewById(R.id.blank_ly).setVisibility(View.VISIBLE);
        } else {
            hasHideDpet(depts);

            // Matching is by id because the fetched beans are new objects, not the ones passed in
            // through the intent.
            if (autoSelectedDeptId != null && autoSelectedDeptId.size() > 0) {
                for (DepartmentBean departmentBean : depts) {
                    if (autoSelectedDeptId.contains(departmentBean.getId())) {
                        departmentBean.setSelected(true);
                    }
                }
            }
            departmentData.clear();
            departmentData.addAll(depts);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateBottomSeletedDept(DepartmentBean departmentBean, boolean isAdd) {
        if (isAdd) {
            TextView tv = new TextView(this);
            // A "、" separator goes before every name but the first. Picking A and then B gives
            // views "A" and "、B". The tag holds the id so removeSelectedDeptFromList can find the
            // view later.
            tv.setText(selectedDeptLy.getChildCount() > 0 ? "、" + departmentBean.getName() : departmentBean.getName());
            tv.setTextColor(ContextCompat.getColor(this, R.color.app_blue_color));
            tv.setTag(departmentBean.getId());
            selectedDeptLy.addView(tv);
            selectedDept.add(departmentBean);
        } else {
            // The index of the removed view is also the position of the same department in
            // selectedDept, because both were appended together.
            int removeIndex = removeSelectedDeptFromList(departmentBean);
            selectedDept.remove(removeIndex);
            // When any name is left, a leading "、" on the first one is stripped so the bar does not
            // begin with a separator.
            if (selectedDeptLy.getChildCount() > 0) {
                TextView lastView = (TextView) selectedDeptLy.getChildAt(0);
                if (lastView.getText().toString().indexOf("、") == 0) {
                    lastView.setText(lastView.getText().toString().substring(1));
                }
            }
        }
        // The label reads the submit string followed by the selection count in parentheses, for
        // example a count of 3 shown as "(3)".
        selectSubmitTv.setText(getString(R.string.submit) + "(" + selectedDept.size() + ")");
    }

    /**
     * A row stays in the list but cannot be selected if its own id is hidden, if any department
     * from getChildrenDepts is hidden, or if any department from getParentDepts is hidden. Both
     * lookups go through a new ClubDaoImpl for each row. Nothing changes when there are no hidden
     * ids.
     */
    private void hasHideDpet(List<DepartmentBean> depts) {
        if (hideDeptIds == null || hideDeptIds.size() == 0) {
            return;
        }
        Iterator<DepartmentBean> it = depts.iterator();
        while (it.hasNext()) {
            DepartmentBean departmentBean = it.next();
            if (hideDeptIds.contains(departmentBean.getId())) {
                departmentBean.setSelect_enable(false);
                continue;
            }
            boolean hided = false;
            List<DepartmentBean> children = new ClubDaoImpl().getChildrenDepts(departmentBean.getId());
            for (DepartmentBean dept : children) {
                if (hideDeptIds.contains(dept.getId())) {
                    departmentBean.setSelect_enable(false);
                    hided = true;
                    break;
                }
            }
            if (hided) {
                continue;
            }
            List<DepartmentBean> parentDepts = new ClubDaoImpl().getParentDepts(departmentBean.getId());
            for (DepartmentBean dept : parentDepts) {
                if (hideDeptIds.contains(dept.getId())) {
                    departmentBean.setSelect_enable(false);
                    break;
                }
            }

        }
    }

    @Override
    public void onDeptSelected(int position) {
        DepartmentBean departmentBean = departmentData.get(position);
        // An unselected department with a count of zero cannot be picked and only raises an alert.
        // Deselecting is allowed whatever the count.
        if (!departmentBean.isSelected() && departmentBean.getCount() == 0) {
            new DialogUtil(this).createAlertDialog(getString(R.string.dept_cout_empty));
        } else {
            // Before toggling, any of this department's children already in the selection are
            // dropped. Picking a parent whose child is picked therefore leaves only the parent in
            // the bar.
            List<DepartmentBean> selectedChild = childIsSelected(departmentBean);
            if (selectedChild.size() > 0) {
                for (DepartmentBean departmentBean1 : selectedChild) {
                    updateBottomSeletedDept(departmentBean1, false);
                }
            }
            departmentBean.setSelected(departmentBean.isSelected() ? false : true);
            updateBottomSeletedDept(departmentBean, departmentBean.isSelected());
            adapter.notifyItemChanged(position);
        }

    }

    @Override
    public void onDeptClicked(int position) {
        DepartmentBean departmentBean = departmentData.get(position);
        // A picked department cannot be opened. The nested screen gets the current selection and
        // the hidden list, and it reports back under request code 1024.
        if (!isSelected(departmentBean)) {
            MatchDeptSelectorActivity.start(this, departmentBean.getId(), selectedDept,hideDept, 1024);
        }
    }

    /**
     * Compares by id because beans from the intent, the server and the nested screens are
     * different objects.
     */
    private boolean isSelected(DepartmentBean departmentBean) {
        for (DepartmentBean departmentBean1 : selectedDept) {
            if (departmentBean1.getId() == departmentBean.getId()) {
                return true;
            }
        }
        return false;
    }

    private List<DepartmentBean> childIsSelected(DepartmentBean departmentBean) {
        List<DepartmentBean> selectedChildren = new ArrayList<>();
        List<DepartmentBean> children = new ClubDaoImpl().getChildrenDepts(departmentBean.getId());
        for (DepartmentBean child : children) {
            if (isSelected(child)) {
                selectedChildren.add(child);
            }
        }
        return selectedChildren;
    }

    /**
     * Finds the bar view by the id stored in its tag.
     */
    private int removeSelectedDeptFromList(DepartmentBean departmentBean) {
        int removeIndex = 0;
        for (int i = 0; i < selectedDeptLy.getChildCount(); i++) {
            View tv = selectedDeptLy.getChildAt(i);
            if ((int) tv.getTag() == departmentBean.getId()) {
                selectedDeptLy.removeViewAt(i);
                removeIndex = i;
                break;
            }
        }
        return removeIndex;
    }

    /**
     * The flag decides the result code that finish sets.
     */
    private void resultOK(boolean complete) {
        this.isComplete = complete;
        MatchDeptSelectorActivity.this.finish();
    }

    /**
     * A back press also ends here, giving RESULT_CANCELED but still carrying selectedDept, so the
     * parent screen still updates its bar.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("dept", selectedDept);
        for (DepartmentBean dept : selectedDept) {
            System.out.println("已选中的部门:" + dept.getName());
        }
        setResult(isComplete ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        System.out.println("---------------------------------");
        super.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data replaces the local selection, even on cancel. On RESULT_OK this screen
        // also finishes with RESULT_OK, so a submit at any depth closes the whole chain.
        if (requestCode == 1024 && data != null) {
            ArrayList<DepartmentBean> depts = data.getParcelableArrayListExtra("dept");
            updateBottom(depts);
            if (resultCode == Activity.RESULT_OK) {
                resultOK(true);
            }
        }
    }

    /**
     * Clears the bar first so the rebuilt names get separators from scratch and the first name has
     * none.
     */
    private void updateBottom(ArrayList<DepartmentBean> depts) {
        selectedDept.clear();
        selectedDeptLy.removeAllViews();
        for (DepartmentBean departmentBean : depts) {
            updateBottomSeletedDept(departmentBean, true);
        }
    }


}
