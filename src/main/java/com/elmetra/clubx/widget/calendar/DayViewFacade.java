package com.elmetra.clubx.widget.calendar;

import android.graphics.drawable.Drawable;

import java.util.LinkedList;

/**
 * {@link DayViewDecorator} result to enable styling of a day.
 */
public class DayViewFacade {

    private Drawable backgroundDrawable = null;
    private Drawable selectionDrawable = null;

    private final LinkedList<Object> spans = new LinkedList<>();
    private boolean daysDisabled = false;
    private boolean isDecorated = false;

    /**
     * Package-private, so only this package creates facades. Each one starts undecorated and not
     * disabled.
     */
    DayViewFacade() {
    }

    /**
     * @return whether this day is decorated
     */
    boolean isDecorated() {
        return isDecorated;
    }

}
