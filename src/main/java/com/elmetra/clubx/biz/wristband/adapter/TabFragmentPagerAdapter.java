package com.elmetra.clubx.biz.wristband.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elmetra.clubx.biz.wristband.fragment.MyWristbandFragment;

import java.util.List;

/**
 * 我的手环: 每天一页. 页面总是插在列表最前面, 所以每次刷新都让 ViewPager 重新取全部页面
 */
public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<MyWristbandFragment> pages;

    public TabFragmentPagerAdapter(FragmentManager fm, List<MyWristbandFragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
