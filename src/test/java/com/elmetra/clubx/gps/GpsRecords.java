/*
 * Helpers for the GPS tests: uploaded builds a synthetic straight-line run and uploads it through
 * GPSModel while signed in. pulled makes GPSDataService reload the list and waits until the local
 * LitePal table holds the expected number of uploaded rows. until is the shared polling loop. It
 * advances Robolectric's main looper and real time together, so server replies and looper-posted
 * work can both complete.
 */
package com.elmetra.clubx.gps;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elmetra.clubx.base.entity.GpsPoints;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.network.model.GPSModel;
import com.elmetra.clubx.base.rep.HistoryDetailRep;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.SignedIn;

import org.junit.Assert;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** Test helper: runs the signed-in user uploaded earlier, and the app's pull of them (GPSDataService). */
public final class GpsRecords {
    /**
     * Only static helpers; no instances.
     */
    private GpsRecords() {
    }

    /** Uploads a run of that many metres and seconds that started daysAgo days ago, 10 points on a line. */
    public static void uploaded(int metres, long seconds, int daysAgo) throws Exception {
        // The 24L makes the product long, so large daysAgo values cannot overflow int; for
        // example, daysAgo 3 moves the start 259,200,000 ms back.
        long start = System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000;
        HistoryList run = new HistoryList();
        run.setSports_type(0);
        run.setStart_time(GPSCommonUtil.formatTime(start));
        run.setEnd_time(GPSCommonUtil.formatTime(start + seconds * 1000));
        run.setTotal_length(metres);
        run.setTotal_time(seconds);
        // Pace in seconds per kilometre, computed in float: 3000 m over 900 s gives 900 / 3.0 =
        // 300. With metres 0 the float division yields Infinity, which the cast turns into
        // Long.MAX_VALUE.
        run.setAverage_pace((long) (seconds / (metres / 1000f)));
        List<GpsPoints> points = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            GpsPoints p = new GpsPoints();
            // i * metres / 9 is int arithmetic before dividing by about 111000 metres per degree
            // of latitude. With 900 m, point 1 sits 100 m (about 0.0009°) north, and point 9 lands
            // on the full distance.
            p.setLatitude(30 + i * metres / 9 / 111000.0);
            p.setLongitude(120);
            // The ten points give nine equal segments; the first point carries no distance or
            // duration of its own.
            p.setDistance(i == 0 ? 0 : metres / 9f);
            p.setDurationTime(i == 0 ? 0 : seconds * 1000 / 9);
            // Timestamps are evenly spaced so that the last point falls at start + seconds * 1000.
            p.setTime_stamp(start + i * seconds * 1000 / 9);
            p.setStart_time(run.getStart_time());
            points.add(p);
        }
        run.setPoints(points);
        AtomicReference<HistoryDetailRep> rep = new AtomicReference<>();
        // The upload reply lands in rep, and SignedIn.await(rep) holds the test until then.
        new GPSModel().upload(run, SignedIn.callback(rep));
        SignedIn.await(rep);
    }

    /** What HomeActivity does on ReloadGpsEvent: GPSDataService pulls the list; waits for count local rows. */
    public static void pulled(final int count) throws Exception {
        // create() runs the service's onCreate before reloadData starts the pull.
        Robolectric.buildService(GPSDataService.class).create().get().reloadData();
        // Only rows flagged isUpload = 1 are counted, so locally made unsent runs do not satisfy
        // the wait.
        until(() -> DataSupport.where("isUpload = ?", "1").count(HistoryList.class) == count);
    }

    /**
     * Polls for up to 10 s of wall time; each round advances the main looper 50 ms and sleeps 20
     * ms for background threads. The condition is checked before the deadline assert, so a
     * condition that is already true returns at once.
     */
    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
