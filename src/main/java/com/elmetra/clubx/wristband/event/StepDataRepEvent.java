/*
 * Bundles decoded step records, sleep records and a final minute value from one sync, with an
 * optional list of summary items added afterwards.
 */
package com.elmetra.clubx.wristband.event;

import com.elmetra.clubx.base.req.SleepDataReq;
import com.elmetra.clubx.base.req.StepsDataRequestProto;
import com.elmetra.clubx.base.req.UserDataReq;

import java.util.List;

/**
 * 同步解码完成的data数据
 */

public class StepDataRepEvent {
    List<UserDataReq> datas;
    long finalMinut;
    List<SleepDataReq> sleepDatas;
    /**
     * Not set by the constructor, so it is null until setSummaryItems is called.
     */
    List<StepsDataRequestProto.StepsDataRequest.SummaryItem> summaryItems;

    /**
     * The minute value is the last parameter but the second field; both lists are kept as given,
     * not copied.
     */
    public StepDataRepEvent(List<UserDataReq> datas, List<SleepDataReq> sleepDatas, long finalMinut) {
        this.datas = datas;
        this.finalMinut = finalMinut;
        this.sleepDatas = sleepDatas;
    }

    public List<UserDataReq> getDatas() {
        return datas;
    }

    public long getFinalMinut() {
        return finalMinut;
    }

    public List<SleepDataReq> getSleepDatas() {
        return sleepDatas;
    }

    public List<StepsDataRequestProto.StepsDataRequest.SummaryItem> getSummaryItems() {
        return summaryItems;
    }

    public void setSummaryItems(List<StepsDataRequestProto.StepsDataRequest.SummaryItem> summaryItems) {
        this.summaryItems = summaryItems;
    }
}
