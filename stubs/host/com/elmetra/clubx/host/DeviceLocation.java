package com.elmetra.clubx.host;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the AMap location client (com.amap.api.location.AMapLocationClient, served,
 * but it locates through ARM-only native code and the network). As this Robolectric shadow the
 * client reports the fixes of the device's own GPS (Android's LocationManager, GPS provider) as
 * AMapLocation of type GPS, at the interval of its option; the last known location comes from the
 * same provider. Fixes come from Robolectric's location shadow (tests: simulateLocation; the
 * start command: `gps <lat> <lng>`, see GpsCommands). Needs com.amap.api.location instrumented
 * (@Config(shadows = DeviceLocation.class, instrumentedPackages = "com.amap.api.location")).
 */
@Implements(value = AMapLocationClient.class, isInAndroidSdk = false)
public class DeviceLocation {
    private LocationManager manager;
    private AMapLocationListener listener;
    private long interval = 2000;
    private boolean started;

    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) {
                listener.onLocationChanged(toAMap(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Implementation
    protected void __constructor__(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
        interval = option.getInterval();
        if (started) {
            manager.removeUpdates(fixes);
            request();
        }
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener l) {
        listener = l;
    }

    @Implementation
    protected void startLocation() {
        if (!started) {
            started = true;
            request();
        }
    }

    @Implementation
    protected void stopLocation() {
        if (started) {
            started = false;
            manager.removeUpdates(fixes);
        }
    }

    @Implementation
    protected void onDestroy() {
        stopLocation();
        listener = null;
    }

    @Implementation
    protected AMapLocation getLastKnownLocation() {
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return last == null ? null : toAMap(last);
    }

    private void request() {
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0f, fixes, Looper.getMainLooper());
    }

    private static AMapLocation toAMap(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        return location;
    }
}
