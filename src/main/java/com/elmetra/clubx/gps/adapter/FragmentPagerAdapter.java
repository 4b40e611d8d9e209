/*
 * Serves a caller-supplied list of Fragment instances as ViewPager pages, with the count and each
 * item read straight from that list.
 */
package com.elmetra.clubx.gps.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 以一组现成 Fragment 为页面的 ViewPager 适配器
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * Kept by reference. After the list changes, notifyDataSetChanged is needed on this adapter
     * before the pager sees the new size.
     */
    private final List<? extends Fragment> fragments;

    public FragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 按页面对象区分: 换上一组新页面 (MRankFragment 重建卡片) 时, 同一位置的旧页面不会被当作新页面复用
     */
    @Override
    public long getItemId(int position) {
        // The support FragmentPagerAdapter builds the tag of the fragment it looks up from this
        // id. A different object at the same position therefore gets a different tag instead of
        // reusing the old fragment.
        return System.identityHashCode(fragments.get(position));
    }
}
