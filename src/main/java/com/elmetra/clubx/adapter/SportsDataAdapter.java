/*
 * Shows rows of daily sports data, optionally with a header view held by the base class and marked
 * by view type 2. Each data row is bound with its own day plus the days before and after it, so
 * the holder can compare adjacent days.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.SportsDataBaseHolder;
import com.elmetra.clubx.adapter.viewholder.SportsDataHolder;
import com.elmetra.clubx.model.response.DailyData;

import java.util.List;

public class SportsDataAdapter extends BaseAdapter<SportsDataBaseHolder,DailyData> {

    public SportsDataAdapter(List<DailyData> datas, Context context) {
        super(datas, context);
    }

    @Override
    public SportsDataBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SportsDataBaseHolder holder;
        // view type 2 is the header
        if (mHeaderView != null && viewType == 2) {
            // The header holder wraps the existing header view rather than inflating a new one.
            holder = new SportsDataBaseHolder(mHeaderView);
            return holder;
        }else {
            View view = View.inflate(mContext, R.layout.sports_data_item, null);
            // Each item holder receives the whole list as well as its view.
            holder = new SportsDataHolder(view,mList);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(SportsDataBaseHolder holder, int position) {
        // Header rows carry no data, so they are not bound.
        if(getItemViewType(position)!=2){
            int realPosition = getRealPosition(holder);
            DailyData cData = mList.get(realPosition);
            DailyData preData = null;
            try {
                // At the first index this lookup throws and the exception is swallowed, leaving
                // preData null. In the same way nextData stays null at the last index, so the
                // holder must accept null neighbours.
                preData = mList.get(realPosition-1);
            }catch (Exception e){}
            DailyData nextData = null;
            try {
                nextData = mList.get(realPosition+1);
            }catch (Exception e){}

            holder.updateView(cData,preData,nextData);
        }
    }
}
