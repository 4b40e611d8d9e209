/*
 * Response wrapper that holds the daily task list in its public tasks field.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.DailyTask;

import java.util.List;

public class DailyTasks {
    public List<DailyTask> tasks;
}
