/*
 * Shows the wristband's per-day pages in a ViewPager, one MyWristbandFragment per yyyyMMdd day
 * from the user's registration day up to today, built backwards on demand. init creates the empty
 * page list and adapter. initCalendar fixes the registration and today bounds, fills in today plus
 * up to six earlier days, and selects today. Swiping to the first page then prepends one more
 * earlier day through checkIsRegPager. The selected page's day is kept in currentTime, which
 * drives arrow visibility and picks the step-log file that the menu's error report uploads.
 */
package com.elmetra.clubx.biz.wristband;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.OKUrlRep;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.wristband.adapter.TabFragmentPagerAdapter;
import com.elmetra.clubx.biz.wristband.fragment.MyWristbandFragment;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.DataSourceEvent;
import com.elmetra.clubx.util.TimeUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyWristBandActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private View leftArrView;
    private View rightArrView;
    /**
     * Registration day as yyyyMMdd; it is the earliest page, on which the left arrow is hidden.
     */
    private String regyyyyMMdd;
    /**
     * Today as yyyyMMdd; it is the last page, on which the right arrow is hidden.
     */
    private String todayyyyyMMdd;
    /**
     * Day of the selected page; errorReport builds its upload path from it.
     */
    private String currentTime;
    private SimpleDateFormat sdf;
    /**
     * Pages are ordered oldest first, since addFragment inserts at index 0; the adapter is built
     * on this list and notified after each insert.
     */
    private List<MyWristbandFragment> pages;
    private TabFragmentPagerAdapter adapter;
    private Calendar regCalendar;
    /**
     * Day of the earliest page built so far; it only moves backwards, one day per checkIsRegPager,
     * and stops at regCalendar.
     */
    private Calendar currentCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wrist_band);
        setToolbarTitle("我的手环");

        // init must build the page list and adapter before initCalendar adds fragments to them.
        init();
        changeDataSource();
        initCalendar();
        initBubbleGuide();
    }


    private void init() {
        // Both day bounds go through this format and back, which drops the time of day, so
        // comparing their millis compares whole days.
        sdf = new SimpleDateFormat("yyyyMMdd");
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        leftArrView = findViewById(R.id.left_view);
        rightArrView = findViewById(R.id.right_view);
        viewPager.addOnPageChangeListener(this);
        leftArrView.setOnClickListener(this);
        rightArrView.setOnClickListener(this);

        pages = new ArrayList<>();
        adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
    }

    private void initCalendar() {
        try {
            regCalendar = Calendar.getInstance();
            String user_reg_time = UserAction.getInstance().getUserFromDB().getCreate_time();

            // An empty creation time, or one that fails to parse, falls back to a fixed default
            // registration day.
            if (TextUtils.isEmpty(user_reg_time)) {
                regyyyyMMdd = "20170509";
            } else {
                long regTime = 0;
                try {
                    Date date = TimeUtil.m_ISO8601Local_z.parse(user_reg_time);
                    regTime = date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (regTime == 0) {
                    regyyyyMMdd = "20170509";
                } else {
                    regyyyyMMdd = sdf.format(regTime);
                }
            }
            regCalendar.setTime(sdf.parse(regyyyyMMdd));
            currentCalendar = Calendar.getInstance();
            todayyyyyMMdd = sdf.format(new Date());
            currentCalendar.setTime(sdf.parse(todayyyyyMMdd));
            currentTime = sdf.format(new Date());
            // Today's page goes in first, then up to six earlier days are prepended, stopping at
            // the registration day. Example: registered three days ago gives four pages;
            // registered a month ago gives seven.
            addFragment();
            checkIsRegPager(false);
            for (int i = 0; i < 5; i++) {
                checkIsRegPager(false);
            }
            // The last index holds today, so the pager opens on today.
            viewPager.setCurrentItem(pages.size() - 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.more_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening settings clears the first-use flag, so the next onResume removes the guide
        // bubble.
        if (item.getItemId() == R.id.setting_wristband) {
            Intent intent = new Intent(MyWristBandActivity.this, WristbandSettingActivity.class);
            startActivity(intent);
            SPaction.getInstance().save("is_first_open_wristband_setting", false);
        } else if (item.getItemId() == R.id.error_report) {
            // Uploads are limited to one per minute app-wide through the static timestamp; a
            // throttled tap returns false without calling super.
            if (System.currentTimeMillis() - ElmetraApp.lastUploadLogTime <= DateUtils.MINUTE_IN_MILLIS) {
                ToastUtil.showToast("操作频繁，请稍后重试");
                return false;
            } else {
                ElmetraApp.lastUploadLogTime = System.currentTimeMillis();
            }
            errorReport();
        }
        return super.onOptionsItemSelected(item);
    }


    private void errorReport() {
        try {
            // The log file is named <day>_stepdb in the app's step log cache directory; if it is
            // missing, only a toast is shown.
            String pathDb = ElmetraApp.logStepCacheDir + "/" + this.currentTime + "_stepdb";
            CommonModel stepModle = new CommonModel();
            stepModle.setLifecycleTransformer(getLifeCycle());

            File fileCommon = new File(pathDb);
            if (fileCommon.exists()) {
                stepModle.uploadFile("user_step_log", pathDb, new DataCallback<OKUrlRep>() {
                    @Override
                    public void onSuccess(OKUrlRep okRep) {
                        super.onSuccess(okRep);
                        closeLoadingDialog();
                        ToastUtil.showToast("异常报告上传成功");
                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        closeLoadingDialog();
                        ToastUtil.showToast("异常报告上传失败");
                    }
                });
            } else {
                closeLoadingDialog();
                ToastUtil.showToast("异常报告不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Reaching the first page prepends an earlier day and jumps to index 1, which holds the
        // same day after the insert, so the lookup below rereads the pager's index. At the
        // registration day nothing is added and position stays 0.
        if (position == 0) {
            checkIsRegPager(true);
            position = viewPager.getCurrentItem();
        }
        // The arrows hide at the ends: left on the registration day, right on today.
        if (pages.get(position).getTime() != null) {
            this.currentTime = pages.get(position).getTime();
            if (this.currentTime != null) {
                leftArrView.setVisibility(pages.get(position).getTime().equals(regyyyyMMdd) ? View.INVISIBLE : View.VISIBLE);
                rightArrView.setVisibility(pages.get(position).getTime().equals(todayyyyyMMdd) ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // Prepends the previous day's page unless the registration day is already reached
    private void checkIsRegPager(boolean automove) {
        // Both calendars sit at midnight, so this holds only while the cursor is on a later day
        // than registration.
        if (currentCalendar.getTimeInMillis() > regCalendar.getTimeInMillis()) {
            currentCalendar.add(Calendar.DAY_OF_YEAR, -1);
            addFragment();
            // Jumping to index 1 without animation keeps the user on the day they were viewing,
            // now shifted right by the insert.
            if (automove)
                viewPager.setCurrentItem(1, false);
        }
    }

    private void addFragment() {
        pages.add(0, MyWristbandFragment.newInstance(sdf.format(currentCalendar.getTime())));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;

            case R.id.right_view:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
        }
    }

    private void changeDataSource() {
        // Offline, source 1 is only stored locally and announced on the bus. Online, the server is
        // asked to switch unless the stored source is already 1, and local state changes only
        // after that call succeeds.
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            PreferenceAction.getPreference().save("data_source", 1);
            CEventBus.getDefault().post(new DataSourceEvent(1));
        } else {
            int last_data_source = PreferenceAction.getPreference().getInt("data_source");
            if (last_data_source != 1) {
                final UserDataModle userDataModle = new UserDataModle();
                userDataModle.setLifecycleTransformer(getLifeCycle());
                userDataModle.changeDataSource(1, new DataCallback<OKRep>() {
                    @Override
                    public void onSuccess(OKRep okRep) {
                        super.onSuccess(okRep);
                        PreferenceAction.getPreference().save("data_source", 1);
                        CEventBus.getDefault().post(new DataSourceEvent(1));
                    }

                    @Override
                    public void onFailure(Error error) {
                        // On failure the stored source is left as it was, so the next onCreate
                        // asks again.
                        super.onFailure(error);
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-run on each resume, so returning from settings, which cleared the flag, removes the
        // bubble.
        initBubbleGuide();
    }

    private void initBubbleGuide() {
        boolean isFirstOpenWristbandSetting = SPaction.getInstance().getBoolean("is_first_open_wristband_setting", true);
        // The bubble lives in this content frame and is found again by its tag.
        final FrameLayout content = (FrameLayout) findViewById(R.id.parent).findViewById(R.id.content_layout);

        if (!isFirstOpenWristbandSetting) {
            View v = content.findViewWithTag("integral_guide");
            if (v != null)
                content.removeView(v);
            SPaction.getInstance().save("is_first_open_integral", false);
        } else if (isFirstOpenWristbandSetting) {
            // toolbar.getHeight() sizes the bubble and is 0 before layout, so the work is delayed.
            // onCreate and onResume both post this at startup, and the tag check stops the second
            // run from adding a second bubble.
            content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (content.findViewWithTag("integral_guide") == null) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setTag("integral_guide");
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // The height is the toolbar height less 30 px, placed top-right with fixed
                        // pixel margins.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                toolbar.getHeight() - 30);
                        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                        layoutParams.rightMargin = 110;
                        layoutParams.topMargin = 15;
                        imageView.setBackgroundResource(R.mipmap.bubble_wristband_setting);
                        content.addView(imageView, layoutParams);
                    } else {
                        ((ImageView) content.findViewWithTag("integral_guide")).setVisibility(View.VISIBLE);
                    }
                }
            }, 500);
        }
    }
}
