package com.elmetra.clubx.presenter.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * CEventBus and EventBus.getDefault() are one bus: TransportProcessor posts ClubSwitched on
 * EventBus.getDefault() for HomeActivity, which registers through CEventBus; HomeActivity posts
 * OnClubInfoLoaded on CEventBus for ImService, which registers on EventBus.getDefault().
 */
@RunWith(RobolectricTestRunner.class)
public class CEventBusTest {

    public static class HomeLikeSubscriber {
        final List<ClubSwitched> received = new ArrayList<>();

        @Subscribe
        public void onClubSwitched(ClubSwitched event) {
            received.add(event);
        }
    }

    public static class ImServiceLikeSubscriber {
        final List<OnClubInfoLoaded> received = new ArrayList<>();

        @Subscribe
        public void onClubInfoLoaded(OnClubInfoLoaded event) {
            received.add(event);
        }
    }

    @Test
    public void eventsCrossBetweenCEventBusAndTheDefaultBus() {
        HomeLikeSubscriber home = new HomeLikeSubscriber();
        ImServiceLikeSubscriber im = new ImServiceLikeSubscriber();
        CEventBus.register(home);
        EventBus.getDefault().register(im);
        try {
            ClubSwitched switched = new ClubSwitched();
            EventBus.getDefault().post(switched);
            CEventBus.getDefault().post(new OnClubInfoLoaded());

            assertEquals(1, home.received.size());
            assertSame(switched, home.received.get(0));
            assertEquals(1, im.received.size());
        } finally {
            CEventBus.unregister(home);
            EventBus.getDefault().unregister(im);
        }

        // unregistered through CEventBus: the default bus no longer delivers to it
        EventBus.getDefault().post(new ClubSwitched());
        assertEquals(1, home.received.size());
    }
}
