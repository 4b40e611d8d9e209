/*
 * Round-trips LitePal models in the database that ElmetraApp opens at start. The first test stores
 * a department cache for club 7 with two departments, where 12's parent is 11, reads the count and
 * the parent-name path back, then checks that removing the cache also removes its departments. The
 * second test saves one preference key twice and counts the rows with raw SQL, since a normal read
 * would hide a duplicate.
 */
package com.elmetra.clubx.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.elmetra.clubx.base.database.dao.impl.ClubDaoImpl;
import com.elmetra.clubx.base.database.dao.impl.PreferenceImpl;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.DepartmentCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The LitePal models in the database ElmetraApp opens at start: a department cache with its
 * departments (one-to-many) and the per-user preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class LitePalRoundTripTest {

    @Test
    public void departmentCacheIsStoredReadAndRemovedWithItsDepartments() {
        ClubDaoImpl dao = new ClubDaoImpl();
        // Cache key is club 7 and 0 with 25 persons; department 12 (parent 11) sits under 11
        // (parent 0).
        dao.insertDeptCache(7, 0, 25, Arrays.asList(dept(11, "研发部", 0), dept(12, "测试组", 11)));

        DepartmentCache cache = dao.getDeptCache(7, 0);
        assertEquals(25, cache.getPersonCount());
        assertEquals(2, cache.getChildDepts().size());
        // Names from the top department down to 12, joined with "/"; true includes 12's own name.
        assertEquals("研发部/测试组", dao.getParentNamesByDeptId(12, true));

        dao.removeDeptCache(7, 0);
        assertNull(dao.getDeptCache(7, 0));
        // The department rows go with the cache, so looking up 12 by id finds nothing.
        assertNull(dao.getDepartmentById(12));
    }

    @Test
    public void savingAPreferenceAgainUpdatesTheOneRow() {
        PreferenceImpl prefs = new PreferenceImpl("42");
        prefs.save("goal", "8000");
        prefs.save("goal", "10000");

        // Raw SQL on the xpreference table sees every stored row; one row with "10000" shows the
        // second save updated the first.
        Cursor cursor = DataSupport.findBySQL(
                "select * from xpreference where clubx_p_user_id=? and clubx_p_key=?", "42", "goal");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("10000", cursor.getString(cursor.getColumnIndex("clubx_p_value")));
        cursor.close();
    }

    /**
     * Every department gets club id 7, the same club as the cache above.
     */
    private static DepartmentBean dept(int id, String name, int parentId) {
        DepartmentBean bean = new DepartmentBean();
        bean.setId(id);
        bean.setName(name);
        bean.setParent_id(parentId);
        bean.setClub_id(7);
        return bean;
    }
}
