package com.elmetra.clubx.wristband.bong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.biz.clubble.BindDeviceActivity;
import com.elmetra.clubx.biz.clubble.WristbandNavigationAct;
import com.elmetra.clubx.biz.wristband.MyWristBandActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user picked the bong band (NormalFragment saved FORTH and opened the bind screen);
 * the band is found by the SDK's scan, tapped, connected and bound with the user's uid and gets
 * the fresh-bind settings; the four-page introduction opens, and from its last page the band
 * home.
 */
@RunWith(RobolectricTestRunner.class)
public class BongBindTest {
    private BongScreens s;

    @Before
    public void setUp() throws Exception {
        s = new BongScreens("13900001501");
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void foundBandIsBoundAndIntroductionOpens() throws Exception {
        s.startBandService();
        BindDeviceActivity bind = s.open(BindDeviceActivity.class);
        final RecyclerView list = (RecyclerView) bind.findViewById(R.id.recycler_view);
        BongScreens.until(() -> list.getAdapter().getItemCount() == 1, 10);

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Elmetra-2A10", BongScreens.text(bind.getWindow().getDecorView(), R.id.device_name));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        BongScreens.until(() -> shadowOf(bind).peekNextStartedActivity() != null, 15);
        WristbandNavigationAct intro = (WristbandNavigationAct) s.follow(bind);
        ((ViewPager) intro.findViewById(R.id.navigation_view_pager)).setCurrentItem(3);
        BongScreens.tap(intro, R.id.click_layout);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MyWristBandActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(s.user.getId().replace('-', '0'), s.band.boundUser());
        assertEquals(BongScreens.MAC, PreferenceAction.getPreference().getString("ble_mac"));
        assertEquals("1 1 0", s.band.screen());
        assertEquals("1 1 1 1", s.band.notifySwitches());
    }
}
