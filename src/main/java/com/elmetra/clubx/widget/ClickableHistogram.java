/*
 * Vertical layout with a label row above a horizontal row of bottom-aligned ChartColumn bars.
 * Callers pass the intervals to setDataSource and then call setMax. setMax rebuilds every bar,
 * scales its height against max, and gives it a click listener that writes that interval's name
 * and percent into the label row. Bar colours come by index from PaceAnalizlActivity.COLORS, with
 * one app colour used once the array runs out.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.gps.PaceAnalizlActivity;
import com.elmetra.clubx.util.CUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 配速分布柱状图: 每个区间一根柱子 (颜色取 PaceAnalizlActivity.COLORS 的同一下标),
 * 点击柱子在上方显示该区间的名称和占比
 */
public class ClickableHistogram extends LinearLayout {

    /** 柱子的最大高度 (px) */
    public static int columnMaxHeight;

    private TextView percentTv;
    private LinearLayout columnsLayout;
    /**
     * Holds the list passed to setDataSource itself, not a copy, so later changes to it show up on
     * the next setMax.
     */
    private List<ColumnData> dataSource = new ArrayList<>();

    /**
     * 一个区间: 名称、次数、占比文字
     */
    public class ColumnData {
        private String name = "";
        private long value;
        private String percent = "0%";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }
    }

    public ClickableHistogram(Context context) {
        super(context);
        init(context);
    }

    public ClickableHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // columnMaxHeight is static, so every histogram shares this value and the most recent init
        // decides what all of them scale by.
        columnMaxHeight = CUtil.dip2px(context, 150);
        percentTv = new TextView(context);
        percentTv.setGravity(Gravity.CENTER);
        percentTv.setTextColor(getResources().getColor(R.color.club_base_text_color333));
        percentTv.setMinHeight(CUtil.dip2px(context, 24));
        addView(percentTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        columnsLayout = new LinearLayout(context);
        columnsLayout.setOrientation(HORIZONTAL);
        columnsLayout.setGravity(Gravity.BOTTOM);
        // The bar row is exactly the maximum height, so a full bar fills it.
        addView(columnsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, columnMaxHeight));
    }

    /**
     * Only stores the list; nothing is drawn until setMax. ColumnData is an inner class, so items
     * are created through a histogram instance, as in histogram.new ColumnData().
     */
    public void setDataSource(ArrayList<ColumnData> dataSource) {
        this.dataSource = dataSource == null ? new ArrayList<ColumnData>() : dataSource;
    }

    /**
     * 以 max 为满高画出 setDataSource 给的各个区间
     */
    public void setMax(long max) {
        // Old bars and any shown label are cleared, so repeated calls do not stack columns.
        columnsLayout.removeAllViews();
        percentTv.setText("");
        int margin = CUtil.dip2px(getContext(), 2);
        for (int i = 0; i < dataSource.size(); i++) {
            final ColumnData data = dataSource.get(i);
            // For example, with a 5-entry COLORS array, bars 0–4 get those colours and bar 5
            // onward gets the app blue.
            int color = i < PaceAnalizlActivity.COLORS.length ? PaceAnalizlActivity.COLORS[i]
                    : getResources().getColor(R.color.club_base_app_blue_color);
            ChartColumn column = new ChartColumn(getContext(), 0, margin, color, this, data.getName());
            // Height = value * columnMaxHeight / max in long arithmetic. For example, value 30,
            // max 120 and columnMaxHeight 450 give 112 px. A max of 0 or below gives flat bars
            // instead of dividing by zero.
            column.setColumnHeight(max > 0 ? (int) (data.getValue() * columnMaxHeight / max) : 0);
            column.startAnimation(0);
            column.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data is captured per bar, so each click shows its own name and percent,
                    // separated by two spaces.
                    percentTv.setText(data.getName() + "  " + data.getPercent());
                }
            });
            columnsLayout.addView(column.getView());
        }
    }
}
