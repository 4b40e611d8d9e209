/*
 * Builds an activity's view tree by inflating base_layout as the root, optionally adding a toolbar
 * into its content frame, then inflating the caller's layout into that same frame. The constructor
 * runs these steps in that order because the toolbar and the user view both need mContentView, and
 * the user view's top margin depends on hasToolbar. The caller attaches the root returned by
 * getContentView, and getmOtherView exposes a second frame from base_layout.
 */
package com.elmetra.clubx.util;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elmetra.clubx.R;

public class ToolBarHelper {
    private static int[] ATTRS = new int[]{
            R.attr.windowActionBarOverlay,
            R.attr.actionBarSize
    };

    private FrameLayout mContentView;
    private FrameLayout mOtherView;
    /**
     * 整个Activity的根View
     */
    private FrameLayout mRootView;
    /**
     * 用户将要设置的View
     */
    public View mUserView;
    private Context mContext;
    private LayoutInflater mInflater;

    private Toolbar mToolBar;

    private boolean hasToolbar;
    public ImageView backImg;
    private View lineView;

    public ToolBarHelper(Context context, int layoutId, boolean hasToolbar) {
        super();
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.hasToolbar = hasToolbar;
        //初始化整个内容
        initContentView();
        //初始化toolbar
        initToolBar();

        //初始化用户定义的layout
        initUserView(layoutId);
    }

    /**
     * 设置顶层的View
     */
    private void initContentView() {
        mRootView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.base_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // fitsSystemWindows is set only when there is a toolbar, so toolbar screens are padded
        // clear of system bars while other screens may draw beneath them.
        mRootView.setFitsSystemWindows(hasToolbar);
        mRootView.setLayoutParams(params);
        mContentView = (FrameLayout) mRootView.findViewById(R.id.content_layout);
        mOtherView = (FrameLayout) mRootView.findViewById(R.id.other_layout);
    }

    private void initToolBar() {
        // Without a toolbar, mToolBar, backImg and lineView stay null, so getToolBar() returns
        // null.
        if (hasToolbar) {
            View toolBar = mInflater.inflate(R.layout.base_toolbar, null);
            lineView = toolBar.findViewById(R.id.id_tool_bar_line_view);
            lineView.setVisibility(View.VISIBLE);
            backImg = (ImageView) toolBar.findViewById(R.id.back_img);
            mToolBar = (Toolbar) toolBar.findViewById(R.id.id_tool_bar);
            mToolBar.setTitle("");
            mContentView.addView(toolBar);
        }
    }

    private void initUserView(int layoutId) {
        mUserView = mInflater.inflate(layoutId, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int marginTop = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_size);//单位为px
        // FrameLayout places children at its top, so the user view is pushed down by
        // actionbar_size pixels to sit below the toolbar instead of covering it.
        params.topMargin = hasToolbar ? marginTop : 0;
        mContentView.addView(mUserView, params);
    }

    /**
     * Returns the root frame, not the content frame, so the whole tree including other_layout is
     * what gets attached.
     */
    public FrameLayout getContentView() {
        return mRootView;
    }

    public FrameLayout getmOtherView() {
        return mOtherView;
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

}
