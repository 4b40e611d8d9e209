/*
 * Stand-in for com.etiennelawlor.trestle.library.Trestle (Trestle span library, not served).
 * Joins Span pieces into one SpannableStringBuilder with AbsoluteSizeSpan (dip),
 * ForegroundColorSpan and a typeface span per piece.
 */
package com.etiennelawlor.trestle.library;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;

import java.util.List;

public class Trestle {

    public static CharSequence getFormattedText(List<Span> spans) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (spans == null) {
            return builder;
        }
        for (Span span : spans) {
            int start = builder.length();
            builder.append(span.getText());
            int end = builder.length();
            if (start == end) {
                continue;
            }
            if (span.getAbsoluteSize() > 0) {
                builder.setSpan(new AbsoluteSizeSpan(span.getAbsoluteSize(), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (span.hasForegroundColor()) {
                builder.setSpan(new ForegroundColorSpan(span.getForegroundColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (span.getTypeface() != null) {
                builder.setSpan(new TypefaceSpan(span.getTypeface()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /** applies a Typeface object to the text it covers */
    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            apply(tp);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            apply(tp);
        }

        private void apply(Paint paint) {
            paint.setTypeface(typeface);
        }
    }
}
