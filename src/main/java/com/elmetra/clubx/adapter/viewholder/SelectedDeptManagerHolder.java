/*
 * Shows one selected department: its name, the name of its first parent department, and a public
 * delete view whose click handling is attached from outside.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.DepartmentBean;

public class SelectedDeptManagerHolder extends BaseViewHolder<DepartmentBean> {

    private TextView deptNameTv;
    private TextView parentDeptNameTv;
    /**
     * Public and has no listener set here; any removal action is wired up by the code that owns
     * the holder.
     */
    public TextView deleteTv;

    public SelectedDeptManagerHolder(View itemView) {
        super(itemView);
        deptNameTv = (TextView) itemView.findViewById(R.id.dept_name_tv);
        parentDeptNameTv = (TextView) itemView.findViewById(R.id.parent_dept_name_tv);
        deleteTv = (TextView) itemView.findViewById(R.id.delete_tv);
    }

    @Override
    public void updateView(DepartmentBean bean) {
        super.updateView(bean);

        deptNameTv.setText(bean.getName());
        // Only the first parent's name is shown. With no parents, the parent text is cleared.
        if (bean.getParents() != null && bean.getParents().size() > 0) {
            parentDeptNameTv.setText(bean.getParents().get(0).getName());
        } else {
            parentDeptNameTv.setText("");
        }

    }

}
