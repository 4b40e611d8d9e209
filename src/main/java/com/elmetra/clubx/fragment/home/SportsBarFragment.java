/*
 * Shows sports-bar categories as tabs over a ViewPager, with one child fragment per category, plus
 * search, collections and menu buttons. The presenter loads categories in onViewCreated and again
 * on every onResume, and delivers them to updateUI. updateUI replaces the shared categories list,
 * switches between the pager and the empty view, and notifies the adapter and the tab strip. The
 * adapter reads that same list for its count, titles and item ids, so the list must change before
 * notifyDataSetChanged is called.
 */
package com.elmetra.clubx.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.Category;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.sportsbar.SportsBarCollectionActivity;
import com.elmetra.clubx.biz.sportsbar.SportsBarSearchActivity;
import com.elmetra.clubx.fragment.HomeBaseFragment;
import com.elmetra.clubx.fragment.home.sportsbar.SportsBarChildFragment;
import com.elmetra.clubx.gps.PagerSlidingTabStrip;
import com.elmetra.clubx.presenter.SportsBarPresenter;
import com.elmetra.clubx.presenter.iview.ISportsBarView;
import com.elmetra.clubx.util.CUtil;

import java.util.ArrayList;
import java.util.List;

public class SportsBarFragment extends HomeBaseFragment implements View.OnClickListener, ISportsBarView {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private FragmentPagerAdapter adapter;
    private SportsBarPresenter presenter;
    /**
     * Backs the adapter. updateUI clears and refills it in place, so the adapter always sees the
     * current contents.
     */
    private List<Category> categories = new ArrayList<>();
    private View emptyView, dividerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sportsbar_layout,container,false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setSelectedTextColorResource(R.color.blue_sportsbar);
        view.findViewById(R.id.search_edit_tv).setOnClickListener(this);
        view.findViewById(R.id.collections).setOnClickListener(this);
        view.findViewById(R.id.left_btn).setOnClickListener(this);
        emptyView = view.findViewById(R.id.empty_layout);
        dividerView = view.findViewById(R.id.divider_view);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            FrameLayout ly = (FrameLayout) view.findViewById(R.id.sportsbar_actionbar_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ly.getLayoutParams();
            layoutParams.setMargins(0,getStatusBarHeight(),0,0);
            ly.setLayoutParams(layoutParams);
        }

        // Uses the child fragment manager, so the page fragments belong to this fragment.
        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return SportsBarChildFragment.newInstance(categories.get(position));
            }

            @Override
            public int getCount() {
                return categories.size();
            }

            // The id is the hash of the category name; FragmentPagerAdapter builds its fragment
            // tags from this id, so a category with the same name reuses its page fragment.
            // String.valueOf turns a null name into "null" instead of throwing.
            @Override
            public long getItemId(int position) {
                return String.valueOf(categories.get(position).getName()).hashCode();
            }

            @Override
            public int getItemPosition(Object object) {
                // A page keeps its fragment while its category is still listed (the tag ends with
                // its item id); only pages whose category is gone are rebuilt.
                String tag = ((Fragment) object).getTag();
                for (int i = 0; i < categories.size(); i++) {
                    if (tag != null && tag.endsWith(":" + getItemId(i))) {
                        return i;
                    }
                }
                return POSITION_NONE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categories.get(position).getName();
            }
        };

        presenter = new SportsBarPresenter(this, getLifeCycle());

        viewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(5);
        tabs.setViewPager(viewPager);
        // Styling is posted to run later on the UI thread, after setViewPager has bound the strip.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                setTabsValue();
            }
        });

        presenter.initUIData();
    }

    private void setTabsValue() {
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);

        tabs.setShouldExpand(false);
        tabs.setTabPaddingLeftRight(CUtil.dip2px(getContext(),19));
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight(CUtil.dip2px(getContext(),1));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight(CUtil.dip2px(getContext(),2));

        // The 14 dp size is converted to pixels before it is passed.
        tabs.setTextSize(CUtil.dip2px(getContext(),14));
        tabs.setTextColor(0xFF333333);
        tabs.setBgColor(getResources().getColor(R.color.club_base_white));

        tabs.setIndicatorWidthStyle(PagerSlidingTabStrip.INDICATOR_WIDTH_FIXED);
        tabs.setIndicatorWidthFixed(CUtil.dip2px(getContext(),37));
        tabs.setIndicatorColor(getResources().getColor(R.color.blue_sportsbar));

        tabs.setTabBackground(0);
        // Redraws the tabs with the new styling.
        tabs.notifyDataSetChanged();

    }






    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void updateUI(List<Category> newData) {
        categories.clear();
        // Categories are shown only when at least two arrive; null, an empty list or a single
        // category leave the list empty and show the empty view.
        if(null != newData && newData.size() > 1){
            categories.addAll(newData);
        }

        if(categories.isEmpty()){
            tabs.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else{
            tabs.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // The adapter is notified first so the pager matches the new list, then the strip rebuilds
        // its tab titles from it.
        adapter.notifyDataSetChanged();
        tabs.postInvalidate();
        tabs.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                ((HomeActivity) getActivity()).openMainMenu();
                break;
            case R.id.search_edit_tv:
                startActivity(new Intent(getContext(),SportsBarSearchActivity.class));
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.collections:
                startActivity(new Intent(getContext(), SportsBarCollectionActivity.class));
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so returning from search or collections refreshes the tabs; the
        // first display therefore loads twice, here and in onViewCreated.
        presenter.initUIData();
    }
}
