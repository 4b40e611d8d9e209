/*
 * Hosts a ViewPager with two rank cards: the club rank card, and a CardNoneRankFragment created
 * with argument 1. initPages fills the page list only while it is empty, so a recreated view
 * reuses the same card instances. Touches on the root layout are passed to the pager, so swipes
 * outside the page area still move it. refreshCurrentCard forwards a refresh request to whichever
 * card is shown.
 */
package com.elmetra.clubx.fragment.home.rank;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.gps.adapter.FragmentPagerAdapter;
import com.elmetra.clubx.util.CUtil;

import java.util.ArrayList;
import java.util.List;

public class MClubFragment extends BaseFragment {

    private List<BaseFrankFragment> pages = new ArrayList<>();

    private RelativeLayout rootView;
    private ViewPager viewPager;

    public static MClubFragment newInstance() {
        return new MClubFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_mclub, container, false);
        init();
        return rootView;
    }

    private void init() {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        initPages();

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), pages));
        // A 17dp gap separates the cards, and the offscreen limit of 3 keeps both cards attached.
        viewPager.setPageMargin(CUtil.dip2px(getContext(), 17));
        viewPager.setOffscreenPageLimit(3);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    private void initPages() {
        // Keeps repeated onCreateView calls from adding the two cards again.
        if (!pages.isEmpty()) {
            return;
        }
        pages.add(CardClubRankFragment.newInstance());
        pages.add(CardNoneRankFragment.newInstance(1));
    }

    public void refreshCurrentCard(OnCardRefreshListener listener) {
        // Needs viewPager, so it can only be called after onCreateView.
        pages.get(viewPager.getCurrentItem()).refresh(listener);
    }

}
