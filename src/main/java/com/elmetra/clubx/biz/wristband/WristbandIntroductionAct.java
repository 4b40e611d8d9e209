package com.elmetra.clubx.biz.wristband;

import android.os.Bundle;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;

/**
 * 手环功能介绍 (静态页面)
 */
public class WristbandIntroductionAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_introduction);
        setToolbarTitle(R.string.wristband_introduction);
    }
}
