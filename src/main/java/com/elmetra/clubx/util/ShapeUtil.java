package com.elmetra.clubx.util;

import android.graphics.drawable.GradientDrawable;

public class ShapeUtil {
    /**
     * 获取圆角矩形形状
     *
     * @param color 填充色
     * @param radiusArray 圆角半径，8 个元素，每 2 个元素确定一个角的 x 轴和 y 轴半径，顺序为左上、右上、右下和左下
     * @return GradientDrawable
     */
    public static GradientDrawable getRectangleShape(int color, float[] radiusArray) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadii(radiusArray);

        return gradientDrawable;
    }
}
