/*
 * Checks the GPS home screen and its best-record screen against two runs uploaded to a ClubServer
 * that is started and stopped around each test. The expected total 8.00 and best 5.00 equal the
 * first arguments 3000 + 5000 and 5000, each divided by 1000. Tapping the best-record row records
 * an intent, and the test builds BestRecordActivity from it.
 */
package com.elmetra.clubx.biz.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.gps.BestRecordActivity;
import com.elmetra.clubx.gps.GpsRecords;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The GPS home shows the run totals once the runs are pulled from the server; best records
 * lists the longest run.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsHomeTest {
    private ClubServer server;

    @Before
    public void setUp() throws Exception {
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void totalsAndBestRecords() throws Exception {
        SignedIn.user(server, "13900001603", "secret1");
        // Both runs exist before the screen is built.
        GpsRecords.uploaded(3000, 1200, 2);
        GpsRecords.uploaded(5000, 1800, 1);
        final GPSMainActivity home = Robolectric.buildActivity(GPSMainActivity.class).setup().get();
        GpsRecords.pulled(2);
        // Waits rather than asserting at once, since the total shows only once the runs are
        // pulled; (3000 + 5000) / 1000 gives 8.00.
        GpsRecords.until(() -> "8.00".equals(text(home, R.id.total_length_tv)));
        // Compares against the formatted gps_count resource with 2, not a literal, so the test
        // follows that string's wording.
        assertEquals(home.getString(R.string.gps_count, 2), text(home, R.id.run_times_tv));

        home.findViewById(R.id.best_record_ly).performClick();
        // The click only records the intent; the test launches BestRecordActivity itself from
        // getNextStartedActivity.
        final BestRecordActivity best = Robolectric.buildActivity(BestRecordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) best.findViewById(R.id.best_record_list);
        // Rows are read only after the list has children, since child 0 is needed below.
        GpsRecords.until(() -> list.getChildCount() > 0);
        assertEquals("最远距离", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        // 5.00 is the 5000 run, the larger of the two, followed by the kilometers string.
        assertEquals("5.00 " + best.getString(R.string.kilometers),
                ((TextView) list.getChildAt(0).findViewById(R.id.record_tv)).getText().toString());
    }

    /**
     * Reads a TextView's text by id; a view of another type would throw ClassCastException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
