/*
 * Stores activity blocks and reads curve and heart records by time range. insertBongBlocks sorts a
 * new batch by start time and drops any block that overlaps one already kept. It then deletes
 * every stored block that starts at or ends after the batch's earliest start, and inserts the rest
 * in one transaction. As a result, a batch replaces all stored blocks from its first start onward.
 */
package cn.dalrerel.sdk.misc;

import android.util.Log;

import cn.dalrerel.sdk.DatabaseModule;
import cn.dalrerel.sdk.db.DBBongBlock;
import cn.dalrerel.sdk.db.DBBongBlockDao;
import cn.dalrerel.sdk.db.DBCurve;
import cn.dalrerel.sdk.db.DBCurveDao;
import cn.dalrerel.sdk.db.DBHeart;
import cn.dalrerel.sdk.db.DBHeartDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BongBlockHelper {
    public static void insertBongBlocks(List<DBBongBlock> bbList) {
        if (bbList == null || bbList.size() == 0) {
            return;
        }
        // Sorting in place first lets removeCross compare each block only with the last one it
        // kept.
        Collections.sort(bbList, new Comparator<DBBongBlock>() {
            @Override
            public int compare(DBBongBlock lhs, DBBongBlock rhs) {
                return (int) (lhs.getStart_time() - rhs.getStart_time());
            }
        });

        bbList = removeCross(bbList);

        long start = bbList.get(0).getStart_time();
        DatabaseModule.getBongBlockDao().queryBuilder().whereOr(DBBongBlockDao.Properties.Start_time.ge(start), DBBongBlockDao.Properties.End_time.gt(start)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
        DatabaseModule.getBongBlockDao().insertOrReplaceInTx(bbList);
    }

    private static List<DBBongBlock> removeCross(List<DBBongBlock> bbList) {
        if (bbList.size() >= 1) {
            ArrayList<DBBongBlock> rList = new ArrayList<>(bbList.size());
            DBBongBlock pBb = bbList.get(0);
            rList.add(pBb);
            for (int i = 1; i < bbList.size(); i++) {
                DBBongBlock cBb = bbList.get(i);
                // Kept blocks may touch but not overlap. After [100, 200], a block [150, 250] is
                // dropped and [200, 300] is kept.
                if (cBb.getStart_time() - pBb.getEnd_time() >= 0) {
                    rList.add(cBb);
                    pBb = cBb;
                } else {
                    // overlaps the previously kept block
                    android.util.Log.e("BongBlockHelper", "drop block " + cBb.toString());
                }
            }
            bbList = rList;
        }
        return bbList;
    }


    /**
     * Both time bounds are inclusive, in the same units as the stored curve times.
     */
    public static List<DBCurve> getBongCurves(long start, long end) {
        return DatabaseModule.getCurveDao().queryBuilder().where(DBCurveDao.Properties.Time.ge(start), DBCurveDao.Properties.Time.le(end)).build().forCurrentThread().list();
    }

    public static List<DBHeart> getHeartList(long start, long end) {
        return DatabaseModule.getHeartDao().queryBuilder().where(DBHeartDao.Properties.Timestamp.between(start, end)).build().forCurrentThread().list();
    }
}
