package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.adapter.TimelineWheelAdapter;
import com.elmetra.clubx.base.entity.HeartDataSummary;
import com.elmetra.clubx.base.entity.HeartItemPayload;
import com.elmetra.clubx.base.entity.SleepDataSummary;
import com.elmetra.clubx.base.req.SleepDataPointBean;

import java.util.List;

/**
 * Wristband detail view. Each update carries its data list with the bounds of the range shown.
 */
public interface IWristbandDetailView {

    void updateDetailUI(List<SleepDataPointBean> list, long startTime, long endTime);

    /**
     * Besides the list, the summary takes the min and max values, then the last and the current
     * total and deep sleep durations.
     */
    void updateSummaryUI(List<SleepDataSummary> indexSummaries, long minValue, long maxValue,
                         long totalLastSleep, long deepLastSleep, long totalSleep, long deepSleep);

    void updateHeartDetailUI(List<HeartItemPayload> list, long minValue, long maxValue);

    void updateHeartSummaryUI(List<HeartDataSummary> list, List<HeartDataSummary> lastList, long minValue, long maxValue);

    TimelineWheelAdapter getTimelineAdapter();

}
