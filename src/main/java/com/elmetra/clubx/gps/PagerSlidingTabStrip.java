/*
 * Tab bar for a ViewPager. setViewPager registers a PageListener and builds one TextView tab per
 * page from the adapter's titles. While pages slide, PageListener updates currentPosition and
 * currentPositionOffset and scrolls the bar so the active tab stays near the left; on page
 * selection it recolours the tab text. onDraw reads those fields to place the indicator between
 * two tabs and draws the underline and dividers. Setters change a style field and then either
 * restyle the tabs or only redraw.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的标签栏: 每页一个文字标签, 点击切页; 当前页标签下画指示条,
 * 随页面滑动平移, 选中标签用选中文字颜色。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * 页面滑动时回调
     */
    public interface srollcallback {
        /**
         * Called on every onPageScrolled after the strip has updated itself, without any position
         * data.
         */
        void onScrolled();
    }

    /**
     * 指示条宽度固定为 indicatorWidthFixed, 居中于标签
     */
    public static final int INDICATOR_WIDTH_FIXED = 2;

    /**
     * The only child of the scroll view; it holds the tabs in page order, so a child index equals
     * a page index.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private final PageListener pageListener = new PageListener();
    private srollcallback callback;

    /**
     * Page count read from the adapter at the last notifyDataSetChanged; 0 stops drawing and
     * scrolling.
     */
    private int tabCount;
    /**
     * Left page of the current slide, as ViewPager reports it; onDraw starts the indicator here.
     */
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the slide toward currentPosition + 1.
     */
    private float currentPositionOffset = 0f;
    /**
     * Page whose tab uses selectedTabTextColor; during a slide it can differ from currentPosition.
     */
    private int selectedPosition = 0;

    private final Paint rectPaint;
    private final Paint dividerPaint;

    private int indicatorColor = 0xFF666666;
    /**
     * ARGB values: 0x1A000000 is black at about 10% alpha.
     */
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;

    private boolean shouldExpand = false;

    /**
     * Space in px kept to the left of the active tab when scrolling, taken from 52dp.
     */
    private int scrollOffset;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int dividerWidth;
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int selectedTabTextColor = 0xFF666666;
    private int tabBackgroundResId = 0;
    /**
     * Set to INDICATOR_WIDTH_FIXED to use indicatorWidthFixed; any other value makes the indicator
     * as wide as the tab.
     */
    private int indicatorWidthStyle = 0;
    private int indicatorWidthFixed = 0;

    /**
     * Last x passed to scrollTo, so repeated scrolls to the same place are skipped.
     */
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport lets the container, and so weighted tabs under shouldExpand, stretch to
        // the full width when the tabs fit.
        setFillViewport(true);
        // Required for onDraw to run, because a ViewGroup skips its own drawing by default.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes are given in dp or sp and converted to pixels once for this screen.
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // An adapter is required, because notifyDataSetChanged reads its count and titles.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Removing first stops a repeat call from registering the same listener twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setCallback(srollcallback callback) {
        this.callback = callback;
    }

    /**
     * 按 ViewPager 的适配器重建全部标签
     */
    public void notifyDataSetChanged() {
        if (pager == null) {
            return;
        }
        // Tabs are rebuilt from scratch, so earlier tabs and their click listeners are dropped.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty label.
            addTextTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
        // Scrolling is posted because a tab's left edge is known only after layout.
        post(new Runnable() {
            @Override
            public void run() {
                if (pager != null) {
                    currentPosition = pager.getCurrentItem();
                    scrollToChild(currentPosition, 0);
                }
            }
        });
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab index equals the page index, so a tap selects the matching page.
                pager.setCurrentItem(position);
            }
        });
        // With shouldExpand, tabs share the width equally by weight 1; otherwise each tab wraps
        // its text.
        tabsContainer.addView(tab, position, shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            // Background, padding, layout params, size and colour are reapplied to every tab, so
            // each setter can call this after changing one field.
            v.setBackgroundResource(tabBackgroundResId);
            v.setPadding(tabPadding, 0, tabPadding, 0);
            v.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        // Guards calls made before the tabs exist or with a position past the last tab.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Example: tab 0 at rest scrolls to 0; tab 3 with left 400px and a scrollOffset of 156px
        // scrolls to 244, keeping that much space to its left.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor, when there are no tabs, or when the position is
        // past the tabs.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        // 指示条: 当前标签与下一个标签之间按滑动比例插值
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Example: an offset of 0.25 from a tab spanning 0..200 toward one spanning 200..300 gives
        // left 50 and right 225.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // A fixed width keeps the centre of the interpolated span; for example, span 50..225 with
        // width 40 gives 117.5..157.5.
        if (indicatorWidthStyle == INDICATOR_WIDTH_FIXED && indicatorWidthFixed > 0) {
            float center = (lineLeft + lineRight) / 2f;
            lineLeft = center - indicatorWidthFixed / 2f;
            lineRight = center + indicatorWidthFixed / 2f;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // 底线
        rectPaint.setColor(underlineColor);
        // The underline spans the whole container, under every tab.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // 分隔线
        dividerPaint.setColor(dividerColor);
        // Dividers go at the right edge of each tab except the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Skips positions that have no tab, for example when the adapter count grew before
            // notifyDataSetChanged ran.
            if (position >= tabsContainer.getChildCount()) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The scroll follows the slide fraction of the current tab's width, so the bar moves
            // with the finger.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
            if (callback != null) {
                callback.onScrolled();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // At rest, the bar snaps to the selected page's tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // Only text colours change on selection; the indicator follows onPageScrolled instead.
            updateTabStyles();
        }
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    /**
     * The value is in px and applies to the left and right of every tab.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        tabPadding = paddingPx;
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        tabTextColor = textColor;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setTabBackground(int resId) {
        tabBackgroundResId = resId;
        updateTabStyles();
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setIndicatorWidthStyle(int style) {
        // This only changes what onDraw paints, so invalidate is enough; setters that affect the
        // tab views call updateTabStyles instead.
        indicatorWidthStyle = style;
        invalidate();
    }

    public void setIndicatorWidthFixed(int widthPx) {
        indicatorWidthFixed = widthPx;
        invalidate();
    }
}
