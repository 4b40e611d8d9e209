/*
 * Lists the points of a virtual route template below an optional header through the VAdapter base,
 * and tells each point row whether it is the last one.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.CreateVirtualPathStep2VH;
import com.elmetra.clubx.base.entity.VrTemplatePointList;

import java.util.List;

/**
 * Description：创建虚拟路线第二步
 */

public class CreateVirtualStep2Adapter extends VAdapter<VrTemplatePointList, CreateVirtualPathStep2VH> {


    public CreateVirtualStep2Adapter(Context context, List<VrTemplatePointList> datas) {
        super(context, datas);
    }

    @Override
    public CreateVirtualPathStep2VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header holders wrap the base's header view; every other type inflates a point row.
        return viewType == TYPE_HEADER ? new CreateVirtualPathStep2VH(getHeaderView()) : new CreateVirtualPathStep2VH(mInflater.inflate(R.layout.item_vr_sitelist, parent, false));
    }

    @Override
    public void onBindViewHolder(CreateVirtualPathStep2VH holder, int position) {
        super.onBindViewHolder(holder, position);
        int dataIndex = position;
        if (getHeaderView() != null) {
            // With a header, adapter position 3 is data index 2, so with three points that row
            // gets islast true; the header itself yields -1, which matches only an empty list.
            dataIndex -= 1;
        }
        holder.islast(datas.size() - 1 == dataIndex);
    }
}
