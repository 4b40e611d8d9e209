/*
 * Runs a search screen for sports-bar posts that reuses SportsBarChildFragment to show results.
 * The fragment is added once in onCreate and is kept hidden until a search runs. Pressing the
 * keyboard's search action passes the typed text to the fragment as its keyword and refreshes it.
 * A text watcher shows or hides the clear button and hides the results once the field is emptied.
 * Shortly after the screen opens, a synthetic tap is sent to the edit field to bring up the
 * keyboard.
 */
package com.elmetra.clubx.biz.sportsbar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.Category;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.fragment.home.sportsbar.SportsBarChildFragment;
import com.elmetra.clubx.uicore.StatusDarkUtil;

/**
 * 运动吧主页搜索页
 */
public class SportsBarSearchActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Single source of the search keyword, read both by the clear-button logic and by the search
     * action.
     */
    private EditText editText;
    private View cleanView;
    /**
     * Container of the result fragment, made visible only when a non-empty search is submitted.
     */
    private View contentLayout;
    private SportsBarChildFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasToolbar(false);
        setContentView(R.layout.activity_sportsbar_search);
        StatusDarkUtil.setDarkModel(this);
        editText = (EditText) findViewById(R.id.search_edit_tv);
        editText.addTextChangedListener(myTextWatcher);
        editText.setOnEditorActionListener(searchActionListener);
        cleanView = findView(R.id.clean_text_btn);
        cleanView.setOnClickListener(this);
        contentLayout = findViewById(R.id.content_fragment_layout);
        // The fragment is built with a fixed Category and receives its keyword later through
        // setKeyWord before each refresh.
        fragment = SportsBarChildFragment.newInstance(new Category(-99667789, ""));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content_fragment_layout, fragment);
        ft.commit();
        findViewById(R.id.cancel_layout).setOnClickListener(this);
        //延迟打开输入框的输入键盘
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A DOWN and then an UP event at (0,0) act as a tap, which focuses the field and
                // opens the soft keyboard. The 200 ms delay lets the view be laid out first.
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f,
                        0f, 0));
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f,
                        0f, 0));
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_text_btn:
                // Clearing the text triggers afterTextChanged, which also hides the clear button
                // and the result container.
                editText.setText("");
                break;
            case R.id.cancel_layout:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    TextView.OnEditorActionListener searchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME search action is handled. It is consumed even when the field is empty,
            // so nothing else reacts to it, but no search runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(editText.getText())) {
                    contentLayout.setVisibility(View.VISIBLE);
                    // The keyword must be set before onRefresh so that the refresh queries with
                    // the new text.
                    fragment.setKeyWord(editText.getText().toString());
                    fragment.onRefresh();
                    closeSoftKeyboard(SportsBarSearchActivity.this);
                }
                return true;
            }
            return false;
        }
    };

    TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Shows the clear button as soon as there is text. When the text becomes empty while
            // the button is showing, the button and the old results are hidden together.
            if(!TextUtils.isEmpty(editText.getText().toString())) {
                if (cleanView.getVisibility() == View.GONE) {
                    cleanView.setVisibility(View.VISIBLE);
                }
            } else {
                if (cleanView.getVisibility() == View.VISIBLE) {
                    cleanView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same fade transition as the cancel button.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 隐藏软件键盘的处理方法
     * @param context 上下文
     */
    public static void closeSoftKeyboard(Context context) {
        // The caller must pass an Activity, because the context is cast to one. Nothing happens
        // when no view has focus or the input service is unavailable.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && ((Activity) context).getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
