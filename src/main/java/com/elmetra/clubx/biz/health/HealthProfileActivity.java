/*
 * Shows a health profile screen with the user's avatar, name, gender, age, height and weight, BMI
 * and body-fat readings with colored range labels, and exercise totals. HealthProfilePresenter
 * pushes data back through updateUserDataUI and updatExerciseDataUI, and updateUIProperty maps the
 * two readings onto parallel bound, color and label arrays that also configure two
 * HealthProfileView scales. Clicks expand detail panels, open UserInfoActivity for a result that
 * triggers a user-data reload, or open a share dialog whose page snapshot is reused by WXShare,
 * QQShare and WeiboShare. Scrolling fades the toolbar and swaps its icons past a threshold.
 */
package com.elmetra.clubx.biz.health;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.user.UserInfoActivity;
import com.elmetra.clubx.presenter.HealthProfilePresenter;
import com.elmetra.clubx.presenter.iview.IHealthProfileView;
import com.elmetra.clubx.share.QQShare;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.share.WeiboShare;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.ShareCanvasUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.HealthProfileView;
import com.elmetra.clubx.widget.ShareDialog;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 健康档案
 */
public class HealthProfileActivity extends BaseActivity implements View.OnClickListener, IHealthProfileView,ShareDialog.OnShareItemClickListener {

    private LinearLayout healthLayout;
    private ImageView healthBack;
    private View healthShare;
    private AvatarView healthAvatarImg;
    private TextView healthName;
    private ImageView healthGender;
    private TextView healthAge;
    private TextView healthHeight;
    private TextView healthWeight;
    private HealthProfileView bmiProfileView;
    private FrameLayout healthAverageStepLayout;
    private TextView healthAverageStep;
    private FrameLayout healthTotaldaysLayout;
    private TextView healthTotaldays;
    private FrameLayout healthRunMilesLayout;
    private TextView healthRunMiles;
    private FrameLayout healthWalkMilesLayout;
    private TextView healthWalkMiles;
    private TextView bmiValueTv;
    private TextView percentValueTv;
    private TextView percentAnnotationTv;
    private TextView bmiAnnotationTv;
    private ImageView percentArrow;
    private ImageView bmiArrow;
    private HealthProfileView percentProfileView;
    private View bmiDetail;
    private View percentDetail;
    private NestedScrollView scrollView;
    private WXShare wxShare;
    private WeiboShare weiboShare;
    private Bitmap shareBitmap;
    private ShareDialog mShareDialog;

    /**
     * Body-fat range colors, one per range; percentIndexes holds six bounds for these five ranges,
     * and percentAnnotations holds one label per range, so the bounds array must stay exactly one
     * longer than the other two.
     */
    private final int[] percentColors = {
            Color.parseColor("#80ddff"),
            Color.parseColor("#00b9ff"),
            Color.parseColor("#42d14c"),
            Color.parseColor("#ffd11a"),
            Color.parseColor("#ff7800")

    };
    private final float[] percentIndexes = {0, 11, 17, 22, 27, 40};
    private final String[] percentAnnotations = {"低", "偏低", "标准", "偏高", "高"};
    private int[] bmiColors = new int[]{
            Color.parseColor("#01a9ff"),
            Color.parseColor("#42d14c"),
            Color.parseColor("#ffd11a"),
            Color.parseColor("#ff7800"),
            Color.parseColor("#f75b49")
    };
    /**
     * BMI range bounds: five ranges between six bounds, matched by position to bmiColors and
     * bmiAnnotations; updateUIProperty indexes the colors and labels by range number, so lengths
     * must stay in step.
     */
    private final float[] bmiIndexes = {15, 18.5f, 24, 27, 32, 40};
    private final String[] bmiAnnotations = {"偏瘦", "正常", "偏胖", "肥胖", "超重"};

    private HealthProfilePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFitsSystemWindows(true);
        setHasToolbar(false);
        // The layout must be set before the presenter and init run, because init looks up every
        // view and then asks the presenter for data.
        setContentView(R.layout.health_profile_layout);
        mPresenter = new HealthProfilePresenter(this);
        setFitSystemWindow();
        init();
    }

    private void init() {
        healthLayout = (LinearLayout) findViewById(R.id.health_layout);
        healthBack = (ImageView) findViewById(R.id.health_back);
        healthShare = findViewById(R.id.health_share);
        healthAvatarImg = (AvatarView) findViewById(R.id.health_avatar_img);
        healthName = (TextView) findViewById(R.id.health_name);
        healthGender = (ImageView) findViewById(R.id.health_gender);
        healthAge = (TextView) findViewById(R.id.health_age);
        healthHeight = (TextView) findViewById(R.id.health_height);
        healthWeight = (TextView) findViewById(R.id.health_weight);
        bmiProfileView = (HealthProfileView) findViewById(R.id.bmi_profile);
        healthAverageStepLayout = (FrameLayout) findViewById(R.id.health_average_step_layout);
        healthAverageStep = (TextView) findViewById(R.id.health_average_step);
        healthTotaldaysLayout = (FrameLayout) findViewById(R.id.health_totaldays_layout);
        healthTotaldays = (TextView) findViewById(R.id.health_totaldays);
        healthRunMilesLayout = (FrameLayout) findViewById(R.id.health_run_miles_layout);
        healthRunMiles = (TextView) findViewById(R.id.health_run_miles);
        healthWalkMilesLayout = (FrameLayout) findViewById(R.id.health_walk_miles_layout);
        healthWalkMiles = (TextView) findViewById(R.id.health_walk_miles);
        bmiValueTv = (TextView) findViewById(R.id.bmi_value_tv);
        percentValueTv = (TextView) findViewById(R.id.percent_value_tv);
        percentAnnotationTv = (TextView) findViewById(R.id.percent_state_text);
        bmiAnnotationTv = (TextView) findViewById(R.id.bmi_state_text);
        percentArrow = (ImageView) findViewById(R.id.arrow_img);
        bmiArrow = (ImageView) findViewById(R.id.arrow_img_bmi);
        percentProfileView = (HealthProfileView) findViewById(R.id.percent_profile_view);
        bmiDetail = findViewById(R.id.bmi_detail_layout);
        percentDetail = findViewById(R.id.percent_detail_layout);
        // scrollView has to be assigned here, ahead of registerListener, which attaches the scroll
        // listener to it.
        scrollView = (NestedScrollView) findView(R.id.scroll_view);
        // Bounds, colors and labels go to the profile views before the presenter is asked for
        // data, so the views are configured when values arrive.
        initUIProperty();
        registerListener();
        fitScreenSize();
        mPresenter.updateUIData();

    }

    private void initUIProperty() {
        percentProfileView.setIndexes(percentIndexes);
        percentProfileView.setColors(percentColors);
        percentProfileView.setAnnotations(percentAnnotations);
        percentProfileView.setDecimalFormat(new DecimalFormat("0.0#"));
        bmiProfileView.setAnnotations(bmiAnnotations);
        bmiProfileView.setColors(bmiColors);
        bmiProfileView.setIndexes(bmiIndexes);
    }

    /**
     * Sizes the middle and bottom blocks from the screen height so the layout stretches on screens
     * taller than 640 dp and shrinks on shorter ones.
     */
    private void fitScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //dp
        float rectHeight = ((dm.heightPixels / dm.density - 640) / 2 + 110) * dm.density;
        findViewById(R.id.middle_rect_layout).getLayoutParams().height = (int) rectHeight;
        findViewById(R.id.middle_rect_layout).invalidate();
        findViewById(R.id.bottom_rect_layout).getLayoutParams().height = (int) rectHeight;
        findViewById(R.id.bottom_rect_layout).invalidate();
    }

    /**
     * Picks a range for each reading and colors its label badge, value text and scale marker to
     * match; the displayed and plotted values are rounded to one decimal place with half-up
     * rounding.
     */
    private void updateUIProperty(float BMI, float percent) {
        int i = 1;
        float roundedBmi = new BigDecimal(BMI).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        // the range is chosen by the unrounded value
        for (i = 1; i < bmiIndexes.length - 1; i++) {
            if (BMI < bmiIndexes[i]) {
                break;
            }
        }
        // mutate() gives this badge its own drawable state, so changing the stroke color does not
        // recolor other views sharing the same resource.
        GradientDrawable temp = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.bg_round_rect_type, null).mutate();
        temp.setStroke(CUtil.dip2px(this, 1), bmiColors[i - 1]);
        temp.setCornerRadius(CUtil.dip2px(this, 3));
        bmiAnnotationTv.setBackground(temp);
        bmiAnnotationTv.setText(bmiAnnotations[i - 1]);
        bmiAnnotationTv.setTextColor(bmiColors[i - 1]);
        bmiValueTv.setTextColor(bmiColors[i - 1]);
        bmiValueTv.setText("" + roundedBmi);
        bmiProfileView.setValue(roundedBmi, "BMI", "" + roundedBmi);
        float roundedPercent = new BigDecimal(percent).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        // Same search over the body-fat bounds; e.g. 18.4 passes 11 and 17 and breaks at 22 with i
        // = 3, selecting range 2, and anything at or above 27 stays in the last range.
        for (i = 1; i < percentIndexes.length - 1; i++) {
            if (percent < percentIndexes[i]) {
                break;
            }
        }
        // A fresh mutated drawable is taken again, because reusing the BMI badge's drawable would
        // make both badges share one stroke color.
        temp = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.bg_round_rect_type, null).mutate();
        temp.setStroke(CUtil.dip2px(this, 1), percentColors[i - 1]);
        temp.setCornerRadius(CUtil.dip2px(this, 3));
        percentAnnotationTv.setBackground(temp);
        percentAnnotationTv.setText(percentAnnotations[i - 1]);
        percentAnnotationTv.setTextColor(percentColors[i - 1]);
        percentValueTv.setTextColor(percentColors[i - 1]);
        percentValueTv.setText(roundedPercent + "%");
        percentProfileView.setValue(roundedPercent, "体脂率", roundedPercent + "%");
    }

    /**
     * Makes the status bar translucent, writing the window attributes back only when the flag is
     * not already set.
     */
    private void setFitSystemWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if ((bits & localLayoutParams.flags) == 0) {
            localLayoutParams.flags = (bits | localLayoutParams.flags);
            window.setAttributes(localLayoutParams);
        }
    }

    private void registerListener() {
        healthBack.setOnClickListener(this);
        healthShare.setOnClickListener(this);
        healthAvatarImg.setOnClickListener(this);
        findViewById(R.id.bmi_layout).setOnClickListener(this);
        findViewById(R.id.percent_layout).setOnClickListener(this);
        findViewById(R.id.health_user_info_layout).setOnClickListener(this);
        findViewById(R.id.health_user_name_layout).setOnClickListener(this);
        final View toolbarBg = findViewById(R.id.anim_toolbar_bg);
        final TextView toolbarTitle = (TextView) findViewById(R.id.anim_toolbar_title);
        final ImageView toolbarBack = (ImageView) findViewById(R.id.health_back);
        final ImageView toolbarShare = (ImageView) findViewById(R.id.health_share);
        final View toolbarLine = findViewById(R.id.tool_bar_line_view);
        // The listener recomputes the toolbar look on every scroll event, so it depends only on
        // the current scrollY, not on scroll direction.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                String baseColor = "25c3ff";
                String[] alpha = new String[]{"FF", "E6", "CC", "B3", "99", "80", "66", "4D", "33", "1A"};
                // Each 40 px of scroll moves one step through the ten alpha values, covering
                // scrollY 0 to 399; e.g. scrollY 130 gives index 3 and color #B325c3ff, so the
                // tinted background grows more transparent as the page scrolls.
                int index = scrollY / 40;
                if (index < alpha.length) {
                    toolbarBg.setBackgroundColor(Color.parseColor("#" + alpha[index] + baseColor));
                    toolbarShare.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.share_white, null));
                    toolbarBack.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.health_white_arrow, null));
                    toolbarTitle.setTextColor(Color.WHITE);
                    toolbarLine.setVisibility(View.GONE);
                } else {
                    toolbarBg.setBackgroundColor(Color.WHITE);
                    toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.club_base_text_color333, null));
                    toolbarShare.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.web_share_icon, null));
                    toolbarBack.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.club_base_toolbar_back_pressed, null));
                    toolbarLine.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Called by the presenter with preformatted strings plus the raw BMI and body-fat values,
     * which go through updateUIProperty for range coloring.
     */
    @Override
    public void updateUserDataUI(User user, String gender, String username, String age, String height, String weight, float bmi, float fate_rate) {
        healthAvatarImg.setUser(user);
        healthGender.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                gender.endsWith("f") ? R.mipmap.health_gender_f : R.mipmap.health_gender_m, null));
        healthName.setText(username);
        healthAge.setText(age);
        healthHeight.setText(height);
        healthWeight.setText(weight);
        updateUIProperty(bmi, fate_rate);
    }

    @Override
    public void updatExerciseDataUI(String averageStep, String totalDays, String runMiles, String walkMiles) {
        healthAverageStep.setText(averageStep);
        healthTotaldays.setText(totalDays);
        healthRunMiles.setText(runMiles);
        healthWalkMiles.setText(walkMiles);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1026:
                mPresenter.updateUserData();
                break;
        }
        // Once a Weibo share has been started, every result is passed to the Weibo share object so
        // it can finish handling its own callback.
        if (weiboShare != null)
            weiboShare.doResultIntent(data, new WbShareCallback() {
                @Override
                public void onWbShareSuccess() {
                }

                @Override
                public void onWbShareCancel() {
                }

                @Override
                public void onWbShareFail() {
                }
            });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.health_avatar_img:
            // The avatar and both user info areas all open the same profile editor, but only while
            // a network connection is present.
            case R.id.health_user_name_layout:
            case R.id.health_user_info_layout:
                if (!NetWorkUtils.isNetworkConnected(this)) {
                    ToastUtil.showToast(getString(R.string.club_base_no_net));
                    return;
                }
                startActivityForResult(new Intent(this, UserInfoActivity.class), 1026);
                break;
            // Each detail panel toggles between shown and hidden, with its arrow swapped to point
            // down when collapsed and up when expanded.
            case R.id.bmi_layout:
                if (bmiDetail.getVisibility() == View.VISIBLE) {
                    bmiDetail.setVisibility(View.GONE);
                    bmiArrow.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.downside_arrow, null));
                } else {
                    bmiArrow.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.upside_arrow, null));
                    bmiDetail.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.percent_layout:
                if (percentDetail.getVisibility() == View.VISIBLE) {
                    percentDetail.setVisibility(View.GONE);
                    percentArrow.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.downside_arrow, null));
                } else {
                    percentDetail.setVisibility(View.VISIBLE);
                    percentArrow.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.upside_arrow, null));
                }
                break;
            case R.id.health_back:
                this.onBackPressed();
                break;
            case R.id.health_share:
                // Dialog and share image are built only on the first tap; the page is captured as
                // it looks then, and later taps reuse the same bitmap even if data has since
                // changed.
                if (mShareDialog == null) {
                    mShareDialog = new ShareDialog(this, this);
                    ShareCanvasUtil shareCanvas = new ShareCanvasUtil();
                    shareBitmap = shareCanvas.getShareBitmap(this, CUtil.convertViewToBitmap(healthLayout));
                }
                mShareDialog.show();
                break;
        }
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingView() {
        closeLoadingDialog();
    }

    @Override
    public LifecycleTransformer getLifeCycle() {
        return null;
    }

    @Override
    public void onWXClicked() {
        // One WXShare instance, built lazily with the shared bitmap, serves both this handler and
        // onTimeLineClicked, which differ only in the flag passed to shareImage.
        if (wxShare == null)
            wxShare = new WXShare.Builder(this).setThum(shareBitmap).build();
        wxShare.shareImage(false);
    }

    @Override
    public void onTimeLineClicked() {
        if (wxShare == null)
            wxShare = new WXShare.Builder(this).setThum(shareBitmap).build();
        wxShare.shareImage(true);
    }

    @Override
    public void onQQClicked() {
        // Unlike WXShare and WeiboShare, a new QQShare is built on every click.
        new QQShare.Builder(this).setThumBitmap(shareBitmap).build().shareImage();
    }

    @Override
    public void onSMSClicked() {

    }

    @Override
    public void onWeiboClicked() {
        // Kept in a field so onActivityResult can pass the share result back to it.
        if (weiboShare == null)
            weiboShare = new WeiboShare.Builder(this).setThum(shareBitmap).build();
        weiboShare.shareImage();
    }
}
