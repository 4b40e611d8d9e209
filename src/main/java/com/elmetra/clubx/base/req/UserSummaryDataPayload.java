/*
 * Pairs a list of UserSummaryData with an int dataSource code. The two-argument constructor sets
 * both, while the no-argument one leaves datas null and dataSource 0, which is none of the codes
 * listed on that field.
 */
package com.elmetra.clubx.base.req;

import com.elmetra.clubx.base.entity.UserSummaryData;

import java.util.List;

public class UserSummaryDataPayload {

    private List<UserSummaryData> datas;
    /**
     * dataSource : 1
     *      * 同步步数  : 1
     *      * 同步心率  : 2
     *      * 同步睡眠  : 3
     *      * 同步每小时步数heap:4
     */
    public int dataSource;

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public UserSummaryDataPayload(List<UserSummaryData> datas, int dataSource) {
        this.datas = datas;
        this.dataSource = dataSource;
    }

    public UserSummaryDataPayload() {
    }

    public List<UserSummaryData> getDatas() {
        return datas;
    }

    public void setDatas(List<UserSummaryData> datas) {
        this.datas = datas;
    }

}
