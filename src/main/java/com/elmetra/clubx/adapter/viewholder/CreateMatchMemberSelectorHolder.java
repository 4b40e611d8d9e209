/*
 * Binds a DepartmentBean into a list row that has a checkbox, a name and a person count. The
 * constructor looks up the row's child views once, so that updateView can refill them each time
 * the row is reused for another bean.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.model.bean.DepartmentBean;
import com.elmetra.clubx.widget.CTextView;

public class CreateMatchMemberSelectorHolder extends BaseViewHolder<DepartmentBean> {

    public CheckBox selectView;
    public LinearLayout nextLy;
    public LinearLayout selectLy;
    public TextView nameView;
    public Context mContext;

    public CTextView deptCountTv;

    public CreateMatchMemberSelectorHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;

        selectView = (CheckBox) itemView.findViewById(R.id.ic_select);
        nameView = (TextView) itemView.findViewById(R.id.name_tv);
        nextLy = (LinearLayout) itemView.findViewById(R.id.next_ly);
        selectLy = (LinearLayout) itemView.findViewById(R.id.select_ly);
        deptCountTv = (CTextView) itemView.findViewById(R.id.dept_count);
    }

    @Override
    public void updateView(DepartmentBean bean) {
        super.updateView(bean);
        nameView.setText(bean.getName());
        selectView.setChecked(bean.isSelected());

        // The count is passed as the format argument of the club_dept_person_count string
        // resource, so the wording around the number and its position come from that resource.
        deptCountTv.setText(mContext.getString(R.string.club_dept_person_count,bean.getCount()));
    }
}
