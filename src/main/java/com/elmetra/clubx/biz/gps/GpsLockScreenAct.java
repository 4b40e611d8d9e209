/*
 * Shows a full-screen overlay above the keyguard while a GPS workout runs. The overlay is removed
 * when the user swipes it right by more than 40% of the screen width, or when a
 * GpsSportUpdateEvent reports the sport turned off. The keyguard is disabled in onCreate and
 * re-enabled in onDestroy. The overlay view is added straight to the WindowManager, so it has to
 * be removed through hideLockScreen, not by the activity's own window teardown.
 */
package com.elmetra.clubx.biz.gps;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.presenter.events.GpsSportUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GpsLockScreenAct extends Activity {

    private View lockView;
    private KeyguardManager.KeyguardLock mKeyguardLock;

    WindowManager mWindowManager;
    /**
     * Touch x at the last ACTION_DOWN; every drag offset is measured from it.
     */
    float mStartX;

    float mWidth;
    float mHeight;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = km.newKeyguardLock("CustomLockScreen");
        mKeyguardLock.disableKeyguard();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Screen width in pixels, used for the swipe threshold and for the slide-out distance.
        mWidth = mWindowManager.getDefaultDisplay().getWidth() ;
        mHeight = mWindowManager.getDefaultDisplay().getHeight();
        lockView = LayoutInflater.from(this).inflate(R.layout.gps_screen_lock, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Replaces the flags given to the constructor, so the window keeps only
        // FLAG_LAYOUT_IN_SCREEN and is neither non-focusable nor non-touch-modal.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mWindowManager.addView(lockView, params);
        EventBus.getDefault().register(this);
        lockView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                float nx = event.getX();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        // ACTION_DOWN has no break, so after recording the start it falls into the
                        // move case and places the view at a zero offset.
                        mStartX = nx;
                    case MotionEvent.ACTION_MOVE:
                        handleMoveView(nx);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        doTriggerEvent(nx);
                        break;
                }
                // Consuming every event, ACTION_DOWN included, keeps the following move and up
                // events coming to this listener.
                return true;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(GpsSportUpdateEvent event){
        if(!event.isTurnOn()){
            //关闭该锁屏页面
            hideLockScreen();
            finish();
        }
    }

    private void handleMoveView(float nx){
        float dx = nx - mStartX;
        // Negative offsets are clamped, so the view follows only rightward drags; starting at
        // x=100 and moving to x=60 leaves it at translation 0.
        if(dx<0){
            dx = 0;
        }
        lockView.setTranslationX(dx);
        lockView.invalidate();
    }
    private void doTriggerEvent(float nx){
        float dx = nx - mStartX;
        // The release must be more than 40% of the width right of the start: on a 1080 px screen
        // that is 432 px, so a 500 px drag slides the view off and a 300 px drag does not. The
        // slide-out target, the width minus the view's left edge, carries it fully past the right
        // side.
        if(dx>mWidth*0.4){
            //moveout
            moveMoveView(mWidth - lockView.getLeft(),true);
        }else{
            // Animates back to minus the view's left edge, which is translation 0 while the view
            // sits at the left of the screen.
            moveMoveView(-lockView.getLeft(),false);
        }
    }
    private void moveMoveView(float moveDx, final boolean moveFinish) {
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(lockView, "translationX", moveDx);
        objectAnimator.addUpdateListener(new ValueAnimator
                .AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        objectAnimator.setDuration(250).start();
        if (moveFinish) {
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the slide-out ends the screen: the view is removed and the activity
                    // finishes, and its onDestroy then calls hideLockScreen a second time.
                    hideLockScreen();
                    finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }


    synchronized void hideLockScreen() {
        // removeView throws when the view is no longer attached, as on that second call, so the
        // failure is logged rather than raised.
        try {
            if (lockView != null) {
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                }
                mWindowManager.removeView(lockView);
            }
        } catch (Exception e) {
            LogUtil.w("wlk", "hideLockScreenFailed", e);
        }
    }

    @Override
    protected void onDestroy() {
        hideLockScreen();
        EventBus.getDefault().unregister(this);
        // Restores the system keyguard that was disabled in onCreate.
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }
}
