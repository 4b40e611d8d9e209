/*
 * Stand-in for com.etiennelawlor.trestle.library.Span (Trestle span library, not served).
 * Holds one text piece and its styles; Trestle.getFormattedText joins the pieces.
 * Only the builder methods the app calls.
 */
package com.etiennelawlor.trestle.library;

import android.graphics.Typeface;

public class Span {

    private final String text;
    private final int absoluteSize;
    private final int foregroundColor;
    private final boolean hasForegroundColor;
    private final Typeface typeface;

    private Span(Builder builder) {
        this.text = builder.text;
        this.absoluteSize = builder.absoluteSize;
        this.foregroundColor = builder.foregroundColor;
        this.hasForegroundColor = builder.hasForegroundColor;
        this.typeface = builder.typeface;
    }

    public String getText() {
        return text;
    }

    /** size in dip; 0 = unchanged */
    public int getAbsoluteSize() {
        return absoluteSize;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public boolean hasForegroundColor() {
        return hasForegroundColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public static class Builder {
        private final String text;
        private int absoluteSize;
        private int foregroundColor;
        private boolean hasForegroundColor;
        private Typeface typeface;

        public Builder(String text) {
            this.text = text == null ? "" : text;
        }

        public Builder absoluteSize(int absoluteSize) {
            this.absoluteSize = absoluteSize;
            return this;
        }

        public Builder foregroundColor(int foregroundColor) {
            this.foregroundColor = foregroundColor;
            this.hasForegroundColor = true;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Span build() {
            return new Span(this);
        }
    }
}
