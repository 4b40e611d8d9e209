/*
 * Shows one department row per DepartmentBean, inflating the department item layout for each
 * holder; binding leaves the rows as inflated.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.CreateMatchdepartmentHolder;
import com.elmetra.clubx.base.entity.DepartmentBean;

import java.util.List;

public class MatchDepartmentAdapter  extends RecyclerView.Adapter<CreateMatchdepartmentHolder>{
    private List<DepartmentBean> mList;
    private Context mContext;

    public MatchDepartmentAdapter(List<DepartmentBean> list, Context context) {
        // The list is kept by reference, so later additions by the caller appear once the recycler
        // is notified.
        mList = list;
        mContext = context;
    }

    @Override
    public CreateMatchdepartmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreateMatchdepartmentHolder(View.inflate(mContext, R.layout.item_contact_dept, null));
    }

    @Override
    public void onBindViewHolder(CreateMatchdepartmentHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The row count is exactly the list size with no header slot, and a null list throws here.
        return mList.size();
    }
}
