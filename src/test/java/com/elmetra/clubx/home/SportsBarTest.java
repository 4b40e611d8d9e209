/*
 * Robolectric test of SportsBarFragment, attached on its own to a plain BaseActivity instead of
 * through HomeActivity. It waits for server-loaded categories and articles, then opens an article
 * and the collections screen. It finishes by running a keyword search in SportsBarSearchActivity
 * and waiting for the matching result text.
 */
package com.elmetra.clubx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.common.ArticleWebAct;
import com.elmetra.clubx.biz.sportsbar.SportsBarCollectionActivity;
import com.elmetra.clubx.biz.sportsbar.SportsBarSearchActivity;
import com.elmetra.clubx.fragment.home.SportsBarFragment;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The sports bar tab shows the board's categories and articles; an article opens
 * its page; search finds articles by keyword; the collections entry opens my collections.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsBarTest {
    /**
     * Stub backend, started for each test and stopped in tearDown.
     */
    private ClubServer server;

    @Before
    public void setUp() throws Exception {
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void articlesOpenSearchFindsAndCollectionsOpen() throws Exception {
        SignedIn.user(server, "13900002704", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        // tab 3 as HomeActivity attaches it
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SportsBarFragment tab = new SportsBarFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final View root = tab.getView();
        // Waits until both a category text and at least one article row have arrived from the
        // server.
        Home.until(() -> Home.find(root, "饮食") != null && root.findViewById(R.id.child_item) != null);

        View row = root.findViewById(R.id.child_item);
        TextView title = (TextView) row.findViewById(R.id.title_tv);
        Home.tap(row);
        // The article start is read from the application's shadow, not the host activity's, as the
        // started intent is recorded there.
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleWebAct.class.getName(), article.getComponent().getClassName());
        // The article's title extra must equal the title shown in the tapped row.
        assertEquals(title.getText().toString(), article.getStringExtra("title"));

        Home.tap(root.findViewById(R.id.collections));
        // The collections and search entries are read from the host activity's shadow instead.
        Home.next(home, SportsBarCollectionActivity.class);
        Home.tap(root.findViewById(R.id.search_edit_tv));
        SportsBarSearchActivity search = Robolectric.buildActivity(SportsBarSearchActivity.class,
                Home.next(home, SportsBarSearchActivity.class)).setup().get();
        EditText field = (EditText) search.findViewById(R.id.search_edit_tv);
        field.setText("跑鞋");
        // Fires the keyboard's search action on the field, in the same way as pressing search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View results = search.findViewById(R.id.content_fragment_layout);
        // Results load asynchronously; waits until the expected article title is shown in the
        // result area.
        Home.until(() -> Home.find(results, "跑鞋怎么选") != null);
        assertNotNull(Home.find(results, "跑鞋怎么选"));
    }
}
