/*
 * Maps a pace to a colour in two steps. getColorFromPace clamps the pace and scales it to a step
 * value from 0 to 639. getSimpleColor then finds the pair of neighbouring stops that value falls
 * between and mixes their red, green and blue channels linearly, always fully opaque.
 */
package com.elmetra.clubx.util;

import android.graphics.Color;

/**
 * 配速颜色: 色阶值 0..639 (快..慢) 映射到 红 -> 橙 -> 黄绿 -> 绿 的渐变
 */
public class ColorUtil {

    private static final int MAX_HUE = 639;
    private static final int[] STOPS = {0xFFF5432F, 0xFFF5A623, 0xFFA8D63C, 0xFF2ECC71};

    /**
     * 色阶值 (超出 0..639 时取边界) 对应的颜色
     */
    public static int getSimpleColor(int hue) {
        hue = Math.max(0, Math.min(MAX_HUE, hue));
        // Spreads 0..639 over the three gaps between the four stops: 320 gives 320 / 639 * 3 =
        // 1.50, so index 1 with fraction 0.50, halfway from the second stop to the third.
        float position = hue / (float) MAX_HUE * (STOPS.length - 1);
        // At 639 the position is exactly 3; capping the index at 2 with fraction 1 returns the
        // last stop instead of reading past the array.
        int index = Math.min((int) position, STOPS.length - 2);
        float fraction = position - index;
        return blend(STOPS[index], STOPS[index + 1], fraction);
    }

    /**
     * 配速 (秒/公里) 的颜色: 210 秒及更快为最快色, 720 秒及更慢为最慢色, 之间线性
     */
    public static int getColorFromPace(int paceSeconds) {
        int pace = Math.max(210, Math.min(720, paceSeconds));
        // For 465 s/km: (465 - 210) * 639 / 510 = 162945 / 510 = 319 in integer division, close to
        // the middle of the scale.
        return getSimpleColor((pace - 210) * MAX_HUE / (720 - 210));
    }

    private static int blend(int from, int to, float fraction) {
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(0xFF, r, g, b);
    }
}
