/*
 * Fills one match list row from a Match bean: init inflates the row layout and caches its child
 * views, and updateUI is then called with a bean to set the row's fields. updateUI works through
 * the bean in order: pin icon, title, activity-type label, cover image and its zoom click, date
 * range, optional daily time window, participant count, target tag, and finally the status tag
 * based on the current time. The static colors and corner radii are shared by all rows for the tag
 * backgrounds.
 */
package com.elmetra.clubx.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.common.ImageActivity;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.ShapeUtil;
import com.elmetra.clubx.util.TimeUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MatchDescItemView extends RelativeLayout {
    /**
     * Eight corner-radius values, passed with a color to ShapeUtil.getRectangleShape for the
     * rounded target and status tag backgrounds.
     */
    static final float[] radius = new float[]{7, 7, 7, 7, 7, 7, 7, 7};
    /**
     * Status-tag colors for running, ended and upcoming matches, plus the target-tag color; parsed
     * once and shared by every row.
     */
    static int in_progress_color = Color.parseColor("#ff7f64");
    static int end_color = Color.parseColor("#c2c2c2");
    static int start_color = Color.parseColor("#6ba6ff");
    static int type_color = Color.parseColor("#7fdcff");
    private CTextView itemCountTv;
    public CTextView itemNameTv;
    private CTextView designatedTv;
    private CTextView itemTimeTv;
    private ImageView topImg;
    private CTextView stateTv;
    private CTextView typeTv;
    private CImageView itemCoverImg;
    TextView matchTypeImg;
    View designatedView;

    public MatchDescItemView(Context context) {
        super(context);
        init(context);
    }

    public MatchDescItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Both constructors end here, so the cached child views exist before updateUI runs; updateUI
     * uses them without null checks.
     */
    private void init(Context context) {
        inflate(context, R.layout.activity_desc_item_layout, this);
        topImg = (ImageView) findViewById(R.id.top_img);
        itemCoverImg = (CImageView) findViewById(R.id.item_cover_img);
        itemNameTv = (CTextView) findViewById(R.id.item_name_tv);
        itemTimeTv = (CTextView) findViewById(R.id.item_time_tv);
        itemCountTv = (CTextView) findViewById(R.id.item_count_tv);
        stateTv = (CTextView) findViewById(R.id.state_tv);
        typeTv = (CTextView) findViewById(R.id.type_tv);
        matchTypeImg = (TextView) findViewById(R.id.is_gps_img);
        designatedTv = (CTextView) findViewById(R.id.designated_time_tv);
        designatedView = findViewById(R.id.designated_layout);
    }

    public void updateUI(final Match bean) {
        topImg.setVisibility(bean.isTop() ? View.VISIBLE : View.GONE);
        itemNameTv.setText(bean.getTitle());
        // Data types 0, 100 and 1002 share the step-count label, and 2 and 3 get their own labels;
        // any other type hides the label with INVISIBLE, so it still takes its layout space.
        if (bean.getData_type() == 0) {
            matchTypeImg.setVisibility(View.VISIBLE);
            matchTypeImg.setText("计步");
        } else if (bean.getData_type() == 2) {
            matchTypeImg.setVisibility(View.VISIBLE);
            matchTypeImg.setText("跑步");
        } else if (bean.getData_type() == 3) {
            matchTypeImg.setVisibility(View.VISIBLE);
            matchTypeImg.setText("健走");
        } else if (bean.getData_type() == 1002) {
            matchTypeImg.setVisibility(View.VISIBLE);
            matchTypeImg.setText("计步");
        } else if (bean.getData_type() == 100) {
            matchTypeImg.setVisibility(View.VISIBLE);
            matchTypeImg.setText("计步");
        } else {
            matchTypeImg.setVisibility(View.INVISIBLE);
        }
        ImageLoadUtil.loadMatchCoverImg(itemCoverImg, bean.getIconUrl());
        // Outside HomeActivity, tapping the cover opens ImageActivity with a one-item list holding
        // the bean's icon; inside HomeActivity no listener is set here. The cast to Activity for
        // the fade transition requires the context to be an Activity.
        if (!(getContext() instanceof HomeActivity)) {
            itemCoverImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Avatar avatar = bean.getIcon();
                    ArrayList<Avatar> list = new ArrayList<>();
                    list.add(avatar);
                    Intent intent = new Intent(itemCountTv.getContext(), ImageActivity.class);
                    intent.putParcelableArrayListExtra("list", list);
                    itemCountTv.getContext().startActivity(intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
        }
        // Types 2 and 3 show month, day, hour and minute, with the end time on a second line that
        // the two-line cap allows; other types show month and day on one line.
        itemTimeTv.setMaxLines(2);
        if (bean.getData_type() == 2 || bean.getData_type() == 3) {
            String startTime = TimeUtil.getMDHM_zhTimeFromRFC3339(bean.getStart_time());
            String endTime = TimeUtil.getMDHM_zhTimeFromRFC3339(bean.getEnd_time());
            itemTimeTv.setText(startTime + " -\r\n" + endTime);
        } else {
            String startTime = TimeUtil.getMD_zhTimeFromRFC3339(bean.getStart_time());
            String endTime = TimeUtil.getMD_zhTimeFromRFC3339(bean.getEnd_time());
            itemTimeTv.setText(startTime + " - " + endTime);
        }
        //限定时段
        if (bean.isDesignated()) {
            designatedView.setVisibility(VISIBLE);
            // Hours are zero-padded with whole-hour minutes, e.g. start 8 and end 20 give
            // "08:00-20:00"; when the bean is not designated, the whole time-window row is
            // removed.
            designatedTv.setText(String.format("%02d", Integer.valueOf(bean.getDesignated_start())) + ":00" + "-" + String.format("%02d", Integer.valueOf(bean.getDesignated_end())) + ":00");
        } else designatedView.setVisibility(GONE);
        StringBuffer stringBuffer = new StringBuffer();
        // Type 11 counts persons and type 12 counts teams; for any other type the buffer stays
        // empty and the count text is cleared.
        if (bean.getType() == 11) {
            stringBuffer.append("参与人数:  ");
            stringBuffer.append(bean.getPerson_count());
            stringBuffer.append(" 人");
        } else if (bean.getType() == 12) {
            stringBuffer.append("参与团队:  ");
            stringBuffer.append(bean.getTeams_count());
            stringBuffer.append(" 团队");
        }
        itemCountTv.setText(stringBuffer);
        // Targets of 10,000,000 or more shrink both tags from text size 11 to 9.
        if (bean.getData_total_limit() >= 10000000) {
            typeTv.setTextSize(9);
            stateTv.setTextSize(9);
        } else {
            typeTv.setTextSize(11);
            stateTv.setTextSize(11);
        }
        if (bean.getData_type() == 0) {
            if (bean.getData_total_limit() > 0) {
                typeTv.setVisibility(VISIBLE);
                StringBuffer disSb = new StringBuffer();
                // Use type 0 treats the target as a step count; any other use type treats it as
                // meters.
                if (bean.getData_use_type() == 0) {
                    String unit = "步";
                    long value = bean.getData_total_limit();
                    // Only values above 10000 that are whole thousands switch to the
                    // ten-thousand-step unit: 15000 gives "1.5" through float division and one
                    // decimal, and 20000 gives "2" through integer division; 10000 and 12345 stay
                    // raw with the plain step unit.
                    if (value > 10000 && value % 1000 == 0) {
                        if (value % 10000 != 0) {
                            unit = "万步";
                            String valueStr = new DecimalFormat("0.0").format(bean.getData_total_limit() / 10000.f);
                            disSb.append(valueStr);
                        } else {
                            unit = "万步";
                            disSb.append(bean.getData_total_limit() / 10000 + "");
                        }

                    } else {
                        disSb.append(value);
                    }
                    disSb.append(unit + "目标赛");
                } else {
                    String unit = "米";
                    // Below 10000 meters the raw meter count is shown, e.g. "5000米"; from 10000 up
                    // it is shown in kilometers.
                    if (bean.getData_total_limit() < 10000) {
                        disSb.append(bean.getData_total_limit());
                        disSb.append(unit + "目标赛");
                    } else {
                        // ROUND_DOWN truncates to two decimals instead of rounding: 12345 m is
                        // 12.345 km and shows as 12.34.
                        double value = bean.getData_total_limit() / 1000.0;
                        BigDecimal bg = BigDecimal.valueOf(value);
                        double value1 = bg.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
                        disSb.append(value1);
                        disSb.append("公里目标赛");
                    }
                }
                typeTv.setText(disSb);
                typeTv.setBackground(ShapeUtil.getRectangleShape(type_color, radius));
            }
        } else if (bean.getData_type() == 2 || bean.getData_type() == 3) {
            // Run and walk types always show kilometers, truncated the same way; appending the
            // double prints at least one decimal, so 5000 gives "5.0" and 4999 gives "4.99".
            if (bean.getData_total_limit() > 0) {
                typeTv.setVisibility(VISIBLE);
                StringBuffer disSb = new StringBuffer();
                double value = bean.getData_total_limit() / 1000.0;
                BigDecimal bg = BigDecimal.valueOf(value);
                double value1 = bg.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
                disSb.append(value1);
                disSb.append("公里目标赛");
                typeTv.setText(disSb);
                typeTv.setBackground(ShapeUtil.getRectangleShape(type_color, radius));
            }
        }
        // A limit of exactly 0 hides the target tag for every data type; the branches above make
        // it visible only for a positive limit.
        if (bean.getData_total_limit() == 0) {
            typeTv.setVisibility(GONE);
        }
        // Compares the current clock with the parsed start and end. At or before the start the
        // match is upcoming, strictly before the end it is running, and from the end onward it has
        // ended. The status is set when updateUI runs and is not refreshed as time passes.
        long endDate = TimeUtil.getlongTimeFromRFC3339(bean.getEnd_time());
        long startDate = TimeUtil.getlongTimeFromRFC3339(bean.getStart_time());
        long current = System.currentTimeMillis();
        stateTv.setVisibility(View.VISIBLE);
        if (current <= startDate) {
            stateTv.setText("即将开始");
            stateTv.setBackground(ShapeUtil.getRectangleShape(start_color, radius));
        } else if (current < endDate) {
            stateTv.setBackground(ShapeUtil.getRectangleShape(in_progress_color, radius));
            stateTv.setText("火热进行");
        } else {
            stateTv.setText("已结束");
            stateTv.setBackground(ShapeUtil.getRectangleShape(end_color, radius));
        }


    }
}
