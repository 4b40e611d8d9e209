/*
 * Serves fragments from a fixed list by index; FragmentPagerAdapter keeps the pages it has created
 * in the FragmentManager.
 */
package com.elmetra.clubx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 适配器: 按顺序显示给定的 Fragment 列表
 */
public class ElmetraFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> mFragments;

    public ElmetraFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions stay below getCount, so get stays within the list; a null list gives a count
        // of 0, and this is never reached.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
