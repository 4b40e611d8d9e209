package com.elmetra.clubx.base.entity;

/**
 * One best daily steps record (StepBestRecords.best_records).
 */
public class StepBestRecord {
    private int steps;

    public int getSteps() {
        return steps;
    }
}
