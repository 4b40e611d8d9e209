/*
 * Checks the whitelist guide against a local ClubServer stub. Clicking the settings row starts an
 * intent that must resolve through the package manager to WhitelistSettingActivity. The guide
 * built from that intent must list as many groups as DefaultModelDetail provides.
 */
package com.elmetra.clubx.whitelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.biz.common.SettingActivity;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings row "whitelist" fires the guide's deep link; it resolves to the guide, which shows
 * the steps for this phone's brand.
 */
@RunWith(RobolectricTestRunner.class)
public class WhitelistGuideTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void settingsRowOpensTheGuide() throws Exception {
        SignedIn.user(server, "13900001903", "secret1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // performClick is called on the row directly, and the started intent is read from the
        // settings activity's shadow.
        settings.findViewById(R.id.whitelist_ly).performClick();
        Intent link = shadowOf(settings).getNextStartedActivity();
        // Resolving the intent through the package manager proves the manifest routes the link to
        // the guide, not merely that an intent was sent.
        assertEquals(WhitelistSettingActivity.class.getName(),
                link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());

        // The guide is built from the very intent the row sent, so its data reaches the screen as
        // in use.
        WhitelistSettingActivity guide = Robolectric.buildActivity(WhitelistSettingActivity.class, link).setup().get();
        ExpandableListView list = (ExpandableListView) guide.findViewById(R.id.expanded_list);
        // The expected group count comes from DefaultModelDetail's navigation data, so the list
        // must hold one group per entry of that model.
        assertEquals(new DefaultModelDetail().getNavigationMsgData().length, list.getExpandableListAdapter().getGroupCount());
    }
}
