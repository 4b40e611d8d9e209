/*
 * Popup that lists departments to choose from: first an id-0 entry built locally and preselected,
 * then the member's department chain fetched from the server. getDepts clears and rebuilds the
 * list, and getDeptItem builds each row. All rows share selectedCb, which moves the check from one
 * row to another. The callback hears about the preselected entry as soon as its row is built, and
 * about each later change on click. Server rows arrive asynchronously, after getDepts has
 * returned.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;

import java.util.List;

/**
 * 切换部门
 *
 */
public class RankDeptSelectorDialog extends PopupWindow {

    private Context mContext;
    private ViewGroup view;
    protected LinearLayout itemLy;

    private CheckBox selectedCb;

    private OnDeptSelected mOnDeptSelected;

    public RankDeptSelectorDialog(Context context, OnDeptSelected onDeptSelected){
        super(context);
        this.mContext = context;
        this.mOnDeptSelected = onDeptSelected;

        int w = ElmetraApp.getContext().getScreenWidth();
        this.setWidth(w);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        view = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.dialog_rank_selector, null);

        this.setContentView(view);
        update();

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#DDDDDD"));
        this.setBackgroundDrawable(dw);

        this.init();
    }

    private void init(){
        itemLy = (LinearLayout) view.findViewById(R.id.item_ly);
    }

    public void getDepts() {
        // Clearing first lets getDepts run again without duplicating rows.
        itemLy.removeAllViews();

        MemberBean memberBean = UserAction.getInstance().getClubMemberInfo();
        // Without member info the list stays empty and no request is made.
        if(memberBean != null){
            DepartmentBean deptBean = new DepartmentBean();
            deptBean.setId(0);
            deptBean.setName(mContext.getString(R.string.club_ranking_item0));
            // Marked as selected so that getDeptItem checks it, stores it in selectedCb and
            // reports it to the callback straight away.
            deptBean.setSelected(true);

            itemLy.addView(getDeptItem(deptBean));

            getDeptInfo(memberBean.getDepartment_id());
        }

    }

    protected View getDeptItem(final DepartmentBean departmentBean) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rank_selector_item, this.view, false);
        TextView title = (TextView) view.findViewById(R.id.dept_name);
        title.setText(departmentBean.getName());

        final CheckBox checkBox = (CheckBox)view.findViewById(R.id.dept_cb);
        // The tag joins "choose_" and the id, for example "choose_0" for the first entry.
        checkBox.setTag("choose_" + departmentBean.getId());
        checkBox.setChecked(departmentBean.isSelected());
        if(departmentBean.isSelected()){
            selectedCb = checkBox;
            mOnDeptSelected.deptSelected(departmentBean);
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click on the row that is already checked is ignored. Otherwise the callback
                // fires first, then the old checkbox is cleared and the new one is checked.
                if(selectedCb != checkBox){
                    if(mOnDeptSelected != null){
                        mOnDeptSelected.deptSelected(departmentBean);
                    }

                    selectedCb.setChecked(false);
                    selectedCb = checkBox;
                    selectedCb.setChecked(true);

                }
            }
        });

        return view;
    }

    /**
     * 获取部门接口
     */
    private void getDeptInfo(int dept_id){
        // Id 0 means there is no department, so only the locally built entry is shown.
        if(dept_id == 0)
            return;
        new ClubModel().getDepartmentInfo(UserAction.getInstance().getCurrentClubId(), dept_id, new DataCallback<DepartmentBean>() {
            @Override
            public void onSuccess(DepartmentBean departmentBean) {
                super.onSuccess(departmentBean);
                List<DepartmentBean> parentList = departmentBean.getParents();
                if(parentList != null && parentList.size() != 0){
                    // Drops the first parent and appends the department itself. Parents [A, B, C]
                    // for department D give rows B, C, D under the id-0 entry. With a null or
                    // empty parent list no rows are added, not even D.
                    parentList.remove(0);
                    parentList.add(departmentBean);
                    for(DepartmentBean deptbean:parentList){
                        itemLy.addView(getDeptItem(deptbean));
                    }
                }
            }
        });
    }

    public interface OnDeptSelected{
        void deptSelected(DepartmentBean departmentBean);
    }
}
