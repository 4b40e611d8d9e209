/*
 * Fetches, loads and completes daily tasks through IDailyTaskService. Each method builds a service
 * proxy from ServiceFactory with the caller's callback and hands the resulting Observable to
 * BaseModel's setSubscribe, which delivers the response.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.entity.DailyTask;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.IDailyTaskService;
import com.elmetra.clubx.base.rep.DailyTasks;
import com.elmetra.clubx.base.rep.OKRep;

public class DailyTaskModel extends BaseModel {

    /**
     * The start and end dates go to the service as the caller's strings, with no parsing or check
     * here, so their format is the caller's responsibility.
     */
    public void getDailyTasks(String start_date, String end_date, DataCallback<DailyTasks> dataCallback) {
        IDailyTaskService iDailyTaskService = ServiceFactory.provideClientApi(IDailyTaskService.class,dataCallback);
        setSubscribe(iDailyTaskService.getDailyTasks(start_date,end_date),dataCallback);
    }

    public void getDailyTaskById(int task_id,DataCallback<DailyTask> dataCallback) {
        IDailyTaskService iDailyTaskService = ServiceFactory.provideClientApi(IDailyTaskService.class,dataCallback);
        setSubscribe(iDailyTaskService.getDailyTaskById(task_id),dataCallback);
    }

    /**
     * Completing a task is sent by id alone; the result is an OKRep.
     */
    public void complete(int task_id,DataCallback<OKRep> dataCallback) {
        IDailyTaskService iDailyTaskService = ServiceFactory.provideClientApi(IDailyTaskService.class,dataCallback);
        setSubscribe(iDailyTaskService.complete(task_id),dataCallback);
    }



}
