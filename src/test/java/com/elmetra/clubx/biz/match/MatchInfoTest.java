package com.elmetra.clubx.biz.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.network.model.CommentModel;
import com.elmetra.clubx.base.rep.CommentRep;
import com.elmetra.clubx.presenter.events.MatchUpdateEvent;
import com.elmetra.clubx.stubserver.ClubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One member creates an activity; another, in the club, takes part with the steps uploaded and
 * comments on it; the first then sees that member ranked with those steps and the comment.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchInfoTest {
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
    public void memberRankedByStepsAndCommentSeenByCreator() throws Exception {
        SignedIn.user(server, "13900001201", "secret1");
        ClubBean club = SignedIn.inClub(server, "星河跑团");
        final Match match = Matches.stepMatch(club.getId(), "周末计步赛", false);

        SignedIn.user(server, "13900001202", "secret2");
        Matches.join(club, "韩梅梅");
        Matches.walk(3200);
        MatchInfoActivity mine = open(match.getId());
        Matches.tap(Matches.find(mine.findViewById(R.id.indicator), "讨论区"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.bottom_layout).getVisibility());
        ((EditText) mine.findViewById(R.id.comment_et)).setText("周末一起走");
        Matches.tap(mine.findViewById(R.id.send_btn));
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return comments(match.getId()).getComments().size() == 1;
            }
        });

        Matches.signIn("13900001201", "secret1");
        MatchInfoActivity creator = open(match.getId());
        final RecyclerView ranking = page(creator, false);
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ranking.getAdapter().getItemCount() == 3;
            }
        });
        // the creator's own entry first, then the ranking: the member who walked leads
        final View first = Matches.rows(ranking).getChildAt(1);
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Matches.find(first, "韩梅梅") != null && Matches.find(first, "3200 步") != null;
            }
        });
        Matches.tap(Matches.find(creator.findViewById(R.id.indicator), "讨论区"));
        final RecyclerView talk = page(creator, true);
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return talk.getAdapter() != null && talk.getAdapter().getItemCount() == 1;
            }
        });
        assertNotNull(Matches.row(talk, "周末一起走"));

        // an edit saved (EditMatchActivity posts the match) reloads the discussion page under a
        // loading dialog, which closes when the comments are in, each once
        EventBus.getDefault().post(new MatchUpdateEvent(match));
        Matches.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, talk.getAdapter().getItemCount());
    }

    /** The detail as a list row or a link opens it. */
    private static MatchInfoActivity open(int matchId) {
        return Robolectric.buildActivity(MatchInfoActivity.class, new Intent().putExtra("id", matchId)).setup().get();
    }

    /**
     * A filled list page of the detail's pager: the ranking, or the comments (the page that keeps
     * room for the comment bar below it).
     */
    private static RecyclerView page(MatchInfoActivity info, final boolean comments) throws Exception {
        final ViewGroup pager = (ViewGroup) info.findViewById(R.id.viewpager);
        final AtomicReference<RecyclerView> found = new AtomicReference<>();
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View child = pager.getChildAt(i);
                    if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter() != null
                            && (child.getPaddingBottom() > 0) == comments) {
                        found.set((RecyclerView) child);
                    }
                }
                return found.get() != null;
            }
        });
        return found.get();
    }

    private static CommentRep comments(int matchId) throws Exception {
        AtomicReference<CommentRep> rep = new AtomicReference<>();
        new CommentModel().getMatchCommentList(matchId, 0, 10, SignedIn.callback(rep));
        return SignedIn.await(rep);
    }
}
