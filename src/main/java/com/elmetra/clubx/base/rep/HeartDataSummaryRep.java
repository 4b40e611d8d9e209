/*
 * Response that holds heart rate summaries, returned by getHeartDataSummary, with a
 * package-private list behind a getter and setter.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.HeartDataSummary;

import java.util.List;

public class HeartDataSummaryRep {
    List<HeartDataSummary> datas;

    public List<HeartDataSummary> getDatas() {
        return datas;
    }

    public void setDatas(List<HeartDataSummary> datas) {
        this.datas = datas;
    }
}
