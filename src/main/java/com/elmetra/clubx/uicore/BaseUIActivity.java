/*
 * Base activity that wraps each subclass layout in a ToolBarHelper container, optionally with a
 * toolbar, and styles the status bar according to API level. Subclasses call setHasToolbar and
 * isFitsSystemWindows before setContentView(int), because the helper reads both flags when it is
 * built there. The toolbar and helper fields stay null until then. The class also owns one lazily
 * created loading dialog, keyboard helpers and an RxLifecycle transformer bound to destroy.
 */
package com.elmetra.clubx.uicore;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmetra.clubx.uicore.widget.dialog.LoadingDialog;
import com.jaeger.library.StatusBarUtil;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class BaseUIActivity extends RxAppCompatActivity {
	public Context mContext;
	public ToolBarHelper mToolBarHelper;
	public Toolbar toolbar;
	private boolean hasToolbar = true;
	private LoadingDialog loadingDialog;
	private boolean destroyed = false;
	private boolean fitsSystemWindows = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusDarkUtil.setDarkModel(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = this;
		// Runs after super.onCreate; subclasses override setCustomTheme to apply a different
		// theme.
		setCustomTheme();
	}

	public void setCustomTheme(){
		setTheme(R.style.AppBaseTheme);
	}

	/**
	 * get the other view
     */
	public FrameLayout getOtherView(){
		// Needs setContentView(int) to have run first, because mToolBarHelper is created there.
		return mToolBarHelper.getmOtherView();
	}

	/**
	 * not have toolbar,such as the fit windows have some issue,use this method
	 * @param flag
     */
	public void isFitsSystemWindows(boolean flag){
		fitsSystemWindows = flag;
	}

	public void setHasToolbar(boolean hasToolbar){
		this.hasToolbar = hasToolbar;
	}

	public void setToolbarTitle(int id){
		// toolbar is null when the layout was built without one, so these title setters then do
		// nothing.
		if(toolbar!=null){
			TextView title = (TextView) toolbar.findViewById(R.id.base_title_tv);
			title.setEllipsize(TextUtils.TruncateAt.END);
			title.setText(this.getResources().getString(id));
		}
	}

	public void setToolbarTitle(String str){
		if(toolbar!=null){
			TextView title = (TextView) toolbar.findViewById(R.id.base_title_tv);
			title.setEllipsize(TextUtils.TruncateAt.END);
			title.setText(str);
		}
	}

	public void setBlackToolbarTitle(String str){
		if(toolbar!=null){
			toolbar.setBackgroundColor(getResources().getColor(R.color.club_base_bg_color_grey_toolbar));
			TextView title = (TextView) toolbar.findViewById(R.id.base_title_tv);
			title.setTextColor(Color.WHITE);
			// lineView exists only when a toolbar was inflated, which the non-null toolbar check
			// guarantees here.
			mToolBarHelper.showToolbarLine(false);
			title.setEllipsize(TextUtils.TruncateAt.END);
			title.setText(str);
		}
	}

	public void setBackListener(){
		mToolBarHelper.backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	public boolean isSupportModle() {
		// Exact, case-sensitive match of manufacturer or brand against two names; only the pre-19
		// status bar path uses it.
		return "Meizu".equals(Build.MANUFACTURER)||"Meizu".equals(Build.BRAND) || "Xiaomi".equals(Build.MANUFACTURER) ||  "Xiaomi".equals(Build.BRAND);
	}
	public FrameLayout getContentView(){
		return mToolBarHelper.getContentView();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The helper reads hasToolbar and fitsSystemWindows now, so changing them afterwards has
		// no effect on this layout.
		mToolBarHelper = new ToolBarHelper(this, layoutResID,hasToolbar,fitsSystemWindows);
		toolbar = mToolBarHelper.getToolBar();
		// Calls the View overload with the helper's root rather than this method, so there is no
		// recursion.
		setContentView(mToolBarHelper.getContentView());
        if (hasToolbar){
            toolbar.setNavigationIcon(R.mipmap.club_base_toolbar_back_pressed);
            setSupportActionBar(toolbar);
		    // Subclasses override this hook to customise the toolbar; the default removes the
		    // relative content insets.
		    onCreateCustomToolBar(toolbar);
			setBackListener();
        }
		setStatusBarBg();
	}

	protected void setStatusBarBg(){
		// API 23 and up gets a white window background, dark status bar icons, layout under the
		// status bar and a transparent status bar. API 19 to 22 only adds the translucent-status
		// flag. Below 19, the two matched device brands get the toolbar color and all others get
		// black.
		if (Build.VERSION.SDK_INT >= 23) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			//设置状态栏字体黑色
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			//状态栏全透明
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= 19) {
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
		} else if (isSupportModle()) {
			StatusBarUtil.setColor(this,getResources().getColor(R.color.app_default_toolbar_color),0);
		}else {
            StatusBarUtil.setColor(this,0xFF000000);
		}
	}


	public void onCreateCustomToolBar(Toolbar toolbar) {
		toolbar.setContentInsetsRelative(0, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up button hides the keyboard of the focused view, when that view has a window, and
		// then finishes.
		if (id == android.R.id.home) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showLoadingDialog() {
		// Created once and reused; the isShowing check makes repeated calls show a single dialog.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void closeLoadingDialog() {
		if (loadingDialog!=null)
		loadingDialog.dismiss();
	}

	public void showKeyBoard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// showSoftInput only shows, so a keyboard that is already showing stays up.
		View focusView = getCurrentFocus();
		if (imm.isActive()) {//如果开启
			if (focusView != null) {
				imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
			} else {
				// With no focused view, it falls back to toggling the input method.
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void hideKeyBoard(){
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentFocusView = getCurrentFocus();
		if(currentFocusView!=null&&currentFocusView.getWindowToken()!=null){
			inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}



	protected <T extends View> T findView(int resId) {
		// Unchecked cast: the caller's target type decides T, and a mismatch throws
		// ClassCastException at the assignment.
		return (T) findViewById(resId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  // Any exception raised during the configuration change is swallowed.
	  try {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
		}
	  }catch (Exception e){

	  }
	}

	public LifecycleTransformer getLifeCycle(){
		// Streams composed with this transformer end when the activity reaches onDestroy.
		return bindUntilEvent(ActivityEvent.DESTROY);
	}


	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so a dialog that is still showing does not outlive its
		// window.
		if (loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		super.onDestroy();
		destroyed = true;

	}

}
