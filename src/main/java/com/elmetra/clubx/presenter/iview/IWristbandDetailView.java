package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.adapter.TimelineWheelAdapter;
import com.elmetra.clubx.base.entity.HeartDataSummary;
import com.elmetra.clubx.base.entity.HeartItemPayload;
import com.elmetra.clubx.base.entity.SleepDataSummary;
import com.elmetra.clubx.base.req.SleepDataPointBean;

import java.util.List;

/**
 * Wristband detail view. Each update carries its data list with the start and end times of the
 * range shown.
 */
public interface IWristbandDetailView {

    void updateDetailUI(List<SleepDataPointBean> list, long startTime, long endTime);

    /**
     * Besides the list, the summary takes total, deep, light and awake durations and the range
     * bounds.
     */
    void updateSummaryUI(List<SleepDataSummary> sleepSummaryList, long totalTimeShort, long deepTimeShort,
                         long lightTimeShort, long awakeTimeShort, long startTimeMilliShort, long endTimeMilliShort);

    void updateHeartDetailUI(List<HeartItemPayload> list, long startTime, long endTime);

    void updateHeartSummaryUI(List<HeartDataSummary> list, List<HeartDataSummary> lastList, long startTime, long endTime);

    TimelineWheelAdapter getTimelineAdapter();

}
