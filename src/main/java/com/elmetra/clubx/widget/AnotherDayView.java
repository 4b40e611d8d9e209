/*
 * Shows the sports data of one chosen day. It loads the stored record first and then asks the
 * server, and each result replaces the bar timeline and updates the ring view through onGetData.
 */
package com.elmetra.clubx.widget;

import android.content.Context;

import com.elmetra.clubx.base.rep.DayData;

import java.util.ArrayList;

public class AnotherDayView extends BaseSportsDataView {

    public AnotherDayView(Context context,long time) {
        super(context,time);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }
    @Override
    public void getDayDatas(String time,boolean isRefresh) {
        // Resets currentTime to the clock time; the requested day travels only in the time string.
        currentTime = System.currentTimeMillis();
        // 1 获取本地数据
        getLocalData(time);
        // 2 请求服务器数据
        getDayDatas4Server(time);
    }
    @Override
    public void saveData(DayData dayData) {
        super.saveData(dayData);
        mHomeCircleDataView.setData(showDataType, dayData);
    }

    @Override
    protected void onGetData(DayData dayData) {
        if (dayData.getTimeline() == null) dayData.setTimeline(new ArrayList<>());
        // Clearing and refilling keeps the same list object that refreshLineView reads.
        mSportsDatas.removeAll(mSportsDatas);
        mSportsDatas.addAll(dayData.getTimeline());
        refreshLineView();
        this.dayData = dayData;
        mHomeCircleDataView.setData(showDataType, dayData);
    }
}
