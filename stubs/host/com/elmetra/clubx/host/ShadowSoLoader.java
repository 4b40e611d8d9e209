package com.elmetra.clubx.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the device's native library loader: the JVM has no Android .so files, so
 * SoLoader (used by Fresco) loads nothing. Fresco then shows its placeholders, as on a device
 * whose image decoding fails.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        return false;
    }
}
