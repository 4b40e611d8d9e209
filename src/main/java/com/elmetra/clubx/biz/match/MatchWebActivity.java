package com.elmetra.clubx.biz.match;

import android.os.Bundle;

import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.biz.common.BaseCWebAct;

/**
 * A match that lives on the web (data types the app does not show itself): its page ("url") in
 * the JS-bridge web view, titled with the match ("bean").
 */
public class MatchWebActivity extends BaseCWebAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Match match = getIntent().getParcelableExtra("bean");
        if (match != null && getIntent().getStringExtra("title") == null) {
            setToolbarTitle(match.getTitle());
        }
    }
}
