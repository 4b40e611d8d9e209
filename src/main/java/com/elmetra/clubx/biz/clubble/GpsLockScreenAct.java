/*
 * Shows a full-screen view over the lock screen that the user swipes right to dismiss. onCreate
 * turns off the keyguard, and onDestroy turns it back on. Touch events move the view with the
 * finger. On release, the view either animates off-screen and the activity finishes, or it slides
 * back to where it started. Back and menu keys are consumed, so a swipe is the way out.
 */
package com.elmetra.clubx.biz.clubble;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.elmetra.clubx.R;

public class GpsLockScreenAct extends Activity {
    private View lockView;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    float mWidth; //屏幕宽
    float mHeight;//屏幕高

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gps_screen_lock);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        // getActionBar returns null when the theme has no action bar; the empty catch absorbs the
        // resulting exception so creation carries on.
        try {
            ActionBar ab = getActionBar();
            ab.hide();
        } catch (Exception e) {
        }
        WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // This lock stays disabled for the life of the activity and is released again in
        // onDestroy.
        mKeyguardLock = mKeyguardManager.newKeyguardLock("CustomLockScreen");
        mKeyguardLock.disableKeyguard();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); //解除锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);//锁屏时显示


        // Values are in pixels; mWidth is the base for the 40% dismiss threshold in
        // doTriggerEvent.
        mWidth = mWindowManager.getDefaultDisplay().getWidth();
        mHeight = mWindowManager.getDefaultDisplay().getHeight();
        lockView = findViewById(R.id.animation_view);


    }

    /**
     * X where the current touch began; both dragging and the release decision measure from it.
     */
    float mStartX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float mIntercpetX = event.getX();

        switch (action) {
            // There is no break here, so ACTION_DOWN falls through to the move handling and first
            // places the view at offset 0.
            case MotionEvent.ACTION_DOWN:
                mStartX = mIntercpetX;
            case MotionEvent.ACTION_MOVE:
                //移动view
                handleMoveView(mIntercpetX);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //判断是否触发消失事件
                doTriggerEvent(mIntercpetX);
                break;
            default:
                break;
        }


        return true;
    }

    private void handleMoveView(float mIntercepetX) {
        // Negative drags are clamped, so the view only moves right; e.g. start 100, finger at 60
        // gives -40, clamped to 0.
        float moveX = mIntercepetX - mStartX;
        if (moveX < 0) {
            moveX = 0;
        }
        lockView.setTranslationX((float) moveX);
        lockView.invalidate();
        float alpha = (1 - moveX / mWidth) * 0.9f;
    }

    /**
     * 执行触发事件
     */
    private void doTriggerEvent(float mIntercepetX) {
        float moveX = mIntercepetX - mStartX;
        // Dismissal needs a drag wider than 40% of the screen; e.g. on a 1080-pixel width the
        // finger must travel more than 432 pixels.
        if (moveX > mWidth * 0.4) {
            // Animates translationX to the screen width minus the view's left edge, which pushes
            // it past the right side; passing true closes the activity when the animation ends.
            moveMoveView(mWidth - lockView.getLeft(), true);
        } else {
            // Animates back to -left; with a view whose left is 0 this returns translationX to 0.
            moveMoveView(-(lockView.getLeft()), false);
        }
    }

    private void moveMoveView(float distance, boolean finish) {
        final ObjectAnimator vaImage = ObjectAnimator
                .ofFloat(lockView, "translationX", distance)
                .setDuration(250);
        vaImage.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        vaImage.start();
        // Only the dismissing animation gets a listener, so a snap-back leaves the activity open.
        if (finish) {
            vaImage.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    GpsLockScreenAct.this.finish();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int eventNum = event.getKeyCode();
        // Back and menu return true without calling super, so neither closes this screen; every
        // other key gets default handling.
        switch (eventNum) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onDestroy() {
        // Undoes the disableKeyguard call made in onCreate.
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }
}
