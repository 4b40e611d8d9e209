package com.elmetra.clubx.biz.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.CityBean;
import com.elmetra.clubx.biz.base.CitySelectorActivity;
import com.elmetra.clubx.dao.cache.CommonCache;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The city picker lists the provinces the app cached from the server, then a province's cities;
 * the chosen city goes back to the caller and is known to the cache by its code.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectorActivityTest {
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
    public void provinceThenCity() throws Exception {
        // ElmetraApp's start asks for the city and industry tables; the request goes out once the
        // main looper runs, here
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CommonCache.getInstance().getCityListByProvinceCode("440000").size() == 3;
            }
        });

        CitySelectorActivity provinces = Robolectric.buildActivity(CitySelectorActivity.class).setup().get();
        Screens.tapRow((RecyclerView) provinces.findViewById(R.id.recycle_view), "广东省", R.id.root_view);
        CitySelectorActivity cities = Screens.next(provinces, CitySelectorActivity.class);
        Screens.tapRow((RecyclerView) cities.findViewById(R.id.recycle_view), "深圳市", R.id.root_view);
        Screens.back(provinces, cities);

        assertTrue(provinces.isFinishing());
        CityBean city = shadowOf(provinces).getResultIntent().getParcelableExtra("city");
        assertEquals("440300", city.getId());
        assertEquals("深圳市", CommonCache.getInstance().getCityByCode(city.getId()).getName());
    }
}
