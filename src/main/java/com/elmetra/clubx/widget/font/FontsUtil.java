/*
 * Lazily creates one shared holder for two condensed number typefaces loaded from app assets and
 * hands them out, either directly or wrapped in a new CTypefaceSpan built from the bold face.
 */
package com.elmetra.clubx.widget.font;

import android.graphics.Typeface;

import com.elmetra.clubx.application.ElmetraApp;

public class FontsUtil {

    public static FontsUtil fontsUtil;

    public FontsUtil() {
        numBlodTypeface = Typeface.createFromAsset(ElmetraApp.getContext().getAssets(),
                "fonts/din_condensed_bold.ttf");
        numTypeface = Typeface.createFromAsset(ElmetraApp.getContext().getAssets(),
                "fonts/DINCondensed.ttf");
    }

    public static FontsUtil getInstance() {
        if (fontsUtil == null) {
            fontsUtil = new FontsUtil();
        }
        return fontsUtil;
    }

    /**
     * These static fields are assigned by the constructor, so each new FontsUtil reloads both
     * assets and replaces the faces for every caller.
     */
    private static Typeface numBlodTypeface;
    private static Typeface numTypeface;

    public Typeface getNumTypeface() {
        return numBlodTypeface;
    }

    public Typeface getNum2Typeface() {
        return numTypeface;
    }

    public CTypefaceSpan getNumTypefaceSpan() {
        return new CTypefaceSpan(numBlodTypeface);
    }
}
