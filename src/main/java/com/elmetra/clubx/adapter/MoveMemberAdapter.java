/*
 * Shows two lists in one recycler, with all members first and then all departments. The view type
 * is chosen by comparing the position with the member count, and the index into either list is
 * derived the same way. Member rows get the click listener through the holder, while department
 * rows get no click handler.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.MoveMemberHolder;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;

import java.util.List;

public class MoveMemberAdapter extends RecyclerView.Adapter<MoveMemberHolder> {
    private List<MemberBean> members;
    private List<DepartmentBean> depts;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Two view types let the recycler keep separate holder pools, so each pool reuses holders of
     * its own layout.
     */
    private final int TYPE_MEMBER = 1;
    private final int TYPE_DEPT = 2;

    private OnMemberClickListener mOnMemberClickListener;

    public MoveMemberAdapter(Context context,List<MemberBean> members,
                             List<DepartmentBean> depts) {
        this.mContext = context;
        this.members = members;
        this.depts = depts;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MoveMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MoveMemberHolder holder = null;
        if (viewType == TYPE_MEMBER) {
            holder = new MoveMemberHolder(mLayoutInflater.inflate(R.layout.item_movemember_member, parent, false));
        } else {
            holder = new MoveMemberHolder(mLayoutInflater.inflate(R.layout.item_movemember_dept, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MoveMemberHolder holder, int position) {
        // For example, with 3 members and 2 departments the count is 5; position 4 is not below 3,
        // so it is department index 4 − 3 = 1.
        if (getItemViewType(position) == TYPE_MEMBER) {
            int mPosition = getMemberPosition(position);
            holder.updateMember(members.get(mPosition),mOnMemberClickListener,mPosition);
        } else {
            int mPosition = getDeptPosition(position);
            holder.updateDept(depts.get(mPosition));
            // Clears any handler on the row, so department rows do nothing when tapped.
            holder.itemView.setOnClickListener(null);
        }
    }

    // which data
    private int getMemberPosition(int position) {
        // Members fill the first positions, so a member index equals the adapter position.
        return position;
    }

    private int getDeptPosition(int position) {
        return position - members.size();
    }

    // the view type
    @Override
    public int getItemViewType(int position) {
        // With an empty member list every position is a department row.
        return position < members.size() ? TYPE_MEMBER : TYPE_DEPT;
    }

    @Override
    public int getItemCount() {
        return members.size() + depts.size();
    }

    public void setOnMemberClickListener(OnMemberClickListener onMemberClickListener){
        this.mOnMemberClickListener = onMemberClickListener;
    }

    /**
     * Both calls receive the index into the member list, which here equals the adapter position.
     */
    public interface OnMemberClickListener {
        void onMemberClicked(int position);

        void onMemberSelected(int position);
    }
}
