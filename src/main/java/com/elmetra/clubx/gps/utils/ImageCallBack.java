/*
 * Callback interface that hands one URL string to its implementer.
 */
package com.elmetra.clubx.gps.utils;

public interface ImageCallBack {
    void imgPatchCallback(String url);
}
