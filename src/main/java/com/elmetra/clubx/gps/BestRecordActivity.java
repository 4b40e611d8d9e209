/*
 * Shows personal best records in a RecyclerView. onCreate binds the list and adapter, fills the
 * list at once from the locally stored records, then asks GPSModel for fresh ones. On success,
 * each record is tagged with the current user id, saved locally and shown in place of the cached
 * list. Both paths go through showRecords, which refills the shared records list that
 * RecordAdapter reads by position.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.BestRecordBean;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.GPSModel;
import com.elmetra.clubx.base.rep.BestRecordRep;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.gps.adapter.vh.BestRecordHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 最佳成绩: 当前运动类型(跑步/健走)各项目的个人最好成绩。先显示本地缓存, 再从服务器刷新并缓存;
 * 点已达成的项目打开创造该成绩的那次运动。
 */
public class BestRecordActivity extends BaseActivity {

    /**
     * Backing list of RecordAdapter; only showRecords changes its contents.
     */
    private final List<BestRecordBean> records = new ArrayList<>();
    private RecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_best_record);
        setToolbarTitle(R.string.best_record_title);

        RecyclerView list = (RecyclerView) findViewById(R.id.best_record_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter(this);
        list.setAdapter(adapter);

        // Cached records are shown first so the screen is not empty while the request runs; the
        // adapter must already be set, because showRecords notifies it.
        showRecords(BestRecordBean.getMyBestRecordList());
        loadRecords();
    }

    private void loadRecords() {
        // The sport type comes from the gps_sport_type preference and is 0 when unset.
        int sportType = PreferenceAction.getPreference().getInt("gps_sport_type", 0);
        GPSModel model = new GPSModel();
        model.setLifecycleTransformer(getLifeCycle());
        model.getBestRecord(sportType, UserAction.getInstance().getUserId(), new DataCallback<BestRecordRep>() {
            @Override
            public void onSuccess(BestRecordRep rep) {
                super.onSuccess(rep);
                // A null reply or a null list leaves the records already on screen untouched.
                if (rep != null && rep.best_records != null) {
                    for (BestRecordBean bean : rep.best_records) {
                        // Each record gets the current user id before the list is saved.
                        bean.setUser_id(UserAction.getInstance().getUserId());
                    }
                    BestRecordBean.saveMyBestRecordList(rep.best_records);
                    showRecords(rep.best_records);
                }
            }
        });
    }

    private void showRecords(List<BestRecordBean> data) {
        // Clearing first means a null list empties the screen instead of keeping old rows.
        records.clear();
        if (data != null) {
            records.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    private void openRecord(BestRecordBean bean) {
        HistoryList historyList = new HistoryList();
        // The detail screen gets a HistoryList built only from the record's route id and start
        // time.
        historyList.setHistory_detail_id(bean.getRoute_id());
        historyList.setStart_time(bean.getStart_time());
        HistoryMapDetailActivityNew.startActivity(this, historyList);
    }

    private class RecordAdapter extends RecyclerView.Adapter<BestRecordHolder> {

        private final Context context;

        RecordAdapter(Context context) {
            this.context = context;
        }

        @Override
        public BestRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_best_record, parent, false);
            return new BestRecordHolder(context, view);
        }

        @Override
        public void onBindViewHolder(BestRecordHolder holder, int position) {
            final BestRecordBean bean = records.get(position);
            holder.updateView(bean);
            // Only achieved records (isGot) are clickable; the others get a null listener, which
            // also clears a listener left on a recycled holder.
            holder.itemView.setOnClickListener(bean.isGot() ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRecord(bean);
                }
            } : null);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
