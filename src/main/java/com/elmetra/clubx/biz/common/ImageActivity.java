/*
 * Shows a full-screen, swipeable viewer for a list of avatar images passed in the launching
 * Intent, opening at a given position. init reads the "list" and "index" extras. The adapter
 * builds one ImageFragment per avatar from its URL. When the list extra is missing, the activity
 * finishes before any view is bound.
 */
package com.elmetra.clubx.biz.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.fragment.ImageFragment;
import com.elmetra.clubx.widget.HackyViewPager;

import java.util.List;

public class ImageActivity extends AppCompatActivity {

    HackyViewPager mHackyViewPager;

    private List<Avatar> mList;
    private int index;

    /**
     * Built when the field is initialised, but getItem and getCount read mList only after init has
     * set it and attached the adapter.
     */
    private FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            Avatar avatar = mList.get(position);
            return ImageFragment.newInstance(avatar.getUrl());
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image);

        init();

    }

    private void init() {
        mList = getIntent().getParcelableArrayListExtra("list");
        index = getIntent().getIntExtra("index", 0);
        // With no list the activity closes at once, so the pager and adapter are never touched
        // with a null mList.
        if (mList == null) {
            finish();
        } else {
            mHackyViewPager = (HackyViewPager) findViewById(R.id.viewpager);
            mHackyViewPager.setAdapter(mPagerAdapter);
            mHackyViewPager.setCurrentItem(index);
        }
    }



    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fade animation replaces the default exit transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
