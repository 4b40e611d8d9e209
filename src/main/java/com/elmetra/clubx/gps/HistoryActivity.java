/*
 * Lists the user's workout history for the sport type stored in preferences. onCreate registers
 * for bus events and a delete broadcast, shows a loading dialog and, after a 50 ms delay, calls
 * initData. Unless the pull flag is set, initData rebuilds per-day statistics on a background
 * thread from stored HistoryList rows, refreshes HistoryManager.all, and then, on the main thread,
 * creates or refreshes the RecyclerView adapter or shows the empty view. The adapter is built over
 * the shared HistoryManager.all list, so the event handlers change that list or the adapter in
 * place and then redraw.
 */
package com.elmetra.clubx.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.entity.StatisticItem;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.UpdateHistoryEvent;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class HistoryActivity extends BaseActivity {

    private Context mContext;
    private HistoryStatisticAdapter mLvAdapter;
    public boolean needrefreshData = false;
    int gpsSportType;
    private RecyclerView mListView;
    private LinearLayout nodataly;
    private TextView mTvNoHistory;
    private TextView mFisrtRun;
    private BroadcastReceiver mReceiver;

    /**
     * The flag is read back in onCreate under "ispullgps"; true skips loading from the local
     * database and only dismisses the loading dialog.
     */
    public static void startActivity(Context context, boolean ispullinggps) {
        Intent intent = new Intent();
        intent.setClass(context, HistoryActivity.class);
        intent.putExtra("ispullgps", ispullinggps);
        context.startActivity(intent);
    }

    /**
     * Type 102 reloads everything from the database; types 17 and 104 only redraw the rows and are
     * ignored until the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUserEvent(UserEvent userEvent) {
        if (userEvent.getType() == 102) {
            initData(false);
        } else if (userEvent.getType() == 17 && mLvAdapter != null) {
            mLvAdapter.notifyDataSetChanged();
        } else if (userEvent.getType() == 104 && mLvAdapter != null) {
            mLvAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Copies the event's locus URL into the first entry of the shared list with the same detail
     * id, then redraws. Any exception, such as the adapter not existing yet, is swallowed and the
     * update is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHistory(UpdateHistoryEvent event) {
        try {
            if (HistoryManager.all != null && HistoryManager.all.size() > 0) {
                Iterator<HistoryList> iterator = HistoryManager.all.iterator();
                while (iterator.hasNext()) {
                    HistoryList temp = iterator.next();
                    if (temp.getHistory_detail_id() == event.getHistoryList().getHistory_detail_id()) {
                        temp.setLocus_url(event.getHistoryList().getLocus().getUrl());
                        mLvAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        mContext = this;
        CEventBus.getDefault().register(this);
        initReceiver();
        final boolean ispulling = getIntent().getBooleanExtra("ispullgps", false);
        initView();
        showLoadingDialog();
        // initData is posted with a 50 ms delay, so it runs only after onCreate has returned and
        // the loading dialog has been shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doinitaction(ispulling);
            }
        }, 50);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is public so other code can set it. It is cleared at once, so only one redraw
        // of the adapter's selectedpostion row follows each time it is set.
        if (needrefreshData) {
            needrefreshData = false;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mLvAdapter != null) {
                        mLvAdapter.notifyItemChanged(mLvAdapter.selectedpostion);
                    }
                }
            }, 50);
        }
    }

    private void doinitaction(boolean ispulling) {
        initData(ispulling);
    }

    /**
     * Created with the default constructor while the activity is built on the main thread, so its
     * messages run on the main thread. Message 0 builds a new adapter over the shared list and
     * replaces any existing one.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mLvAdapter = new HistoryStatisticAdapter(mContext, HistoryManager.all);
                mListView = (RecyclerView)findViewById(R.id.container);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(HistoryActivity.this);
                mListView.setLayoutManager(mLayoutManager);
                mListView.setAdapter(mLvAdapter);
            }
        }

    };


    private void initReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver passes the broadcast's startTime extra to the adapter and ignores
                // the broadcast until the adapter exists.
                if (intent.getAction().equalsIgnoreCase("net.blast.app.delete.sport.action") && mLvAdapter != null) {
                    mLvAdapter.refreshSportData(intent.getStringExtra("startTime"));
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.delete.sport.action");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mReceiver != null) unregisterReceiver(mReceiver);
    }

    public enum TabType {
        WEEK, MONTH, YEAR, TabType, TOTAL
    }

    private void initView() {
        nodataly = (LinearLayout) findViewById(R.id.nodataly);
        mTvNoHistory = (TextView) findViewById(R.id.mTvNoHistory);
        mFisrtRun = (TextView) findViewById(R.id.mStartFirst);
        mFisrtRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same value is used as the sports_type filter in initData; values other than 0 and 1
        // leave the default title and empty-state text.
        gpsSportType = PreferenceAction.getPreference().getInt("gps_sport_type", 0);
        if (gpsSportType == 0) {
            setBlackToolbarTitle("跑步历史记录");
            mTvNoHistory.setText(R.string.no_activity_yet);
        } else if (gpsSportType == 1) {
            setBlackToolbarTitle("健走历史记录");
            mTvNoHistory.setText(R.string.no_walk_history_data);
        }
    }


    /**
     * Database work runs on a new thread and all view changes are posted back through the handler.
     */
    public void initData(final boolean ispulling) {
        if (!ispulling) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // This removes every StatisticItem row, not just this user's, before the
                    // statistics are regenerated from this user's histories.
                    DataSupport.deleteAll(StatisticItem.class);
                    String userid = UserAction.getInstance().getUserId();
                    List<HistoryList> all = DataSupport.where("user_id = ? and sports_type = ?", userid,
                            "" + gpsSportType).order("start_time asc").find(HistoryList.class);
                    if (all != null) {
                        int size = all.size();
                        for (int i = 0; i < size; i++) {
                            HistoryList history = all.get(i);
                            HistoryManager.generateStatisticsEveryDayTab(history);
                        }
                    }
                    HistoryManager.fetchHistoryList();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeLoadingDialog();
                            if (HistoryManager.all != null && HistoryManager.all.size() > 0) {
                                if (nodataly != null) {
                                    nodataly.setVisibility(View.GONE);
                                }
                                // The first load builds the adapter; later loads reuse it and make
                                // the list visible again, since the empty branch may have hidden
                                // it.
                                if (mLvAdapter == null) {
                                    mLvAdapter = new HistoryStatisticAdapter(mContext, HistoryManager.all);
                                    mListView = (RecyclerView)findViewById(R.id.container);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(HistoryActivity.this);
                                    mListView.setLayoutManager(mLayoutManager);
                                    mListView.setAdapter(mLvAdapter);
                                } else {
                                    mLvAdapter.notifyDataSetChanged();
                                    mListView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (!ispulling) {
                                    if (mListView != null) {
                                        mListView.setVisibility(View.INVISIBLE);
                                    }
                                    // This replaces whichever empty-state text initView chose for
                                    // the sport type.
                                    mTvNoHistory.setText(R.string.no_activity_yet);
                                    nodataly.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }.start();
        } else {
            closeLoadingDialog();
        }
    }

    public void Close(View view) {
        finish();
    }
}
