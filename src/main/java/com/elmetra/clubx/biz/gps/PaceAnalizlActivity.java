/*
 * Shows a run's pace analysis: a histogram counting per-unit paces in seven speed bands, plus two
 * score bars where a marker is slid to the stability score and the speed score. Callers launch it
 * through the static startActivity helper, whose extras onCreate reads back. onCreate builds the
 * histogram and the guide buttons at once. Marker placement waits until onResume, because it needs
 * measured view widths. initScore then runs initSplits, which stores the divider offsets, before
 * getScorePosition reads them.
 */
package com.elmetra.clubx.biz.gps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.ColorUtil;
import com.elmetra.clubx.widget.ClickableHistogram;

import java.util.ArrayList;

public class PaceAnalizlActivity extends BaseActivity {
    ImageButton stabguide;
    ImageView stabstick;
    RelativeLayout histogramrl;
    ImageButton fastguide;
    ImageView faststick;
    LinearLayout barly;
    View stabsplit1;
    View stabsplit2;
    View fastsplit1;
    View fastsplit2;
    View fastsplit3;
    View fastsplit4;
    TextView tv3;
    ClickableHistogram mPaceHistogram;
    /**
     * Raw pace strings from the "paces" extra, in seconds; null when the extra is absent, in which
     * case no histogram is built.
     */
    private String[] paces;

    /**
     * Scores from the "stb" and "fast" extras, default 0; getScorePosition treats them on a 0–100
     * scale.
     */
    private double mStbScore;
    private double mFastScore;

    /**
     * Left margins in pixels of the six divider views, written by initSplits and read by
     * getScorePosition; they stay 0 until initSplits has run.
     */
    private int splitdistance1;
    private int splitdistance2;
    private int splitdistance3;
    private int splitdistance4;
    private int splitdistance5;
    private int splitdistance6;
    /**
     * Created during construction, so it posts to the thread that built the activity; used only
     * for the delayed initScore call.
     */
    private Handler mHandler = new Handler() {
    };

    /**
     * Divider offsets must be computed first, since both marker positions are interpolated between
     * them.
     */
    private void initScore() {
        initSplits(barly.getWidth());

        LinearLayout.LayoutParams lyp = (LinearLayout.LayoutParams) stabstick.getLayoutParams();
        // The stability bar has two dividers, so three segments covering scores 0–25, 25–75 and
        // 75–100.
        int scoreposition = getScorePosition(mStbScore, 2);
        lyp.setMargins(scoreposition, lyp.topMargin,
                lyp.rightMargin, lyp.bottomMargin);
        stabstick.setLayoutParams(lyp);

        LinearLayout.LayoutParams lyp1 = (LinearLayout.LayoutParams) faststick.getLayoutParams();
        // The speed bar has four dividers, so five segments of 20 points each.
        scoreposition = getScorePosition(mFastScore, 4);
        lyp1.setMargins(scoreposition, lyp1.topMargin,
                lyp1.rightMargin, lyp1.bottomMargin);
        faststick.setLayoutParams(lyp1);
    }

    /**
     * Maps a score to a left margin by linear interpolation inside the segment the score falls in,
     * skipping divider widths and subtracting half the marker width to centre it. Example with bar
     * width 400, divider width 4, marker width 12 (so splitdistance1=98, splitdistance2=298):
     * score 50 gives 98+4 + 25*(298-98-8)/50 - 6 + 2 = 194. Score 100 gives 302 + 98 - 4 = 396.
     * Scores above 100 extrapolate past the bar. The double result is truncated by the int cast.
     */
    private int getScorePosition(double score, int stickcount) {
        int width = barly.getWidth();
        int halfstickwidth = stabstick.getWidth() / 2;
        int splitwidth = stabsplit1.getWidth();
        if (stickcount == 2) {
            if (score <= 25) {
                return (int) ((splitdistance1 - splitwidth) * score / 25 - halfstickwidth);
            } else if (score <= 75) {

                // Starts just past the first divider; the trailing +splitwidth/2 uses integer
                // division.
                return (int) (splitdistance1 + splitwidth +
                        (score - 25) * (splitdistance2 - splitdistance1 - splitwidth * 2) / 50
                        - halfstickwidth + splitwidth / 2);
            }
            // Last segment runs from past the second divider to the bar's full width.
            return (int) (splitdistance2 + splitwidth +
                    (width - splitdistance2 - splitwidth) * (score - 75) / 25
            - halfstickwidth + splitwidth / 2);
        } else if (stickcount == 4) {
            if (score <= 20) {
                return (int) ((splitdistance3 - splitwidth) * score / 20 - halfstickwidth);
            } else if (score <= 40) {

                return (int) (splitdistance3 + splitwidth +
                        (score - 20) * (splitdistance4 - splitdistance3 - splitwidth * 2) / 20
                        - halfstickwidth + splitwidth / 2);
            } else if (score <= 60) {

                return (int) (splitdistance4 + splitwidth +
                        (score - 40) * (splitdistance5 - splitdistance4 - splitwidth * 2) / 20
                        - halfstickwidth + splitwidth / 2);
            } else if (score <= 80) {

                return (int) (splitdistance5 + splitwidth +
                        (score - 60) * (splitdistance6 - splitdistance5 - splitwidth * 2) / 20
                        - halfstickwidth + splitwidth / 2);
            }
            return (int) (splitdistance6 + splitwidth +
                    (width - splitdistance6 - splitwidth) * (score - 80) / 20
            - halfstickwidth + splitwidth / 2);

        }
        // Any stickcount other than 2 or 4 puts the marker at the left edge.
        return 0;
    }

    /**
     * Centres each divider on a fraction of the bar width by subtracting half the divider width.
     * The 1/4 and 3/4 positions are for the stability bar, 1/5 to 4/5 for the speed bar. All six
     * use stabsplit1's width.
     */
    private void initSplits(int width) {
        int splitewidth = stabsplit1.getWidth() / 2;
        RelativeLayout.LayoutParams lyp = (RelativeLayout.LayoutParams) stabsplit1.getLayoutParams();
        // Example: width 400 and divider width 4 gives 100 - 2 = 98.
        splitdistance1 = width / 4 - splitewidth;
        lyp.setMargins(splitdistance1, lyp.topMargin,
                lyp.rightMargin, lyp.bottomMargin);
        stabsplit1.setLayoutParams(lyp);

        RelativeLayout.LayoutParams lyp1 = (RelativeLayout.LayoutParams) stabsplit2.getLayoutParams();
        splitdistance2 = width * 3 / 4 - splitewidth;
        lyp1.setMargins(splitdistance2, lyp1.topMargin,
                lyp1.rightMargin, lyp1.bottomMargin);
        stabsplit2.setLayoutParams(lyp1);

        RelativeLayout.LayoutParams lyp2 = (RelativeLayout.LayoutParams) fastsplit1.getLayoutParams();
        splitdistance3 = width / 5 - splitewidth;
        lyp2.setMargins(splitdistance3, lyp2.topMargin,
                lyp2.rightMargin, lyp2.bottomMargin);
        fastsplit1.setLayoutParams(lyp2);

        RelativeLayout.LayoutParams lyp3 = (RelativeLayout.LayoutParams) fastsplit2.getLayoutParams();
        splitdistance4 = width * 2 / 5 - splitewidth;
        lyp3.setMargins(splitdistance4, lyp3.topMargin,
                lyp3.rightMargin, lyp3.bottomMargin);
        fastsplit2.setLayoutParams(lyp3);

        RelativeLayout.LayoutParams lyp4 = (RelativeLayout.LayoutParams) fastsplit3.getLayoutParams();
        splitdistance5 = width * 3 / 5 - splitewidth;
        lyp4.setMargins(splitdistance5, lyp4.topMargin,
                lyp4.rightMargin, lyp4.bottomMargin);
        fastsplit3.setLayoutParams(lyp4);

        RelativeLayout.LayoutParams lyp5 = (RelativeLayout.LayoutParams) fastsplit4.getLayoutParams();
        splitdistance6 = width * 4 / 5 - splitewidth;
        lyp5.setMargins(splitdistance6, lyp5.topMargin,
                lyp5.rightMargin, lyp5.bottomMargin);
        fastsplit4.setLayoutParams(lyp5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getWidth is 0 before the views are laid out; the 50 ms delay lets a layout pass happen
        // before widths are read. This runs on every resume, so positions are recomputed each
        // time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initScore();
            }
        }, 50);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paceanalize);
        setBlackToolbarTitle("配速分析");

        stabguide = (ImageButton) findView(R.id.stabguide);
        stabstick = (ImageView) findView(R.id.stabstick);
        histogramrl = (RelativeLayout) findView(R.id.histogramrl);
        fastguide = (ImageButton) findView(R.id.fastguide);
        faststick = (ImageView) findView(R.id.faststick);
        barly = (LinearLayout) findView(R.id.barly);
        stabsplit1 = findView(R.id.stabsplit1);
        stabsplit2 = findView(R.id.stabsplit2);
        fastsplit1 = findView(R.id.fastsplit1);
        fastsplit2 = findView(R.id.fastsplit2);
        fastsplit3 = findView(R.id.fastsplit3);
        fastsplit4 = findView(R.id.fastsplit4);
        tv3 = (TextView) findView(R.id.tv3);

        mPaceHistogram = (ClickableHistogram) findViewById(R.id.clickableHistogram);
        // Missing "stb", "fast" or "dis" extras default to 0.
        paces = getIntent().getStringArrayExtra("paces");
        mStbScore = getIntent().getDoubleExtra("stb", 0);
        mFastScore = getIntent().getDoubleExtra("fast", 0);
        int dis = getIntent().getIntExtra("dis", 0);
        tv3.setText("跑速评分" + dis + "公里");
        if (paces != null) {
            initHistogram(paces);
        }

        stabguide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuideDialog(R.string.guide_stab, "配速稳定性");
            }
        });
        fastguide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuideDialog(R.string.guide_fast, "跑速评分");
            }
        });
    }

    /**
     * Shows an explanatory dialog that cannot be dismissed by touching outside. Its confirm button
     * has a null listener, so it just closes the dialog. The window width is set to the value
     * CUtil.dip2px returns for 300 after the first show, then the dialog is shown again.
     */
    private void showGuideDialog(int msg, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Alert_Dialog);
        builder.setTitle(title);
        builder.setMessage(getString(msg));
        builder.setPositiveButton(R.string.club_base_confirm, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = CUtil.dip2px(mContext, 300);
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static void startActivity(Context context, String[] paces, double stb, double fast, int dis) {
        Intent intent = new Intent(context, PaceAnalizlActivity.class);
        intent.putExtra("paces", paces);
        intent.putExtra("stb", stb);
        intent.putExtra("fast", fast);
        intent.putExtra("dis", dis);
        context.startActivity(intent);
    }

    /**
     * Upper bounds in seconds for the seven kilometre bands: 240 is 4', 300 is 5', up to 600 for
     * 10'. The last band catches everything slower; the labels line up with NAME_KM.
     */
    private static final long[] PACETABLE_KM = {
            240L,//seconds
            300L,
            360L,
            420L,
            480L,
            540L,
            600L
    };
    /**
     * Mile bounds in seconds, in the same layout as the kilometre table.
     */
    private static final long[] PACETABLE_MI = {
            390L,//seconds
            480L,
            570L,
            660L,
            750L,
            840L,
            930L,
    };

    /**
     * Static and shared by all instances; initHistogram overwrites each entry with a colour
     * derived from the matching kilometre bound.
     */
    public static final int[] COLORS = {Color.TRANSPARENT, Color.TRANSPARENT,
            Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT};

    private static final String[] NAME_KM = {"<4'", "4'-5'", "5'-6'", "6'-7'", "7'-8'", "8'-9'", ">9'"};
    private static final String[] NAME_MI = {"<6'30\"", "6'30\"-8\"", "8'-9'30\"", "9'30\"-11'", "11'-12'30\"", "12'30\"-14'", ">14'"};

    public void initHistogram(String[] paces) {
        long[] pacetable = PACETABLE_KM;
        int i = 0;
        if (pacetable != null) {
            for (i = 0; i < pacetable.length; i++) {
                // One colour per band, taken from the band's upper bound in seconds.
                COLORS[i] = ColorUtil.getColorFromPace((int) pacetable[i]);
            }
        }

        // Count of paces per band, indexed like PACETABLE_KM.
        long[] pace_table = new long[7];
        //handle pace table
        for (i = 0; i < paces.length; i++) {
            // Null or empty entries are skipped; a non-numeric string makes Long.valueOf or
            // Float.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(paces[i])) {
                long lpace;
                // Decimal paces are truncated to whole seconds, so "299.9" becomes 299.
                if (paces[i].contains(".")) {
                    lpace = (long) Float.valueOf(paces[i]).floatValue();
                } else {
                    lpace = Long.valueOf(paces[i]);
                }

                int index = findIndexPace(lpace);
                pace_table[index]++;
            }
        }

        // Total counted paces, used for the percentages; it excludes the skipped entries.
        int total = 0;
        for (i = 0; i < pace_table.length; i++) {
            total += pace_table[i];
        }

        String[] names = NAME_KM;
        ArrayList<ClickableHistogram.ColumnData> dataSource = new ArrayList<>();

        long maxvalue = 0;
        for (i = 0; i < pace_table.length; i++) {
            ClickableHistogram.ColumnData data = mPaceHistogram.new ColumnData();
            if (i < names.length)
                data.setName(names[i]);
            if (pace_table[i] > maxvalue) {
                maxvalue = pace_table[i];
            }
            data.setValue(pace_table[i]);
            if (total != 0) {
                // Integer division truncates, so three equal counts give 33% each and the labels
                // may not add up to 100. With no counted paces the percent is left unset.
                data.setPercent((100 * pace_table[i] / total) + "%");
            }
            dataSource.add(data);
        }
        mPaceHistogram.setDataSource(dataSource);
        // The tallest band's count is passed as the histogram maximum, presumably for scaling.
        mPaceHistogram.setMax(maxvalue);
    }

    /**
     * given pace seconds
     *
     * @return the index associated with range
     */
    private int findIndexPace(long pace) {
        // Returns the first band whose upper bound is at or above the pace, so bounds are
        // inclusive. For example, 300 maps to index 1 ("4'-5'"), 305 to index 2, and zero or
        // negative paces to 0.
        long[] pacetalbe = PACETABLE_KM;
        int index = 0;
        while (index < pacetalbe.length) {
            if (pace > pacetalbe[index]) {
                index++;
            } else {
                return index;
            }
        }
        // A pace above every bound leaves index at 7, and the pre-decrement yields the last band,
        // 6.
        return --index;
    }
}
