/*
 * Shows a first-use wristband guide as four swipeable images. On the last page an extra tap area
 * appears, and either button stores the guide as seen and opens MyWristBandActivity. At creation
 * it also moves the data source to 1. With no network, or on a successful server call, it posts a
 * DataSourceEvent and saves the value to preferences.
 */
package com.elmetra.clubx.biz.clubble;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.wristband.MyWristBandActivity;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.DataSourceEvent;
import com.elmetra.clubx.util.CUtil;

import java.util.ArrayList;
import java.util.List;

public class WristbandNavigationAct extends BaseActivity implements View.OnClickListener{
    private View clickBtn;
    private ViewPager viewPager;
    private View clickLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFitsSystemWindows(true);
        setHasToolbar(false);
        setContentView(R.layout.wristband_navigation_layout);
        // Runs after setContentView so the translucent status flag is applied to the window that
        // now holds the layout.
        setFitSystemWindow();
        init();

        changeDataSource();
    }

    /**
     * Without a network the switch is recorded locally only. With a network it is skipped if
     * preferences already hold 1. Otherwise the server is asked first, and the local value changes
     * only on success.
     */
    private void changeDataSource(){
        if (!NetWorkUtils.isNetworkConnected(mContext)){
            CEventBus.getDefault().post(new DataSourceEvent(1));
            PreferenceAction.getPreference().save("data_source", 1);
            return;
        }
        int lastDataSource = PreferenceAction.getPreference().getInt("data_source");
        // Once the stored value is 1, later launches make no request.
        if (lastDataSource == 1)
            return;
        UserDataModle userDataModle = new UserDataModle();
        userDataModle.setLifecycleTransformer(getLifeCycle());
        DataCallback callback = new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep okRep) {
                super.onSuccess(okRep);
                CEventBus.getDefault().post(new DataSourceEvent(1));
                PreferenceAction.getPreference().save("data_source", 1);
            }

            // Nothing is saved on failure, so the stored value stays unchanged and a later online
            // launch asks the server again.
            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);

            }
        };
        userDataModle.changeDataSource(1, callback);
    }
    private void init(){
        clickLayout = findViewById(R.id.click_layout);
        clickLayout.setOnClickListener(this);
        clickBtn = findViewById(R.id.finish_layout);
        clickBtn.setOnClickListener(this);
        // Rounded blue background with a 16dp radius, converted to pixels for the current screen
        // density.
        GradientDrawable bmiBg = new GradientDrawable();
        bmiBg.setCornerRadius(CUtil.dip2px(this, 16));
        bmiBg.setColor(ResourcesCompat.getColor(getResources(), R.color.club_base_app_blue_color_01, null));
        clickBtn.setBackground(bmiBg);

        viewPager = (ViewPager) findViewById(R.id.navigation_view_pager);
        int[] images = {R.mipmap.wristband_navigation_1, R.mipmap.wristband_navigation_2,
                R.mipmap.wristband_navigation_3, R.mipmap.wristband_navigation_4};
        // All four page views are built once up front; the adapter adds and removes these same
        // instances instead of creating new ones.
        final List<View> pages = new ArrayList<>(images.length);
        for (int i = 0; i < images.length; i++){
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), images[i], null));
            pages.add(img);
        }

        final PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as the key object.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Ignores positions beyond the list so removeView is never given an out-of-range
                // index.
                if (pages == null || pages.size() <= position)
                    return;
                container.removeView(pages.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the last page shows the extra tap area; with four images that is position
                // 3.
                if (position == pagerAdapter.getCount() -1){
                    clickLayout.setVisibility(View.VISIBLE);
                } else {
                    clickLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.finish_layout:
            case R.id.click_layout:
                // Stores false under "is_first_wristband_navigation" before leaving; both buttons
                // take this same path.
                SPaction.getInstance().save("is_first_wristband_navigation", false);
                startActivity(new Intent(this, MyWristBandActivity.class));
                // Zero transition resources switch off the window animation between this screen
                // and the next.
                overridePendingTransition(0,0);
                finish();
                break;
        }
    }
    private void setFitSystemWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets the translucent-status bit only when it is not already present, avoiding a
        // redundant setAttributes call.
        if ((attributes.flags & flagTranslucentStatus) == 0) {
            attributes.flags |= flagTranslucentStatus;
            window.setAttributes(attributes);
        }
    }
}
