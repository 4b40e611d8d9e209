/*
 * A single test writes and reads through SPaction, PreferenceAction, UserAction and
 * DaySportsAction, all of which go through ClubxProvider. Each part checks that saving the same
 * key again replaces the stored value instead of adding a second one, and that per-user
 * preferences are kept apart. The day data part also checks that a separate goal update changes
 * only the goal, and that inserting the same day twice keeps a single timeline block.
 */
package com.elmetra.clubx.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmetra.clubx.base.database.action.DaySportsAction;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.rep.DailyData;
import com.elmetra.clubx.base.rep.DayData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The action classes talk to ClubxProvider through the ContentResolver, as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubxProviderTest {

    @Test
    public void preferencesUserAndDayDataGoThroughTheProvider() {
        SPaction.getInstance().save("user_token", "old");
        // Same key saved twice; the read must return the second value.
        SPaction.getInstance().save("user_token", "new");
        assertEquals("new", SPaction.getInstance().getString("user_token"));
        PreferenceAction.getInstance("u1").save("data_source", 2);
        // The key was only saved for u1, so u2 reads the default 0: preferences are scoped by user
        // id.
        assertEquals(0, PreferenceAction.getInstance("u2").getInt("data_source"));
        assertEquals(2, PreferenceAction.getInstance("u1").getInt("data_source"));

        User user = new User();
        user.setId("u1");
        user.setGoal(8000);
        UserAction.getInstance().saveUser(user);
        user.setGoal(9000);
        UserAction.getInstance().saveUser(user);
        // The goal is read back after clean(); 9000 shows the second saveUser replaced the stored
        // goal.
        UserAction.clean();
        assertEquals(9000, UserAction.getInstance().getCurrentUserInfo().getGoal());
        // isNewUser is false for the stored id u1 and true for u9, which was never saved.
        assertFalse(UserAction.getInstance().isNewUser("u1"));
        assertTrue(UserAction.getInstance().isNewUser("u9"));

        DailyData block = new DailyData();
        block.setStart_time("2024-05-01T08:00:00+08:00");
        block.setEnd_time("2024-05-01T08:30:00+08:00");
        block.setSteps(3000);
        DayData day = new DayData();
        day.setDay("2024-05-01");
        day.setUser_id("u1");
        day.setSteps(3000);
        day.setGoal(8000);
        day.setTimeline(Collections.singletonList(block));
        DaySportsAction.getInstance().insertDayData(day);
        // Same user and day inserted again with 5000 steps; the result below expects the stored
        // row to be replaced.
        day.setSteps(5000);
        DaySportsAction.getInstance().insertDayData(day);
        // Only the goal changes; the 5000 steps from the second insert must survive.
        DaySportsAction.getInstance().updateGoal("u1", "2024-05-01", 10000);

        DayData stored = DaySportsAction.getInstance().getDayData("u1", "2024-05-01");
        assertEquals(5000, stored.getSteps());
        assertEquals(10000, stored.getGoal());
        // Two inserts with the same one-block timeline still leave one block of 3000 steps.
        assertEquals(1, stored.getTimeline().size());
        assertEquals(3000, stored.getTimeline().get(0).getSteps());
    }
}
