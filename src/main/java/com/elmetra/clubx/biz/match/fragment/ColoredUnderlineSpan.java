/*
 * Character span that asks TextPaint to draw an underline in a given color and thickness 4. It
 * calls a two-argument setUnderlineText looked up by reflection on every draw, and falls back to a
 * plain underline if the lookup or call fails.
 */
package com.elmetra.clubx.biz.match.fragment;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import java.lang.reflect.Method;

class ColoredUnderlineSpan extends CharacterStyle implements
        UpdateAppearance {
    private final int mColor;

    public ColoredUnderlineSpan(int color) {
        mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        try {
            Method m = TextPaint.class.getMethod(
                    "setUnderlineText", Integer.TYPE, Float.TYPE);
            m.invoke(ds, mColor, 4.0f);
        } catch (Exception e) {
            ds.setUnderlineText(true);
        }
    }
}
