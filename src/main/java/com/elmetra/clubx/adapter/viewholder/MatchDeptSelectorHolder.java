/*
 * Binds a DepartmentBean into a selectable department row. The constructor looks up the checkbox,
 * the name, the person-count text and the select and next layouts, and updateView fills them from
 * the bean.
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

public class MatchDeptSelectorHolder extends BaseViewHolder<DepartmentBean> {

    public LinearLayout selectLy;
    public LinearLayout nextLy;
    public CheckBox selectView;
    public TextView nameView;
    private Context mContext;

    public CTextView personCountTv;

    public MatchDeptSelectorHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;

        selectView = (CheckBox) itemView.findViewById(R.id.ic_select);
        nameView = (TextView) itemView.findViewById(R.id.name_tv);

        selectLy = (LinearLayout) itemView.findViewById(R.id.select_ly);
        nextLy = (LinearLayout) itemView.findViewById(R.id.next_ly);

        personCountTv = (CTextView) itemView.findViewById(R.id.person_count_tv);
    }

    @Override
    public void updateView(DepartmentBean bean) {
        nameView.setText(bean.getName());
        selectView.setChecked(bean.isSelected());

        // The count is joined to the localized unit string with a space between them, so a count
        // of 12 shows as 12, a space, then that unit.
        personCountTv.setText(bean.getCount()+" "+ mContext.getString(R.string.unit_person));

        // INVISIBLE rather than GONE keeps the checkbox's space, so names stay aligned whether or
        // not a department can be selected. Both branches set the visibility because a recycled
        // row keeps whatever visibility it had last.
        if (!bean.isSelect_enable()) {
            selectView.setVisibility(View.INVISIBLE);
        } else {
            selectView.setVisibility(View.VISIBLE);
        }
    }
}
