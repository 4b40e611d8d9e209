/*
 * Maps integer codes to refresh directions; getFromInt falls back to BOTH for any code outside 0
 * to 2, e.g. 7 gives BOTH.
 */
package com.elmetra.clubx.widget.swipy;

public enum SwipyRefreshLayoutDirection {
    TOP(0),
    BOTTOM(1),
    BOTH(2);

    private int mValue;

    private SwipyRefreshLayoutDirection(int value) {
        mValue=value;
    }

    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection c: SwipyRefreshLayoutDirection.values()) {
            if (c.mValue==value) {
                return c;
            }
        }
        return BOTH;
    }
}
