/*
 * Shows a HistoryMapFragment in place of a loading view. After a fixed 2 second delay it hides the
 * loading view, shows the map container and draws the track from the static point and history
 * lists held on HistoryMapDetailActivityNew.
 */
package com.elmetra.clubx.gps;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;

public class GpsLineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setHasToolbar(false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gps_line);

        FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
        final HistoryMapFragment fragment = new HistoryMapFragment();

        ft.replace(R.id.content_gps_layout,fragment);
        ft.commit();
        showLoadingDialog();

        // The delay is a fixed 2000 ms and is not tied to the fragment being ready; the static
        // lists are read only when it fires.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeLoadingDialog();
                fragment.setIsshowinfeed(true);
                findViewById(R.id.loading_view).setVisibility(View.GONE);
                findViewById(R.id.content_gps_layout).setVisibility(View.VISIBLE);
                fragment.displayMap(HistoryMapDetailActivityNew.gpsPointses,HistoryMapDetailActivityNew.historyList);
            }
        },2000);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with a fade-out and no enter animation.
        overridePendingTransition(0, R.anim.fade_out);
    }
}
