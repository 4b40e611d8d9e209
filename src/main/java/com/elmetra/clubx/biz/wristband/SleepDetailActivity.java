/*
 * Shows a screen titled for sleep data using the wristband detail layout, with no logic beyond
 * setting the title and content.
 */
package com.elmetra.clubx.biz.wristband;

import android.os.Bundle;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;

public class SleepDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("睡眠数据");
        setContentView(R.layout.fragment_wristband_detail_ly);
    }
}
