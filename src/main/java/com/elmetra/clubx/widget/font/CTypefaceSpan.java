package com.elmetra.clubx.widget.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * 用指定的 Typeface 显示所覆盖的文字 (系统 TypefaceSpan 只接受字体族名)
 */
public class CTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
