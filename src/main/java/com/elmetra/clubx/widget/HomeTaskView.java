/*
 * A row showing one daily task. init inflates task_layout into this layout and caches its child
 * views. update fills in the title, bonus points and optional band bonus, and sets the status text
 * and icon by comparing the task's completion day with the day being viewed. It returns whether
 * the task was done on that day. error and empty switch the row into a failure message or a
 * placeholder.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.DailyTask;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeTaskView extends RelativeLayout{
    private ImageView doOrNotIv;
    private TextView taskNameTv;
    private TextView pointTv;
    private TextView statusTv;
    private LinearLayout exBoundLy;
    private TextView exBoundTv;

    /**
     * Only the attribute constructor exists, so the view is meant to be inflated from XML.
     */
    public HomeTaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        // Passing this as the root attaches the inflated layout as this view's children before the
        // findViewById calls.
        inflate(context, R.layout.task_layout,this);
        taskNameTv = (TextView) findViewById(R.id.task_name_tv);
        pointTv = (TextView) findViewById(R.id.task_integral_tv);
        statusTv = (TextView) findViewById(R.id.task_status_tv);
        doOrNotIv = (ImageView) findViewById(R.id.ic_doornot);
        exBoundLy = (LinearLayout) findViewById(R.id.exbound_ly);
        exBoundTv = (TextView) findViewById(R.id.ex_bound_tv);
    }

    /**
     * The status is prefixed with the today-task label only when isToday is set.
     */
    private void missionSuccess(boolean isToday){
        statusTv.setText((isToday?"今日任务":"")+"已完成");
        doOrNotIv.setImageResource(R.mipmap.ic_do);
    }

    private void missionFaile(boolean isToday){
        statusTv.setText("任务失败");
        doOrNotIv.setImageResource(R.mipmap.ic_notdo);
    }

    //返回任务是否已经完成
    public boolean update(DailyTask dailyTask,boolean istoday,String searchDay){
        boolean isFinish = false;
        // searchDay must use the same yyyy-MM-dd pattern, or the string comparisons below never
        // match.
        SimpleDateFormat sdt1 = new SimpleDateFormat("yyyy-MM-dd");

        // The icon is cleared first so an image from an earlier task does not remain when the
        // pending branch sets none.
        doOrNotIv.setImageResource(0);
        //若complete_time不为空则表示已完成
        if(!StringUtil.isEmpty(dailyTask.getComplete_time())){
            // The RFC 3339 completion time is turned into a day string in the default time zone. A
            // match with searchDay counts as finished; completion on any other day shows as a
            // failure.
            String complete_day = sdt1.format(TimeUtil.getlongTimeFromRFC3339(dailyTask.getComplete_time()));
            if(complete_day.equals(searchDay)){
                isFinish = true;
                missionSuccess(istoday);
            }else{
                missionFaile(istoday);
            }
        }else{
            String currentday  = sdt1.format(new Date());
            // An incomplete task counts as failed unless the viewed day is the device's current
            // date. In that case it is pending, and the icon is set only when the caller's istoday
            // flag is true.
            if(!currentday.equals(searchDay)){
                missionFaile(istoday);
            }else{
                if(istoday){
                    doOrNotIv.setImageResource(R.mipmap.ic_notdo);//待完成
                }
                statusTv.setText("今日任务待完成");
            }

        }

        taskNameTv.setText(dailyTask.getTitle());
        findViewById(R.id.task_img).setVisibility(VISIBLE);
        pointTv.setText(""+dailyTask.getBonus());
        // The band bonus row appears only when extra_bonus exists and its band value is non-zero.
        // INVISIBLE keeps the row's space, while empty uses GONE.
        if(dailyTask.getExtra_bonus()!=null && dailyTask.getExtra_bonus().getBand()!=0){
            exBoundLy.setVisibility(VISIBLE);
            exBoundTv.setText(""+dailyTask.getExtra_bonus().getBand());
        }else{
            exBoundLy.setVisibility(INVISIBLE);
        }

        return isFinish;
    }

    /**
     * Only the icon, tag and title change; points, status and bonus keep their previous values.
     */
    public void error(){
        doOrNotIv.setImageResource(0);
        setTag(null);
        taskNameTv.setText("任务加载失败，稍后再试");
    }

    public void empty(){
        doOrNotIv.setImageResource(0);
        taskNameTv.setText("没有任务");
        pointTv.setText("......");
        statusTv.setText("");
        exBoundLy.setVisibility(GONE);
        findViewById(R.id.task_img).setVisibility(INVISIBLE);
    }

}
