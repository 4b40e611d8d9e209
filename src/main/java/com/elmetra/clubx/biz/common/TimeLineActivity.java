package com.elmetra.clubx.biz.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.DaySportsAction;
import com.elmetra.clubx.base.database.action.MinSportsAction;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.SportOneMinDataBean;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.DailyData;
import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.base.rep.DayDataRep;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.pedometer.PedometerServiceConnecter;
import com.elmetra.clubx.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 某一天的运动时间轴: 当天总步数和各时段的步数。extra "time" 是那天零点的毫秒数(SportsTrendActivity)。
 * 数据先取本地, 没有再向服务器要(DaySportsAction.getDayDataByTime)。今天的步数有的已上传, 有的还在计步器里,
 * 所以先像"我的"页下拉那样同步(计步器存下并上传), 再取服务器上的这一天, 总数和各时段同出一处;
 * 取不到时用本地, 各时段取计步器存下的十分钟数据(MinSportsAction)按小时合计。
 */
public class TimeLineActivity extends BaseActivity {
    private TextView totalTv;
    private ListView listView;
    private TextView emptyTv;
    private String day;
    private boolean syncing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line);
        totalTv = (TextView) findViewById(R.id.time_line_total_tv);
        listView = (ListView) findViewById(R.id.time_line_list);
        emptyTv = (TextView) findViewById(R.id.time_line_empty_tv);
        Date date = new Date(getIntent().getLongExtra("time", System.currentTimeMillis()));
        setToolbarTitle(TimeUtil.yMdformat_zh.format(date));
        day = TimeUtil.yMdformat.format(date);
        if (day.equals(TimeUtil.yMdformat.format(new Date()))) {
            syncing = true;
            registerReceiver(syncReceiver, new IntentFilter("data_sync_action"));
            PedometerServiceConnecter connecter = ElmetraApp.getContext().getConnecter();
            if (PreferenceAction.getPreference().getInt("data_source", 0) == 0
                    && connecter != null && connecter.getPedometerService() != null) {
                try {
                    connecter.getPedometerService().startSyncData();
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            sendBroadcast(new Intent("data_sync_action"));
        } else {
            loadDay();
        }
    }

    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(this);
            syncing = false;
            new UserDataModle().getUserDayDatas(UserAction.getInstance().getUserId(), day, new DataCallback<DayDataRep>() {
                @Override
                public void onSuccess(DayDataRep dataRep) {
                    super.onSuccess(dataRep);
                    if (dataRep.getDays().size() > 0) {
                        showDay(dataRep.getDays().get(0));
                    } else {
                        loadDay();
                    }
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    super.onFailure(error);
                    loadDay();
                }
            });
        }
    };

    private void loadDay() {
        DaySportsAction.getInstance().getDayDataByTime(day, new DataCallback<DayData>() {
            @Override
            public void onSuccess(DayData dayData) {
                super.onSuccess(dayData);
                showDay(dayData);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (syncing) {
            unregisterReceiver(syncReceiver);
        }
        super.onDestroy();
    }

    private void showDay(DayData dayData) {
        totalTv.setText("共 " + dayData.getSteps() + " 步");
        List<String> rows = new ArrayList<>();
        if (dayData.getTimeline() != null) {
            for (DailyData block : dayData.getTimeline()) {
                rows.add(TimeUtil.HHMMformat.format(new Date(TimeUtil.getlongTimeFromRFC3339(block.getStart_time())))
                        + " - " + TimeUtil.HHMMformat.format(new Date(TimeUtil.getlongTimeFromRFC3339(block.getEnd_time())))
                        + "    " + block.getSteps() + " 步");
            }
        }
        if (rows.isEmpty() && TimeUtil.yMdformat.format(new Date()).equals(dayData.getDay())) {
            TreeMap<String, Integer> hours = new TreeMap<>();
            for (SportOneMinDataBean bean : MinSportsAction.getInstance().getCurrentList(UserAction.getInstance().getUserId(), null)) {
                String hour = bean.min_time.substring(8, 10);
                hours.put(hour, bean.steps + (hours.containsKey(hour) ? hours.get(hour) : 0));
            }
            for (Map.Entry<String, Integer> hour : hours.entrySet()) {
                rows.add(hour.getKey() + ":00 - " + String.format("%02d:00", (Integer.parseInt(hour.getKey()) + 1) % 24)
                        + "    " + hour.getValue() + " 步");
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        emptyTv.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
