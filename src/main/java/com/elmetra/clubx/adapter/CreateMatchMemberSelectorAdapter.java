/*
 * Lists departments for picking match members, optionally headed by a row that selects the whole
 * club. When the parent flag is set, position 0 becomes that header and every department moves
 * down one place, so the item count grows by one and binding subtracts one before reading the
 * list. The header's person count and checked state are stored through setters, and nothing here
 * redraws after they change, so callers must refresh the adapter themselves. Clicks go to one
 * optional listener with positions already mapped to the department list.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.CreateMatchMemberSelectorHolder;
import com.elmetra.clubx.model.bean.DepartmentBean;

import java.util.List;

public class CreateMatchMemberSelectorAdapter extends PtrAdapter<DepartmentBean> {
    private OnItemSelectListener mOnItemSelectListener;
    /**
     * These instance ints serve as view-type codes: getItemViewType returns them, and
     * onCreateViewHolder uses them to choose between the header and item layouts.
     */
    private int TYPE_HEADER = 0;
    private int TYPE_ITEM = 1;
    private boolean isParent;
    private boolean isHeaderSelected;
    private int club_person_count;

    public CreateMatchMemberSelectorAdapter(List<DepartmentBean> datas, Context context) {
        super(datas, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_match_selector_member_header, parent, false);
        } else
            view = LayoutInflater.from(mContext).inflate(R.layout.item_match_selector_member, parent, false);
        // Both layouts share one holder class, so onBindViewHolder tells them apart by view type,
        // not by holder class.
        return new CreateMatchMemberSelectorHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CreateMatchMemberSelectorHolder) {
            CreateMatchMemberSelectorHolder matchMemberSelectorHolder = (CreateMatchMemberSelectorHolder) holder;
            int type = getItemViewType(position);
            if (type == TYPE_HEADER) {

                // The club person count is formatted into a string resource that takes one numeric
                // argument.
                matchMemberSelectorHolder.deptCountTv.setText(mContext.getString(R.string.club_dept_person_count, club_person_count));
                matchMemberSelectorHolder.selectView.setChecked(isHeaderSelected);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is checked at click time, so one set after binding still
                        // receives header clicks.
                        if (mOnItemSelectListener != null) {
                            mOnItemSelectListener.onAllMemberSelected();
                        }
                    }
                });
            } else {
                // Maps the adapter position to a list index. With the header shown, position 3
                // reads department 2; without it, position 3 reads department 3.
                final int finalPosition = isParent ? (position - 1) : position;
                matchMemberSelectorHolder.updateView(mList.get(finalPosition));

                // The select area and the next area report the same index to different callbacks,
                // so the caller can tell toggling a department apart from opening it.
                matchMemberSelectorHolder.selectLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemSelectListener != null) {
                            mOnItemSelectListener.onDeptSelected(finalPosition);
                        }
                    }
                });

                matchMemberSelectorHolder.nextLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemSelectListener != null) {
                            mOnItemSelectListener.onDeptClicked(finalPosition);
                        }
                    }
                });

            }

        }
    }

    @Override
    public int getItemCount() {
        // For example, four departments give five rows when the header is on and four when it is
        // off.
        return mList.size() + (isParent ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while the parent flag is set.
        return (isParent && position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.mOnItemSelectListener = onItemSelectListener;
    }

    /**
     * This flag changes both the row count and the index mapping, so a full refresh must follow
     * it.
     */
    public void setParent(boolean parent) {
        isParent = parent;
    }

    public void setClub_person_count(int club_person_count) {
        this.club_person_count = club_person_count;
    }

    public void setHeaderSelected(boolean headerSelected) {
        isHeaderSelected = headerSelected;
    }


    /**
     * Positions passed to onDeptSelected and onDeptClicked are department list indices, never raw
     * adapter positions.
     */
    public interface OnItemSelectListener {

        void onDeptSelected(int position);

        void onDeptClicked(int position);

        void onAllMemberSelected();
    }

}
