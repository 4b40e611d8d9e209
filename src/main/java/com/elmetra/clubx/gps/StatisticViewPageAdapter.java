/*
 * Feeds a pager with one chart page per group of `StatisticItem`. `setGroupList` and `setCurType`
 * only store values; each page reads them when it is instantiated, inflating a layout and handing
 * its group and the current tab type to the chart view. The inflated page view is itself the key
 * object, which `isViewFromObject` compares by identity.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.StatisticItem;
import com.elmetra.clubx.widget.HistorySports.ColumnarGreenStatisticView;

import java.util.ArrayList;
import java.util.List;

public class StatisticViewPageAdapter extends PagerAdapter {

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;

    /**
     * May be replaced with null by `setGroupList`; `getCount` then reports 0.
     */
    private List<List<StatisticItem>> mInfoList = new ArrayList<List<StatisticItem>>();
    /**
     * Defaults to `WEEK`; it is read only when a page is built, so pages that already exist keep
     * the type they were built with.
     */
    private HistoryActivity.TabType mCurTabType = HistoryActivity.TabType.WEEK;

    public StatisticViewPageAdapter(final Context c) {
        mContext = c;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setGroupList(final List<List<StatisticItem>> mGroups) {
        mInfoList = mGroups;
    }

    public void setCurType(final HistoryActivity.TabType type) {
        mCurTabType = type;
    }

    @Override
    public int getCount() {
        return mInfoList != null ? mInfoList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(final View arg0, final Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(final Object object) {
        // The default returns `POSITION_UNCHANGED`, so `notifyDataSetChanged` alone does not
        // rebuild pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(final View container, final int position,
                            final Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(final View container, final int position) {
        View v = null;

        // With no groups, no view is added and null is returned as the page key.
        if (mInfoList == null || mInfoList.size() == 0)
            return v;

        List<StatisticItem> infoData = mInfoList.get(position);

        v = mLayoutInflater.inflate(R.layout.sports_statistic_slide_data_pager, null);
        ColumnarGreenStatisticView sportview = (ColumnarGreenStatisticView) v.findViewById(R.id.statistic_data_sportdiagram);
        sportview.setData(infoData, false, mCurTabType);

        // The page fills the pager in both directions.
        ViewGroup.LayoutParams ltps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewPager) container).addView(v, ltps);
        v.invalidate();
        return v;
    }
}
