/*
 * Retrofit endpoints that list daily tasks between start and end dates given as strings, fetch one
 * task by id, and mark a task complete.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.DailyTask;
import com.elmetra.clubx.base.rep.DailyTasks;
import com.elmetra.clubx.base.rep.OKRep;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @ClassName: IDailyTaskService
 */
public interface IDailyTaskService  {

    @GET("daily_tasks")
    Observable<DailyTasks> getDailyTasks(@Query("start_date") String start_date,
                                         @Query("end_date") String end_date);

    @GET("daily_tasks/{task_id}")
    Observable<DailyTask> getDailyTaskById(@Path("task_id") int task_id);

    /**
     * Completion is a POST with no body; the task is named only by the path id, and the reply is
     * an OKRep.
     */
    @POST("daily_tasks/{task_id}/complete")
    Observable<OKRep> complete(@Path("task_id") int task_id);

}
