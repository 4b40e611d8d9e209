/*
 * Listens for the check_dailytask_broadcast action once bound, and on each broadcast asks the
 * server for today's daily tasks unless today is already recorded as done in shared preferences. A
 * completed first task marks the day done, and an unfinished one is shown as a share card over the
 * front activity when the show_daily_task setting allows it. The receiver writes today, and
 * showTaskCard reads today and the dialog field, so a card can only appear after a broadcast has
 * set today.
 */
package com.elmetra.clubx.biz.dailytask;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.entity.DailyTask;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.DailyTaskModel;
import com.elmetra.clubx.base.rep.DailyTasks;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.share.QQShare;
import com.elmetra.clubx.share.ShareResult;
import com.elmetra.clubx.share.ShareTools;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.share.WeiboShare;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.DailyTaskShareDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyTaskService extends Service {

    /**
     * Preference key holding the yyyy-MM-dd date on which today's task was last seen completed;
     * when it matches the current date, the network call is skipped.
     */
    private String lastDailyTaskKey = "last_daily_task";

    private DailyTaskModel dailyTaskModel = new DailyTaskModel();

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private DailyTaskShareDialog dailyTaskShareDialog;

    private String today;

    private SPaction sPaction = SPaction.getInstance();

    private class CheckBroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            // Dates are compared as yyyy-MM-dd strings, so a stored value from any other day, or
            // an empty one, triggers a fresh fetch.
            today = simpleDateFormat.format(new Date());
            String last_task = sPaction.getString(lastDailyTaskKey);
            if(StringUtil.isEmpty(last_task) || !last_task.equals(today)){
                // Asks for the range from today to today, so only tasks of the current date come
                // back; only the first of them is examined below.
                dailyTaskModel.getDailyTasks(today, today, new DataCallback<DailyTasks>() {
                    @Override
                    public void onSuccess(DailyTasks dailyTasks) {
                        super.onSuccess(dailyTasks);
                        if(dailyTasks.tasks != null && dailyTasks.tasks.size() > 0){
                            // A non-empty complete_time means the task is done. The day is
                            // recorded only while no card dialog is on screen, so a broadcast that
                            // arrives with the card still open leaves the key unset and the check
                            // runs again on a later broadcast.
                            if(!StringUtil.isEmpty(dailyTasks.tasks.get(0).getComplete_time())){
                                //完成任务
                                if(dailyTaskShareDialog == null || !dailyTaskShareDialog.isShowing()){
                                    sPaction.save(lastDailyTaskKey, today);
                                }
                            } else if (sPaction.getBoolean("show_daily_task", true)) {
                                // 设置里的"每日任务提示"打开时, 在当前页面弹出未完成的任务卡
                                showTaskCard(dailyTasks.tasks.get(0));
                            }
                        }
                    }

                    @Override
                    public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                        super.onFailure(error);
                    }
                });

            }
        }
    }
    /**
     * Shows today's unfinished task as a card over the screen in front, at most once a day and
     * never twice at a time. Sharing the card (type TASK_CARD) completes the task on the server.
     */
    private void showTaskCard(final DailyTask task) {
        Activity current = AppManager.getInstance().getCurrentAct();
        // cardShownDay lives only in this service instance, so the once-a-day limit holds for as
        // long as the instance does; the card is only put over a BaseActivity that is not
        // finishing.
        if (today.equals(cardShownDay) || !(current instanceof BaseActivity) || current.isFinishing()
                || (dailyTaskShareDialog != null && dailyTaskShareDialog.isShowing())) {
            return;
        }
        // Set before the dialog is built, so a later broadcast on the same day returns early even
        // if the user closes the card without sharing.
        cardShownDay = today;
        final BaseActivity activity = (BaseActivity) current;
        dailyTaskShareDialog = new DailyTaskShareDialog(activity, task, new DailyTaskShareDialog.OnShareItemListener() {
            @Override
            public void onWXClicked() {
                // Each button records the share type and task id before starting the share, so
                // they are already stored when the share result comes back. The two WeChat buttons
                // differ only in the boolean passed to shareImage.
                ShareTools.cacheShareData(ShareResult.Type.TASK_CARD, String.valueOf(task.getId()));
                new WXShare.Builder(activity).setThum(dailyTaskShareDialog.getCardBitmap()).build().shareImage(false);
            }

            @Override
            public void onTimeLineClicked() {
                ShareTools.cacheShareData(ShareResult.Type.TASK_CARD, String.valueOf(task.getId()));
                new WXShare.Builder(activity).setThum(dailyTaskShareDialog.getCardBitmap()).build().shareImage(true);
            }

            @Override
            public void onQQClicked() {
                ShareTools.cacheShareData(ShareResult.Type.TASK_CARD, String.valueOf(task.getId()));
                new QQShare.Builder(activity).setThumBitmap(dailyTaskShareDialog.getCardBitmap()).build().shareImage();
            }

            @Override
            public void onWeiboClicked() {
                ShareTools.cacheShareData(ShareResult.Type.TASK_CARD, String.valueOf(task.getId()));
                new WeiboShare.Builder(activity).setThum(dailyTaskShareDialog.getCardBitmap()).build().shareImage();
            }
        });
        dailyTaskShareDialog.show();
    }

    /** The day the task card was last shown. */
    private String cardShownDay;

    @Override
    public IBinder onBind(Intent intent) {

        //注册检查每日任务的广播

        IntentFilter filter = new IntentFilter();
        filter.addAction("check_dailytask_broadcast");
        CheckBroadCast receiver = new CheckBroadCast();
        registerReceiver(receiver,filter);
        // A receiver is registered on every bind, and the returned binder carries no methods;
        // binding is what starts the daily-task checks.
        return new ServiceBinder();
    }

    public class ServiceBinder extends Binder {
    }
}
