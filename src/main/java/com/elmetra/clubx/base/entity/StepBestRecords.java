/*
 * Wraps a single list of StepBestRecord items in best_records, exposed through a plain getter and
 * setter.
 */
package com.elmetra.clubx.base.entity;

import java.util.List;

public class StepBestRecords {

    private List<StepBestRecord> best_records;

    public List<StepBestRecord> getBest_records() {
        return best_records;
    }

    public void setBest_records(List<StepBestRecord> best_records) {
        this.best_records = best_records;
    }
}
