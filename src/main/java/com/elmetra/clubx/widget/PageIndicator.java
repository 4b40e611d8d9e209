/*
 * Builds a row of equal-width clickable titles above a thin underline that slides to the selected
 * title, and can follow a ViewPager. setTitles rebuilds the title row and the underline strip from
 * scratch and resets the selection to the first title. pageChange is the one path that changes the
 * selection, and it is reached from title clicks and from the pager's page-selected callback. It
 * animates the underline, moves the selected text color from the previous title to the new one,
 * and notifies the listener.
 */
package com.elmetra.clubx.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;

import java.util.ArrayList;
import java.util.List;

/*********************************************************************************
 *
 * 带滑动下划线的指示标
 *
 * 可以和 ViewPager 进行绑定。
 * 1.未选中与选中的字体颜色不同。
 * 2.字体的padding使用的是同一个dimen。<br/>
 * 3.切换时下划线平移动画 <br/>
 * 4.可设置切换监听
 *
 *******************************************************************************/
public class PageIndicator extends LinearLayout {
    //文字外部空隙
    private int textPadding;
    //文字颜色
    private int default_textcolor;
    //选中时文字的颜色值
    private int selected_textcolor;
    //默认已经选中的那个选项，初始默认为零
    private int mPosition;

    /**
     * Holds the divider line with selectorLayout laid over it; selectorLayout holds the moving
     * underline and a spacer.
     */
    private FrameLayout lineLayout;
    private LinearLayout selectorLayout, titleLayout;
    private View lineView;//左右滑动下划线

    //记住最后一次点击的view，用于修改字体颜色
    private TextView lastTextView;
    //标题数量
    private int titleNum;
    //切换监听
    private OnIndicatorPageChangeListener onPageChangeListener;
    private ViewPager mViewPager;
    private boolean showLine = true;

    /**
     * Title views in display order; pageChange looks titles up in this list by position, so a
     * position must be below its size.
     */
    private List<TextView> titleView;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textPadding = getResources().getDimensionPixelOffset(R.dimen.indicator_textpadding);
        // Both colors are kept as resource ids, not color values, and are resolved through
        // ContextCompat.getColor each time a title is colored.
        this.default_textcolor = R.color.club_base_text_color666;
        this.selected_textcolor = R.color.club_base_app_blue_color;
        setOrientation(LinearLayout.VERTICAL);
        titleView = new ArrayList<TextView>();
        selectorLayout = new LinearLayout(context);
        titleLayout = new LinearLayout(context);
        lineLayout = new FrameLayout(context);
        lineLayout.setBackgroundResource(R.color.club_base_white);
        titleLayout.setOrientation(HORIZONTAL);
        selectorLayout.setOrientation(HORIZONTAL);
        lineView = new View(context);
        lineView.setBackgroundResource(R.color.indicator_linecolor);
    }


    /**
     * Only setLineLayout reads this flag, so it must be set before setTitles to affect the
     * divider.
     */
    public void setShowLine(boolean showLine){
        this.showLine = showLine;
    }

    /**
     * 是否显示滚动条 true显示，false不显示
     *
     * @param show
     */
    public void showTransLineView(boolean show) {
        if (show) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitles(String... titles) {
        // Empties the list and every container so that a repeated call does not stack old titles
        // or try to add lineView while it still has a parent.
        titleView.removeAll(titleView);
        removeAllViews();
        selectorLayout.removeAllViews();
        lineLayout.removeAllViews();
        titleLayout.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tv = getTitleView(i, titles[i]);
            tv.setClickable(true);
            if (i == 0) {
                lastTextView = tv;
            }
            titleView.add(tv);
            // Width 0 with weight 1 gives every title an equal share of the row.
            titleLayout.addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        titleNum = titles.length;
        // Selection and underline offset go back to the first title, matching the colors that
        // getTitleView set.
        mPosition = 0;
        lineView.setTranslationX(0);
        setLineLayout();
        addView(titleLayout);
        addView(lineLayout);

    }

    private void setLineLayout() {
        //添加一条分割线
        View line = new View(getContext());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        fl.gravity = Gravity.BOTTOM;
        line.setLayoutParams(fl);
        if(showLine)line.setBackgroundResource(R.color.club_base_default_line_color);

        lineLayout.addView(line);

        selectorLayout.addView(lineView, new LinearLayout.LayoutParams(0, getResources().getDimensionPixelOffset(R.dimen.indicator_lineheight), 1));
        // The spacer's weight of titleNum - 1 against the underline's weight of 1 makes the
        // underline one title wide. With 4 titles it gets 1 of 4 shares, a quarter of the width;
        // with one title the spacer has weight 0.
        selectorLayout.addView(new View(getContext()), new LinearLayout.LayoutParams(0, getResources().getDimensionPixelOffset(R.dimen.indicator_lineheight), titleNum - 1));
        lineLayout.addView(selectorLayout);
    }

    public void bindViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            mViewPager = viewPager;
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swipes reach pageChange through this callback; title clicks call it
                    // directly.
                    pageChange(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }



    /**
     * 设置每个标题的view 对象
     *
     * @param position
     * @param title
     * @return
     */
    private TextView getTitleView(final int position, String title) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(title);
        tv.setBackgroundResource(R.color.club_base_white);
        tv.setPadding(textPadding, textPadding, textPadding, textPadding);
        tv.setTextColor(ContextCompat.getColor(getContext(), position == 0 ? selected_textcolor : default_textcolor));
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager != null) {
                    // Moving the pager can also fire onPageSelected, which runs pageChange first;
                    // the direct call below then returns early because mPosition already equals
                    // position.
                    mViewPager.setCurrentItem(position);
                }
                pageChange(position);
            }
        });
        return tv;
    }

    /**
     * 当前最后一次选中的POSTION值
     *
     * @return
     */
    public int getmPosition() {
        return mPosition;
    }


    public void pageChange(int position) {
        // Selecting the current position again does nothing, so there is no animation or listener
        // call for duplicates.
        if (mPosition == position) {
            return;
        }
        // Needs setTitles to have set titleNum and lastTextView. Integer division: a 1080 px view
        // with 4 titles gives 270 px per slot, so a move from 1 to 3 animates translationX from
        // 270 to 810.
        int _width = getWidth() / titleNum;
        float startX = mPosition * _width;
        float endX = position * _width;
        ObjectAnimator oa = ObjectAnimator.ofFloat(lineView, "translationX", new float[]{startX, endX});
        oa.setDuration(300);
        oa.start();
        // mPosition changes at once, while the animation is still running, so the next change
        // starts from the new slot's offset.
        mPosition = position;

        // The previous title goes back to the default color before lastTextView moves to the new
        // title.
        lastTextView.setTextColor(ContextCompat.getColor(getContext(), default_textcolor));
        lastTextView = titleView.get(position);
        lastTextView.setTextColor(ContextCompat.getColor(getContext(), selected_textcolor));

        if (onPageChangeListener != null) {
            onPageChangeListener.onIndicatorPageChangeListener(position);
        }
    }

    public void setOnPageChangeListener(OnIndicatorPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChangeListener(int position);
    }

}
