package com.elmetra.clubx.fragment.home.rank;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.RankSettingHolder;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.ClubRanking;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.OnRankSettingUpdated;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单设置: 管理员打开或关闭当前团队的各个排行榜 (ClubBean.open_rankings).
 * 每次切换都保存到服务器, 成功后更新缓存的团队并发出 OnRankSettingUpdated, 成员榜的卡片随之重建.
 * 由 CardNoneRankFragment 以 startActivityForResult 打开.
 */
public class RankSettingActivity extends BaseActivity {

    private ClubBean club;
    private List<ClubRanking> rankings = new ArrayList<>();
    private RecyclerView.Adapter<RankSettingHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_setting);
        setToolbarTitle("榜单设置");
        init();
    }

    private void init() {
        club = ClubCache.init().getCurrentClub();
        if (club != null && club.getOpen_rankings() != null) {
            rankings = club.getOpen_rankings();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new RecyclerView.Adapter<RankSettingHolder>() {
            @Override
            public RankSettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RankSettingHolder(LayoutInflater.from(RankSettingActivity.this).inflate(R.layout.item_rank_setting, parent, false));
            }

            @Override
            public void onBindViewHolder(RankSettingHolder holder, int position) {
                final ClubRanking ranking = rankings.get(position);
                holder.updateView(ranking);
                holder.itemView.findViewById(R.id.rank_sw).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ranking.setEnable(((Switch) v).isChecked());
                        save(ranking);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return rankings.size();
            }
        });
    }

    /**
     * 把整个团队连同改过的 open_rankings 提交; 失败时把这一项改回去
     */
    private void save(final ClubRanking ranking) {
        showLoadingDialog();
        new ClubModel().updateClub(club, new DataCallback<ClubBean>() {
            @Override
            public void onSuccess(ClubBean data) {
                super.onSuccess(data);
                closeLoadingDialog();
                ClubCache.init().setCurrentClub(data);
                club = data;
                rankings = data.getOpen_rankings() == null ? new ArrayList<ClubRanking>() : data.getOpen_rankings();
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new OnRankSettingUpdated());
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                closeLoadingDialog();
                ranking.setEnable(!ranking.isEnable());
                adapter.notifyDataSetChanged();
            }
        });
    }
}
