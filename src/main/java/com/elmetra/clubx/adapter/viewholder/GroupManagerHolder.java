/*
 * Caches the views of one RecyclerView row: an avatar, a name, a remove icon, a person count,
 * department and previous-department names, a set-department-manager area, a top-rank layout, a
 * department-name layout and a divider. All lookups happen once in the constructor, and the fields
 * are public so binding code can show, hide and fill them directly.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.widget.AvatarView;

public class GroupManagerHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public AvatarView avatarIv;
    public TextView nameView;
    public ImageView removeIv;
    public TextView personCountTv;
    public TextView deptName;
    public TextView preDeptName;
    public View setDeptManager;

    public ViewGroup topRankLy;
    public ViewGroup deptNameLy;
    public View dividerView;

    public GroupManagerHolder(View itemView) {
        super(itemView);

        // rootView is the child with id root_view, not itemView itself.
        rootView = itemView.findViewById(R.id.root_view);
        avatarIv = (AvatarView) itemView.findViewById(R.id.avatar_iv);
        nameView = (TextView) itemView.findViewById(R.id.name_tv);
        removeIv = (ImageView) itemView.findViewById(R.id.remove_iv);
        personCountTv = (TextView) itemView.findViewById(R.id.person_count_tv);
        deptName = (TextView) itemView.findViewById(R.id.dept_name);
        preDeptName = (TextView) itemView.findViewById(R.id.pre_dept_name);
        setDeptManager = itemView.findViewById(R.id.set_dept_manager_ly);

        topRankLy = (ViewGroup) itemView.findViewById(R.id.top_rank_ly);
        deptNameLy = (ViewGroup) itemView.findViewById(R.id.dept_name_ly);
        dividerView = itemView.findViewById(R.id.divider_view);
    }
}
