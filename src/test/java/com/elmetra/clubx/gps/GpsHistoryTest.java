/*
 * Robolectric tests of the run history. setUp signs in, uploads two runs, pulls them, then opens
 * HistoryActivity with ispullgps false and waits for the list's adapter to hold three items. One
 * test opens the detail from a row; the other deletes a row by long press and checks the server
 * list.
 */
package com.elmetra.clubx.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.network.model.GPSModel;
import com.elmetra.clubx.base.rep.HistoryListRepNew;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The history lists the runs pulled from the server; a row opens the run's detail
 * (its summary items named); a long press deletes the run on the server and from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsHistoryTest {
    private ClubServer server;
    private HistoryActivity history;

    @Before
    public void setUp() throws Exception {
        // Every test gets its own server and signs in again, so a deletion in one test never
        // reaches the other.
        server = new ClubServer().start(0).useIt();
        SignedIn.user(server, "13900001602", "secret1");
        // The run uploaded with 3000 is the one that ends up at row 2; the deletion test relies on
        // that, since only the 5000 run must remain.
        GpsRecords.uploaded(3000, 1200, 2);
        GpsRecords.uploaded(5000, 1800, 1);
        GpsRecords.pulled(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("ispullgps", false);
        history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        // Both rows() and the adapter can still be unset while the answer is pending, so the null
        // check comes before the count.
        GpsRecords.until(() -> rows().getAdapter() != null && rows().getAdapter().getItemCount() == 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView rows() {
        return (RecyclerView) history.findViewById(R.id.container);
    }

    /**
     * Scrolls first and idles the main looper for 100 ms so the holder is laid out;
     * findViewHolderForAdapterPosition returns null for a position that is not laid out.
     */
    private View row(int position) {
        rows().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows().findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowOpensTheRunsDetail() throws Exception {
        // The click goes to mHistoryItemBar inside the row, and the started intent is then built
        // as the detail activity.
        row(1).findViewById(R.id.mHistoryItemBar).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        HistoryMapDetailActivityNew detail = Robolectric.buildActivity(HistoryMapDetailActivityNew.class, intent).setup().get();
        // The title is polled because the detail loads asynchronously; "5.00" is the title for the
        // run at row 1.
        GpsRecords.until(() -> detail.findViewById(R.id.mRecordTitleTv) != null
                && "5.00".equals(((TextView) detail.findViewById(R.id.mRecordTitleTv)).getText().toString()));
        // The second child of the average pace item is its name label; the check compares it with
        // the avg_pace string resource.
        TextView paceName = (TextView) ((ViewGroup) detail.findViewById(R.id.mTvAvgPace)).getChildAt(1);
        assertEquals(detail.getString(R.string.avg_pace), paceName.getText().toString()); // summary item's name
    }

    @Test
    public void longPressDeletesTheRun() throws Exception {
        // The long press opens a confirm dialog; its positive button confirms the deletion.
        row(2).findViewById(R.id.mHistoryItemBar).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AtomicReference<HistoryListRepNew> mine = new AtomicReference<>();
        // The list must drop to two items before the server is asked, so the deletion request has
        // already gone out.
        GpsRecords.until(() -> rows().getAdapter().getItemCount() == 2);
        new GPSModel().getGPSDataListNew(0, 0, 10, SignedIn.callback(mine));
        // Only one route is left on the server, and its total length of 5000 (compared within 0.1,
        // since it is a floating value) shows the 3000 run was the one deleted.
        assertEquals(1, SignedIn.await(mine).routes.size());
        assertEquals(5000, mine.get().routes.get(0).getTotal_length(), 0.1);
    }
}
