/*
 * Home card showing the current club's weekly club ranking: rows of clubs plus a header with the
 * current club's rank, average steps and week. Data loads on view creation, on refresh(listener)
 * and on each ClubSwitched event from EventBus, which is registered in onCreate and unregistered
 * in onDestroy. Each callback path of a load ends in onRefreshComplete, whether the request
 * succeeds, fails or returns after the fragment has lost its context. Tapping the card opens the
 * detailed club ranking screen.
 */
package com.elmetra.clubx.fragment.home.rank;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.RankClub;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.RankModel;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.RankClubCurrentRep;
import com.elmetra.clubx.base.rep.RankClubRep;
import com.elmetra.clubx.fragment.home.rank.detail.DetailClubRankActivity;
import com.elmetra.clubx.fragment.home.rank.item.ClubRankItem;
import com.elmetra.clubx.presenter.events.ClubSwitched;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardClubRankFragment extends BaseFrankFragment {
    private TextView rankTv;
    private CImageView avatarIv;
    private TextView avgStepTv;
    private TextView timeTv;

    private LinearLayout rankLy;

    public static CardClubRankFragment newInstance() {
        return new CardClubRankFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_club_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankLy = (LinearLayout) view.findViewById(R.id.rank_list);
        rankTv = (TextView) view.findViewById(R.id.rank_tv);
        avatarIv = (CImageView) view.findViewById(R.id.avatar_iv);
        avgStepTv = (TextView) view.findViewById(R.id.avg_step_tv);
        timeTv = (TextView) view.findViewById(R.id.time_tv);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DetailClubRankActivity.class);
                startActivity(intent);
            }
        });
        loadData();
    }

    @Override
    public void refresh(OnCardRefreshListener onCardRefreshListener) {
        super.refresh(onCardRefreshListener);
        // The base method only stores the listener; this load is what later calls
        // onRefreshComplete to notify it.
        loadData();
    }

    private void loadData(){
        int club_id= UserAction.getInstance().getCurrentClubId();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dateNowStr = sdf.format(new Date());
        // Default avatar from an app resource, kept unless a successful response with a current
        // club replaces it through ImageLoadUtil.
        String imgurl="res://com.elmetra.clubx/2130903242";
        avatarIv.setImageURI(Uri.parse(imgurl));
        RankModel rankModel= new RankModel();
        // Weekly ranking for today's date in yyyyMMdd form, asked with 3 and 0; checkRanks pads
        // the list to three rows either way.
        rankModel.getClubRank(club_id, Period.WEEKLY, dateNowStr, 3, 0, new DataCallback<RankClubRep>() {
            @Override
            public void onSuccess(RankClubRep rankClubList) {
                super.onSuccess(rankClubList);
                // No context means no views can be built, but the refresh is still marked complete
                // so the listener hears back.
                if (getContext() == null) {
                    onRefreshComplete();
                    return;
                }
                // On a null or empty list the old rows are kept and only padding runs.
                if (rankClubList.getClubs() != null && rankClubList.getClubs().size() != 0) {
                    rankLy.removeAllViews();  //TODO 这里改为有需要才删除，而不是每次都删 很消耗系统
                    for (RankClub rankClub : rankClubList.getClubs()) {
                        ClubRankItem clubRankItem = new ClubRankItem(getContext());
                        clubRankItem.setData(rankClub);
                        rankLy.addView(clubRankItem);
                    }
                    // Padding runs after the real rows so ranks continue from the last one; for
                    // example two clubs returned gives one placeholder ranked 3.
                    checkRanks();  //添加默认的item
                    if (rankClubList.getCurrent() != null) {
                        RankClubCurrentRep topClub = rankClubList.getCurrent();
                        // A rank of 0 or below shows the no-rank string instead of the number.
                        rankTv.setText(topClub.rank <= 0 ? getString(R.string.pk_no_rank) : topClub.rank + "");
                        ImageLoadUtil.loadRadiuImg(avatarIv, topClub.club.getIcon().getSmallUrl(), 5);
                        avgStepTv.setText(topClub.step_avg + "");
                    } else {
                        // Without a current entry the header shows a fixed not-ranked text and
                        // zero steps, and the avatar keeps the default set above.
                        rankTv.setText("未入围");
                        avgStepTv.setText("0");
                    }
                    // period_value is split into its first four characters as the year and the
                    // rest as the week, so "201812" becomes "2018年 12周"; it needs at least four
                    // characters or substring throws.
                    timeTv.setText(rankClubList.getPeriod_value().substring(0, 4) + "年 " + rankClubList.getPeriod_value().substring(4, rankClubList.getPeriod_value().length()) + "周");
                    onRefreshComplete();
                }else {
                    checkRanks(); //添加默认的item
                    onRefreshComplete();
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                onRefreshComplete();
            }
        });
    }

    /**
     * Fills rankLy up to three rows with placeholder items numbered after the existing children
     * and step_avg set to -1; with three or more children nothing is added. Example: one child
     * gives placeholders ranked 2 and 3.
     */
    private void checkRanks(){ //用于数据缺省时的补全
        int count=rankLy.getChildCount();
        if (count<3){
            int startRank=count+1;
            for (int i=0;i<3-count;i++){
                ClubRankItem clubRankItem = new ClubRankItem(getContext());
                RankClub bean=new RankClub();
                bean.setRank(startRank);
                bean.setStep_avg(-1);
                clubRankItem.setData(bean);
                rankLy.addView(clubRankItem);
                startRank++;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clubSwitched(ClubSwitched clubSwitched) {
        // Rows are cleared first because a load returning an empty list keeps old rows; clearing
        // lets the padding rebuild ranks 1 to 3 instead of leaving the previous club's entries.
        rankLy.removeAllViews();
        loadData();
    }
}
