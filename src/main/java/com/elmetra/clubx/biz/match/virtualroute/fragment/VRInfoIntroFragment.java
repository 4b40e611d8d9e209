/*
 * Shows a static route introduction by inflating a fixed layout, with no data bound.
 */
package com.elmetra.clubx.biz.match.virtualroute.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.fragment.BaseFragment;

/**
 * 赛道介绍
 */
public class VRInfoIntroFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_vrinfo_intro, container, false);
    }
}
