/*
 * Hosts a two-tab ranking screen: a member ranking on tab 0 and a club ranking on tab 1. A
 * ViewPager holds the two child fragments. Tapping a title switches the pager. The pager's
 * page-selected callback then moves an arrow under the titles and swaps the title colours, so
 * swipes and taps end in the same code path. When club info finishes loading, an EventBus event
 * makes both child fragments reload.
 */
package com.elmetra.clubx.fragment.home;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.ElmetraFragmentPagerAdapter;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.fragment.HomeBaseFragment;
import com.elmetra.clubx.fragment.home.rank.ClubRankFragment;
import com.elmetra.clubx.fragment.home.rank.MemberRankFragment;
import com.elmetra.clubx.presenter.events.OnClubInfoLoaded;
import com.elmetra.clubx.widget.CTextView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewRankFragment extends HomeBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mViewPager;
    private CTextView topMemberRank;
    private CTextView topClubRank;
    private View bottomArrow;
    /**
     * The list order must match the pager order in mFragments, because switchTopItem uses the page
     * index to pick a title.
     */
    private List<CTextView> topItems;
    private List<BaseFragment> mFragments;
    private MemberRankFragment mMemberRankFragment;
    private ClubRankFragment mClubRankFragment;
    /**
     * The index of the title that is currently highlighted. switchTopItem needs it to know where
     * the arrow animation starts.
     */
    private int currentIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_new_rank, container, false);
        topMemberRank = (CTextView) layout.findViewById(R.id.club_member_rank);
        topClubRank = (CTextView) layout.findViewById(R.id.club_rank);
        mViewPager = (ViewPager) layout.findViewById(R.id.view_pager);
        bottomArrow = layout.findViewById(R.id.bottom_arrow);
        topItems = new ArrayList<>();
        topItems.add(topMemberRank);
        topItems.add(topClubRank);

        mViewPager.addOnPageChangeListener(this);
        topMemberRank.setOnClickListener(this);
        topClubRank.setOnClickListener(this);
        layout.findViewById(R.id.left_btn).setOnClickListener(this);
        RelativeLayout rankTitleLayout = (RelativeLayout) layout.findViewById(R.id.rank_title_layout);

        // 透明状态栏 添加系统状态栏高度为margin
        if (android.os.Build.VERSION.SDK_INT >= 19 ){
            // The cast assumes the title layout sits inside a LinearLayout. Any other parent would
            // throw ClassCastException here.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)rankTitleLayout.getLayoutParams();
            lp.setMargins(0, getStatusBarHeight(),0, 0);
            rankTitleLayout.setLayoutParams(lp);
        }
        
        return layout;
    }

    @Override
    public void onViewCreated(View layout, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(layout, savedInstanceState);
        // Each new view starts on tab 0. This matches the pager's default first page.
        currentIndex = 0;
        mFragments = new ArrayList<>();
        mFragments.add(mMemberRankFragment = new MemberRankFragment());
        mFragments.add(mClubRankFragment = new ClubRankFragment());
        // Uses the child fragment manager so the ranking pages are owned by this fragment rather
        // than by the activity.
        mViewPager.setAdapter(new ElmetraFragmentPagerAdapter(getChildFragmentManager(), mFragments));
        // The check prevents a second registration when the view is created again while the
        // fragment instance stays alive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                ((HomeActivity)getActivity()).openMainMenu();
                break;
            case R.id.club_member_rank:
                // Changing the page fires onPageSelected, which runs switchTopItem. The tab
                // highlight therefore follows from the page change rather than being set here.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.club_rank:
                FlurryAgent.logEvent("企业风云榜");
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubInfoLoaded(OnClubInfoLoaded event) {

        // Both lists are refreshed, not just the visible one, so the other tab is up to date when
        // the user switches to it.
        mMemberRankFragment.reloadData();
        mClubRankFragment.reloadData();

    }

    private void switchTopItem(int index) {
        // Selecting the tab that is already current does nothing, so the arrow is not animated
        // again.
        if (currentIndex != index) {
            // The slide distance uses the width of the current title and assumes both titles are
            // equally wide. For example, with 180px titles, moving from 0 to 1 animates
            // translationX from 0 to 180.
            int width = topItems.get(currentIndex).getWidth();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottomArrow, "translationX", currentIndex * width, index * width);
            objectAnimator.setDuration(300);
            objectAnimator.start();
            // When this runs from onPageSelected, the pager is already on this page, so the call
            // changes nothing.
            mViewPager.setCurrentItem(index);
            topItems.get(currentIndex).setTextColor(ContextCompat.getColor(getContext(), R.color.club_base_text_color999));
            topItems.get(index).setTextColor(ContextCompat.getColor(getContext(), R.color.club_base_text_color333));
            // This update has to come last, because the lines above still need the old index to
            // find the start position and the title to grey out.
            currentIndex = index;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switchTopItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
