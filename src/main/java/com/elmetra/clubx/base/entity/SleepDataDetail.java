/*
 * A LitePal-persistable holder for a list of SleepDataReq entries. toString prints the list
 * through its own toString and shows details=null when the list is unset.
 */
package com.elmetra.clubx.base.entity;

import com.elmetra.clubx.base.req.SleepDataReq;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SleepDataDetail extends DataSupport {
    private List<SleepDataReq> details;

    public List<SleepDataReq> getDetails() {
        return details;
    }

    public void setDetails(List<SleepDataReq> details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return "SleepDataDetail{" +
                "details=" + details +
                '}';
    }
}
