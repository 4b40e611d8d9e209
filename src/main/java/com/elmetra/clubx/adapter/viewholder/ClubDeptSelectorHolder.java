/*
 * Binds one department row in a selector list. The filter text is highlighted in the name, the
 * checkbox shows the bean's selection, and the click_enable and select_enable flags decide which
 * taps work. Taps go by position to the adapter's OnDeptClickListener: the select area calls
 * onDeptSelected and the drill-down area calls onDeptClicked. A position of -1 marks a row without
 * drill-down, with the arrow gone and no right margin on the checkbox.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.ClubDeptSelectorAdapter;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.widget.CTextView;

public class ClubDeptSelectorHolder extends RecyclerView.ViewHolder {
    private ImageView deptIcIv;
    private LinearLayout selectLy;
    private CheckBox selectCb;
    private CTextView nameTv;
    private LinearLayout nextLy;
    private ImageView rightArrow;
    private TextView personCountTv;
    private Context mContext;

    public ClubDeptSelectorHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        deptIcIv = itemView.findViewById(R.id.dept_ic_iv);
        selectLy = itemView.findViewById(R.id.select_ly);
        selectCb = itemView.findViewById(R.id.ic_select);
        nameTv = itemView.findViewById(R.id.name_tv);
        nextLy = itemView.findViewById(R.id.next_ly);
        rightArrow = itemView.findViewById(R.id.right_arrow);
        personCountTv = itemView.findViewById(R.id.person_count_tv);
    }

    public void updateUI(DepartmentBean departmentBean, final int position, final ClubDeptSelectorAdapter.OnDeptClickListener onDeptClickListener, String nameFilter) {
        // From API 24 the flagged fromHtml overload is used; older releases only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {

            // Every occurrence of nameFilter is wrapped in a blue font tag before parsing, and
            // nameFilter must not be null, since String.replace throws on null.
            nameTv.setText(Html.fromHtml(departmentBean.getName().replace(nameFilter, "<font color='#00b9ff'>"+nameFilter+"</font>"), Html.FROM_HTML_MODE_COMPACT));
        } else {
            nameTv.setText(Html.fromHtml(departmentBean.getName().replace(nameFilter, "<font color='#00b9ff'>"+nameFilter+"</font>")));
        }
        selectCb.setChecked(departmentBean.isSelected());
        // Both flags false means the row cannot be used: grey icon and text, hidden checkbox, and
        // both listeners cleared so a recycled holder keeps no handler from an earlier row.
        if (!departmentBean.isClick_enable() && !departmentBean.isSelect_enable()) {//不可选用
            deptIcIv.setImageResource(R.mipmap.ic_photo_department_unable);
            nameTv.setTextColor(ContextCompat.getColor(mContext, R.color.club_base_text_color999));
            selectCb.setVisibility(View.INVISIBLE);
            selectLy.setOnClickListener(null);
            nextLy.setOnClickListener(null);
        } else {//可选用
            deptIcIv.setImageResource(R.mipmap.ic_photo_department);
            nameTv.setTextColor(ContextCompat.getColor(mContext, R.color.club_base_text_color333));
            selectCb.setVisibility(View.VISIBLE);
            // A row that is clickable but not selectable hides the checkbox and drops the select
            // tap, while the drill-down below is still wired.
            if (!departmentBean.isSelect_enable()) {
                selectCb.setVisibility(View.INVISIBLE);
                selectLy.setOnClickListener(null);
            } else {
                selectLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDeptClickListener.onDeptSelected(position);
                    }
                });
            }
            // Drill-down is wired only for real positions; -1 gets a null listener.
            nextLy.setOnClickListener(position != -1?new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeptClickListener.onDeptClicked(position);
                }
            }:null);
        }
        // Both branches use a 12dp left margin; only real rows add 21dp on the right, next to the
        // arrow.
        LinearLayout.LayoutParams lp_select = (LinearLayout.LayoutParams) selectCb.getLayoutParams();
        if (position == -1) {
            lp_select.setMargins(CUtil.dip2px(mContext, 12), 0, 0, 0);
            rightArrow.setVisibility(View.GONE);
        } else {
            lp_select.setMargins(CUtil.dip2px(mContext, 12), 0, CUtil.dip2px(mContext, 21), 0);
            // The arrow follows select_enable, not click_enable, so a clickable but unselectable
            // row shows no arrow.
            rightArrow.setVisibility(departmentBean.isSelect_enable()?View.VISIBLE:View.GONE);
        }
        selectCb.setLayoutParams(lp_select);
        // Shows the count followed by the 人 suffix, for example a count of 8 becomes "8人".
        personCountTv.setText(departmentBean.getCount() + "人");
    }
}
