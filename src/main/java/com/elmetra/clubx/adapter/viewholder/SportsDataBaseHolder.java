/*
 * Base holder for daily sports data rows. Its three-argument updateView is empty here and lets
 * subclasses draw a day together with the days around it.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;

import com.elmetra.clubx.model.response.DailyData;

public class SportsDataBaseHolder extends BaseViewHolder<DailyData>{

    public SportsDataBaseHolder(View view) {
        super(view);
    }

    public void updateView(DailyData cData, DailyData preData, DailyData nextData) {
    }
}
