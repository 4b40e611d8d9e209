package com.elmetra.clubx.host;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.amap.api.maps.AMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the drawing part of the AMap map (com.amap.api.maps.AMap, served, but it
 * draws through ARM-only native OpenGL code that never runs on the JVM, so the map never reports
 * itself loaded and takes no screenshot). As this Robolectric shadow the map counts as loaded
 * right after a listener is set (on the main looper, as the SDK calls it), and a screenshot is a
 * blank map-coloured picture of the screen's size; markers, lines and the camera stay with the
 * served classes. Needs com.amap.api.maps instrumented
 * (@Config(shadows = HostMap.class, instrumentedPackages = "com.amap.api.maps")).
 */
@Implements(value = AMap.class, isInAndroidSdk = false)
public class HostMap {
    /** the plain map's land colour */
    private static final int LAND = Color.rgb(0xF5, 0xF3, 0xEF);

    private final Handler main = new Handler(Looper.getMainLooper());

    @Implementation
    protected void setOnMapLoadedListener(final AMap.OnMapLoadedListener listener) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    @Implementation
    protected void getMapScreenShot(final AMap.OnMapScreenShotListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
                Bitmap shot = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
                shot.eraseColor(LAND);
                listener.onMapScreenShot(shot);
            }
        });
    }
}
