package com.elmetra.clubx.gps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 运动页暂停/继续/结束按钮的展开与收起动画。三个按钮叠放在同一中心位置:
 * 展开时暂停按钮隐藏, 继续和结束按钮分别向左右移开; 收起时两者回到中心后隐藏, 暂停按钮出现。
 */
public class AnimationUtil {

    private static final long DURATION = 300;

    /**
     * 展开: 显示继续(左)和结束(右), 隐藏暂停
     */
    public static void performSplitAnim(View resume, View stop, final View pause, boolean fast) {
        long duration = fast ? 0 : DURATION;
        float offset = resume.getWidth();
        // 先停掉进行中的收起动画, 其结束回调会隐藏按钮
        resume.animate().cancel();
        stop.animate().cancel();
        pause.setVisibility(View.INVISIBLE);
        resume.setVisibility(View.VISIBLE);
        stop.setVisibility(View.VISIBLE);
        resume.animate().translationX(-offset).setDuration(duration).setListener(null).start();
        stop.animate().translationX(offset).setDuration(duration).setListener(null).start();
    }

    /**
     * 收起: 继续和结束回到中心并隐藏, 显示暂停
     */
    public static void performFoldAnim(final View resume, final View stop, final View pause, boolean fast) {
        long duration = fast ? 0 : DURATION;
        resume.animate().cancel();
        stop.animate().cancel();
        resume.animate().translationX(0).setDuration(duration).setListener(null).start();
        stop.animate().translationX(0).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stop.animate().setListener(null);
                resume.setVisibility(View.INVISIBLE);
                stop.setVisibility(View.INVISIBLE);
                pause.setVisibility(View.VISIBLE);
            }
        }).start();
    }
}
