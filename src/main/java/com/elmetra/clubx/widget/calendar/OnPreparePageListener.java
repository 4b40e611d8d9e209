package com.elmetra.clubx.widget.calendar;

import java.util.Calendar;

/**
 * Callback for current display month.
 */
public interface OnPreparePageListener {
    /**
     * Receives a calendar set to the month of the page just built.
     */
    void onLoadListener(Calendar calendar);
}
