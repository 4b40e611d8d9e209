/*
 * Builds one rank card per enabled ranking of the cached current club and shows them in a
 * ViewPager with a final CardNoneRankFragment. Ranking names map to card types, and unknown names
 * are skipped. The pages are rebuilt when EventBus delivers a ranking-settings update or a
 * club-info-loaded event. reload removes the old child fragments, refills the list and installs a
 * new adapter. Selecting a page refreshes that card. An alert view is shown while the current club
 * id is zero or negative.
 */
package com.elmetra.clubx.fragment.home.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.ClubRanking;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.gps.adapter.FragmentPagerAdapter;
import com.elmetra.clubx.presenter.events.OnClubInfoLoaded;
import com.elmetra.clubx.presenter.events.OnRankSettingUpdated;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.widget.ClubAlertView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MRankFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * The list is shared with the adapter. initPages clears and refills it in place.
     */
    private List<BaseFrankFragment> pages = new ArrayList<>();

    private RelativeLayout rootView;
    private ViewPager viewPager;
    private ClubAlertView clubAlertView;
    private FragmentPagerAdapter adapter;

    public static MRankFragment newInstance() {
        return new MRankFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_mrank, container, false);
        init();
        return rootView;
    }

    private void init() {
        clubAlertView = (ClubAlertView) rootView.findViewById(R.id.club_alert_view);
        clubAlertView.setType(1);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        initPages();

        adapter = new FragmentPagerAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(CUtil.dip2px(getContext(), 17));
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });

        // Sets the alert's visibility once the view exists. It is checked again only on club-info
        // events.
        checkEmpty();
    }

    private void initPages() {
        // Clearing first keeps reloads from duplicating cards.
        pages.clear();
        ClubBean club = ClubCache.init().getCurrentClub();
        // With no cached club the list stays empty, and not even the trailing none card is added.
        if(club!=null){
            // Cards follow the server's ranking order. Disabled rankings and unrecognised names
            // add nothing.
            for (ClubRanking ranking : club.getOpen_rankings()) {
                if (ranking.isEnable()) {
                    if ("members_step".equals(ranking.getName())) {
                        pages.add(CardTeamMemberRankFragment.newInstance());
                    } else if ("departments_step".equals(ranking.getName())) {
                        pages.add(CardTeamDeptRankFragment.newInstance());
                    } else if ("members_praise".equals(ranking.getName())) {
                        pages.add(CardTeamMemberPraiseRankFragment.newInstance());
                    } else if ("members_running".equals(ranking.getName())) {
                        pages.add(CardTeamMemberRunningRankFragment.newInstance());
                    } else if ("member_brisk_walking".equals(ranking.getName())) {
                        pages.add(CardTeamMemberWalkRankFragment.newInstance());
                    }
                }
            }
            pages.add(CardNoneRankFragment.newInstance(0));
        }
    }

    public void refreshCurrentCard(OnCardRefreshListener listener) {
        // With no cards, the listener is notified immediately so the caller is not left waiting.
        if (pages.size() == 0) {
            listener.onCardRefreshed();
        } else {
            pages.get(viewPager.getCurrentItem()).refresh(listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRankSettingUpdated(OnRankSettingUpdated event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clubSwitched(OnClubInfoLoaded event) {
        reload();
        // Only a club change updates the alert view. A ranking-settings update just rebuilds the
        // cards.
        checkEmpty();
    }

    private void checkEmpty() {
        int clubId = UserAction.getInstance().getCurrentClubId();
        clubAlertView.setVisibility(clubId <= 0 ? View.VISIBLE : View.GONE);
    }

    private void reload() {
        // Old card fragments are removed before the list is refilled. Fragments not yet added are
        // skipped. commitAllowingStateLoss lets this commit even after state is saved.
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : pages) {
            if (fragment.isAdded())
                trans.remove(fragment);
        }
        trans.commitAllowingStateLoss();
        initPages();
        // A new adapter makes the pager drop the old card fragments and request the rebuilt ones.
        viewPager.setAdapter(adapter = new FragmentPagerAdapter(getChildFragmentManager(), pages));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each newly selected card is refreshed through its no-argument refresh.
        pages.get(position).refresh();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
