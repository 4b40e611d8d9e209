/*
 * Draws one day of sports data in a SportsLevelView and passes the current, previous and next
 * days, so the view can relate that day to its neighbours.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.model.response.DailyData;
import com.elmetra.clubx.widget.SportsLevelView;

import java.util.List;

public class SportsDataHolder extends SportsDataBaseHolder {

    public SportsLevelView levelView;
    private List<DailyData> mList;

    public SportsDataHolder(View view, List<DailyData> list) {
        super(view);
        this.mList = list;
        levelView = (SportsLevelView) view.findViewById(R.id.sports_level_view);
    }

    /**
     * The single-argument form does nothing, so this holder draws only through the three-argument
     * overload below.
     */
    @Override
    public void updateView(DailyData bean) {

    }

    @Override
    public void updateView(DailyData cData, DailyData preData, DailyData nextData) {
        levelView.setData(cData, preData, nextData);
    }
}
