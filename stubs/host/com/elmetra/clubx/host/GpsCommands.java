package com.elmetra.clubx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

/**
 * The host's GPS receiver for outdoor runs. Start-command command:
 * <pre>
 * gps &lt;lat&gt; &lt;lng&gt;   the phone's GPS gets a fix there (accuracy 10 m, now, the speed from
 *                    the last fix); the app's AMap location client (DeviceLocation) reports it
 * gps                 the last fix
 * </pre>
 * At start the phone's GPS is switched on. Not app logic.
 */
public final class GpsCommands {

    private GpsCommands() {
    }

    public static void install(Application app) {
        shadowOf(manager(app)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    public static String run(Application app, String[] cmd) {
        LocationManager manager = manager(app);
        if (cmd.length < 2) {
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return last == null ? "no GPS fix yet" : "last GPS fix " + last.getLatitude() + " " + last.getLongitude();
        }
        String[] latLng = (cmd[1] + " " + (cmd.length > 2 ? cmd[2] : "")).trim().split("\\s+");
        if (latLng.length < 2) {
            return "usage: gps <lat> <lng>";
        }
        Location fix = fix(manager, Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        shadowOf(manager).simulateLocation(fix);
        return "GPS fix " + fix.getLatitude() + " " + fix.getLongitude();
    }

    /**
     * A GPS fix at that place, now, 10 m accurate, with the speed a receiver reports: the way from
     * the GPS's last fix over the time since.
     */
    public static Location fix(LocationManager manager, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null && fix.getElapsedRealtimeNanos() > last.getElapsedRealtimeNanos()) {
            fix.setSpeed(last.distanceTo(fix) * 1e9f / (fix.getElapsedRealtimeNanos() - last.getElapsedRealtimeNanos()));
        }
        return fix;
    }

    private static LocationManager manager(Application app) {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }
}
