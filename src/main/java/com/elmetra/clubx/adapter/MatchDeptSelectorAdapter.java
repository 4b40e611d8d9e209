/*
 * Shows a flat list of departments with no header, so adapter positions equal list indices. Each
 * row has a select area and a next area, and clicks on either go to one optional listener. The
 * select area reads the department's select flag at click time and falls back to the open callback
 * when selection is not allowed.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.MatchDeptSelectorHolder;
import com.elmetra.clubx.model.bean.DepartmentBean;

import java.util.List;

public class MatchDeptSelectorAdapter extends PtrAdapter<DepartmentBean> {
    private OnSelectListener mSelectListener;

    public MatchDeptSelectorAdapter(List<DepartmentBean> datas, Context context) {
        super(datas, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_selector_dept, parent, false);
        return new MatchDeptSelectorHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MatchDeptSelectorHolder) {
            MatchDeptSelectorHolder matchDeptSelectorHolder = (MatchDeptSelectorHolder) holder;
            final MatchDeptSelectorHolder deptHolder = matchDeptSelectorHolder;
            deptHolder.updateView(mList.get(position));

            deptHolder.selectLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        // The flag is read from the list at click time, so a change made after
                        // binding still affects the choice. A department with selection disabled
                        // behaves as if its next area had been tapped.
                        if (!mList.get(position).isSelect_enable()) {
                            mSelectListener.onDeptClicked(position);
                        } else {
                            mSelectListener.onDeptSelected(position);
                        }
                    }
                }
            });

            deptHolder.nextLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectListener != null) {
                        // Always opens the department, whatever its select flag says.
                        mSelectListener.onDeptClicked(position);
                    }
                }
            });
        }
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.mSelectListener = selectListener;
    }

    public interface OnSelectListener {

        void onDeptSelected(int position);

        void onDeptClicked(int position);
    }
}
