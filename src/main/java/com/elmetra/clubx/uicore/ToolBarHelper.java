/*
 * Builds an activity's view tree: a root inflated from a base layout that holds a content frame
 * and an extra frame, an optional toolbar in the content frame, and the caller's layout placed
 * below it. The constructor does all the work in a fixed order, because both later steps add views
 * into the content frame that the first step finds.
 */
package com.elmetra.clubx.uicore;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Helper class for toolbar. Responsible for generation needed view containers.
 */
public class ToolBarHelper {
	private static int[] ATTRS = { R.attr.windowActionBarOverlay,
			R.attr.actionBarSize };
	private Context mContext;


	private LayoutInflater mInflater;

	private FrameLayout mContentView;
	/**
	 * 对应于Activity的setContentView(View);
	 */
	public View mUserView;

	private FrameLayout mOtherView;
	/**
	 * Toolbar导航栏
	 */
	private Toolbar mToolBar;


	private View lineView;
	/**
	 * Toolbar根布局
	 */
	public View mToolbarLayout;


	public ImageView backImg;

	private boolean hasToolbar;

	private boolean fitsSystemWindows;

	private FrameLayout mRootView;

	/**
	 * 初始化根布局
	 */
	public ToolBarHelper(Context context, int layoutId,boolean hasToolbar,boolean fitsSystemWindows) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.hasToolbar = hasToolbar;
		this.fitsSystemWindows = fitsSystemWindows;
		initContentView();
		initToolBar();
		initUserView(layoutId);
	}

	private void initContentView() {
		mRootView = (FrameLayout) LayoutInflater.from(
				mContext).inflate(R.layout.club_base_base_layout, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The root applies system window insets only when a toolbar is present.
		mRootView.setFitsSystemWindows(hasToolbar);
		mRootView.setLayoutParams(params);
		mContentView = (FrameLayout) mRootView.findViewById(R.id.content_layout);
		mOtherView = (FrameLayout) mRootView.findViewById(R.id.other_layout);
	}

	/**
	 * Requires a toolbar; lineView is null otherwise.
	 */
	public void showToolbarLine(boolean show){
		if (show){
			lineView.setVisibility(View.VISIBLE);
		}else {
			lineView.setVisibility(View.GONE);
		}
	}

	private void initToolBar() {
		if (hasToolbar){
			View toolbarStub =  mInflater.inflate(R.layout.club_base_base_toolbar,null);
			lineView = toolbarStub.findViewById(R.id.id_tool_bar_line_view);
			lineView.setVisibility(View.VISIBLE);
			backImg = (ImageView) toolbarStub.findViewById(R.id.back_img);
			mToolBar = (Toolbar) toolbarStub.findViewById(R.id.id_tool_bar);
			mToolBar.setTitle("");
			mToolbarLayout = toolbarStub;
			// Added before the user view, so in this FrameLayout the user view is drawn on top
			// wherever the two overlap.
			mContentView.addView(toolbarStub);
		}
	}

	private void initUserView(int mLayoutId) {
		// Inflated without a parent, so its root layout params are ignored and replaced by the
		// params set below.
		mUserView = mInflater.inflate(mLayoutId, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		int actionBarSize = mContext.getResources().getDimensionPixelSize( R.dimen.club_base_actionbar_size);
		// Offsets the user view below the toolbar. If the dimension resolves to 168 px, the margin
		// is 168 with a toolbar and 84 without. fitsSystemWindows then forces 0, so the user view
		// overlaps the toolbar area.
		if (hasToolbar){
			params.topMargin = actionBarSize;
		}else {
			params.topMargin = actionBarSize / 2;
		}
		if (fitsSystemWindows){
			params.topMargin = 0;
		}
		mContentView.addView(mUserView, params);
	}

	public FrameLayout getContentView() {
		// Returns the root rather than the content frame; BaseUIActivity sets this root as its
		// content view.
		return mRootView;
	}

	public FrameLayout getmOtherView() {
		return mOtherView;
	}

	public Toolbar getToolBar() {
		return mToolBar;
	}

}
