/*
 * Response wrapper for a list of best-record beans in the public best_records field.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.BestRecordBean;

import java.util.List;

/**
 * 个人最高记录
 */

public class BestRecordRep {
    public List<BestRecordBean> best_records;
}
