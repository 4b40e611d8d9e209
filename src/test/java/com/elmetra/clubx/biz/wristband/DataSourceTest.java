/*
 * Robolectric test of the data source screen. A band is bound but switched off; the test switches
 * to the phone, answers both dialogs in the order they appear, and then checks four things: the
 * local data_source and ble_mac preferences, the server's stored source, and which layout now
 * shows the current-source label.
 */
package com.elmetra.clubx.biz.wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.entity.UserHealth;
import com.elmetra.clubx.base.network.model.UserHealthModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The data source screen shows the band as the source; switching back to the phone while
 * the band is away asks twice (switch, then unbind without upload) and unbinds the band.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {
    private BandScreens s;

    @Before
    public void setUp() throws Exception {
        s = new BandScreens("13900001405");
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void switchingToPhoneUnbindsTheBand() throws Exception {
        // The band is off, so it cannot be reached; that is what makes the second dialog about the
        // disconnected band appear.
        s.boundDaysAgo(1);
        s.band.off();
        final DataSourceActivity screen = s.open(DataSourceActivity.class);
        final View band = screen.findViewById(R.id.bracelet_layout);
        // The label may be present before it is shown, so the wait checks its visibility as well
        // as its existence.
        BandScreens.until(() -> BandScreens.find(band, "当前计步数据来源") != null
                && BandScreens.find(band, "当前计步数据来源").getVisibility() == View.VISIBLE, 10);

        BandScreens.tap(screen, R.id.phone_step_layout);
        // Answers are given in the order the dialogs come up: the switch warning first, then the
        // one for the disconnected band.
        BandScreens.answer("继续将解除手环绑定");
        BandScreens.answer("当前手环已断开");
        // 0 is the value switching to the phone stores; -1 is only the default while the key is
        // still missing.
        BandScreens.until(() -> PreferenceAction.getPreference().getInt("data_source", -1) == 0, 10);
        // An empty MAC means the unbind removed the band's address.
        assertEquals("", PreferenceAction.getPreference().getString("ble_mac", ""));
        AtomicReference<UserHealth> health = new AtomicReference<>();
        new UserHealthModel().getUserHealthInfo(s.user.getId(), SignedIn.callback(health));
        // The server must record the same source 0, not only the local preference.
        assertEquals(0, BandScreens.await(health).getData_source());
        assertNotNull(BandScreens.find(screen.findViewById(R.id.phone_step_layout), "当前计步数据来源"));
    }
}
