/*
 * Binds a member row: updateMember fills a member's name, avatar and checkbox and wires two click
 * handlers, while updateDept only sets the department name. Both handlers report the bind-time
 * position to the OnMemberClickListener, which is called without a null check and so must be
 * non-null.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.MoveMemberAdapter;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;

public class MoveMemberHolder extends RecyclerView.ViewHolder {

    private AvatarView avatarIv;
    private CTextView memberNameTv;
    private CTextView deptNameTv;

    private LinearLayout selectLy;
    private CheckBox selectCb;

    public MoveMemberHolder(View itemView) {
        super(itemView);

        selectLy = (LinearLayout) itemView.findViewById(R.id.select_ly);
        selectCb = (CheckBox) itemView.findViewById(R.id.select_cb);
        avatarIv = (AvatarView) itemView.findViewById(R.id.avatar_iv);

        memberNameTv = (CTextView) itemView.findViewById(R.id.member_name_tv);
        deptNameTv = (CTextView) itemView.findViewById(R.id.dept_name_tv);
    }

    public void updateMember(final MemberBean memberBean, final MoveMemberAdapter.OnMemberClickListener onMemberClickListener, final int position) {
        // Listeners are replaced on every bind, so each captures the current bean, listener and
        // position rather than those of an item bound earlier.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMemberClickListener.onMemberClicked(position);
            }
        });
        selectCb.setChecked(memberBean.isSelected());
        selectLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is flipped first and the checkbox is synced from it, so
                // onMemberSelected sees the new state. For example, an unselected member becomes
                // selected and its box is checked before the callback runs.
                memberBean.setSelected(!memberBean.isSelected());
                selectCb.setChecked(memberBean.isSelected());
                onMemberClickListener.onMemberSelected(position);
            }
        });

        memberNameTv.setText(memberBean.getName());
        avatarIv.setUser(memberBean.getUser());
    }

    public void updateDept(DepartmentBean departmentBean) {
        deptNameTv.setText(departmentBean.getName());
    }
}
