/*
 * Base activity for chat screens that switches a reply box between the soft keyboard and an emoji
 * panel held in mFrame. This class never assigns mEtReply, mSelectEmoji or mFrame, so a subclass
 * sets them before calling setSelectEmojiAction. The emoji button's Integer tag records the mode:
 * 0 means keyboard and 1 means panel. Clicking the button hides the keyboard and posts a delayed
 * message whose handler shows the panel. Clicking or focusing the reply box, or pressing back,
 * hides the panel and resets the tag to 0. Emoji grid and backspace callbacks edit the text in
 * mEtReply.
 */
package com.elmetra.clubx.im.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.MyEmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

public class BaseChatActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, MyEmojiconsFragment.OnEmojiconBackspaceClickedListener {

    protected ImageButton mSelectEmoji;
    protected EmojiconEditText mEtReply;
    protected FrameLayout mFrame;
    protected Dialog pDialog;
    protected Fragment mFragment;
    protected InputMethodManager mInputMethodManager;
    /**
     * Receives only the delayed message sent by the emoji button.
     */
    private Handler mHandler;
    protected boolean isHideActionBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mFragment = MyEmojiconsFragment.newInstance(false);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Shows the emoji panel once the soft keyboard has been hidden
        mHandler = new Handler(new Handler.Callback() {
            // The message's contents are ignored, so any message delivered here makes the panel
            // visible.
            public boolean handleMessage(Message msg) {
                mFrame.setVisibility(View.VISIBLE);
                return false;
            }

        });
    }



    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        LogUtil.d("emoji", "onEmojiconClicked");
        // Inserts the picked emoji into the reply box.
        EmojiconsFragment.input(mEtReply, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        LogUtil.d("emoji", "onEmojiconBackspaceClicked");
        EmojiconsFragment.backspace(mEtReply);
    }

    /**
     * Expects mEtReply, mFrame and mSelectEmoji to be set already, because the listeners
     * dereference them when events arrive.
     */
    protected void setSelectEmojiAction() {
        if (mEtReply != null) {
            mEtReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("focus", "onclick");
                    mFrame.setVisibility(View.GONE);
                    mSelectEmoji.setTag(0);
                }
            });
            mEtReply.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LogUtil.d("focus", "onLongClick:");
                    mFrame.setVisibility(View.GONE);
                    mSelectEmoji.setTag(0);
                    // Returning false leaves the long press unconsumed, so the box's default
                    // long-press handling still runs after the panel is hidden.
                    return false;
                }
            });
        }

        mEtReply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                LogUtil.d("focus", "onFocusChange:" + hasFocus);
                if (hasFocus) {
                    mFrame.setVisibility(View.GONE);
                    mSelectEmoji.setTag(0);
                }

            }
        });

        if (mSelectEmoji != null) {
            mSelectEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag is unboxed, so the subclass must first store an Integer such as 0 on
                    // the button.
                    int tag = (Integer) v.getTag();
                    LogUtil.d("tag", "tag=" + tag);
                    if (tag == 0) {
                        mInputMethodManager.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // After 500 ms the handler shows the panel, which gives the keyboard time
                        // to close first. Setting the tag to 1 makes the next click take the else
                        // branch.
                        mHandler.sendEmptyMessageDelayed(0, 500);
                        mSelectEmoji.setTag(1);
                    } else {
                        mFrame.setVisibility(View.GONE);
                        // The keyboard is expected to be hidden here, so the toggle opens it.
                        // Requesting focus returns the cursor to the reply box.
                        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        mEtReply.requestFocus();
                        mSelectEmoji.setTag(0);
                    }

                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // With the panel open, back only closes the panel and resets the tag. Otherwise it falls
        // through to normal back handling.
        if (mFrame != null && mFrame.getVisibility() == View.VISIBLE) {
            mFrame.setVisibility(View.GONE);
            if (mSelectEmoji != null) {
                mSelectEmoji.setTag(0);
            }
        } else {
            super.onBackPressed();
        }
    }
}
