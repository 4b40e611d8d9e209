/*
 * Callback interface through which an implementer supplies a ViewGroup on request.
 */
package com.elmetra.clubx.gps.utils;

import android.view.ViewGroup;

public interface ParentCallback {
    ViewGroup getViewGroup();
}
