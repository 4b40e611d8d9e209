/*
 * Shows a text passed in the launching intent's "text" extra in one text view, under a toolbar
 * with a fixed title.
 */
package com.elmetra.clubx.biz.rank;

import android.os.Bundle;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.widget.CTextView;

public class ClubDescActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_desc);
        setToolbarTitle(R.string.club_desc);

        init();
    }

    public void init() {
        // getStringExtra returns null when the extra is absent, and that null goes straight to
        // setText.
        String desc = getIntent().getStringExtra("text");

        CTextView cTextView = (CTextView) findView(R.id.desc_tv);
        cTextView.setText(desc);
    }
}
