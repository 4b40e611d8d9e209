/*
 * Loads stored blocks around a moment and cuts out its bong day. getBongBlocksByDay first uses
 * prepareBongBlock to read every block that overlaps a window from 10:00 the day before to
 * midnight two days after. It then passes them, with a Calendar set to that moment, to
 * BongAlgorithm.getBongDayBlocks through getSession. The result is null rather than an empty list.
 */
package cn.dalrerel.sdk.misc;

import cn.dalrerel.sdk.DatabaseModule;
import cn.dalrerel.sdk.Log;
import cn.dalrerel.sdk.db.DBBongBlock;
import cn.dalrerel.sdk.db.DBBongBlockDao;
import cn.dalrerel.sdk.model.BongBlock;

import com.dalrerel.ble.x.BongUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BongDayHelper {

    public static List<BongBlock> getBongBlocksByDay(long currentTimeMills) {
        List<BongBlock> blockList = prepareBongBlock(currentTimeMills);
        return getSession(blockList, currentTimeMills);
    }

    public static List<BongBlock> loadBlockFromDB(long startTime, long endTime) {
        Log.i("BongDayHelper", "loadBlockFromDB start:" + BongUtil.formatDateDefault(startTime * 1000) + " end:" + BongUtil.formatDateDefault(endTime * 1000));
        // A block is loaded if it overlaps [startTime, endTime] in seconds, including one that
        // only touches an edge. Ordering by descending end time puts the newest block at index 0,
        // which is the order BongAlgorithm walks in.
        List<DBBongBlock> list = DatabaseModule.getBongBlockDao().queryBuilder().where(DBBongBlockDao.Properties.Start_time.le(endTime), DBBongBlockDao.Properties.End_time.ge(startTime)).orderDesc(DBBongBlockDao.Properties.End_time)
                .build().forCurrentThread()
         .list();
        return convertBongblock(list);
    }

    public static List<BongBlock> convertBongblock(List<DBBongBlock> list) {
        // Each stored row is turned into a new BongBlock through CloneFrom, keeping the query's
        // order.
        List<BongBlock> result = new ArrayList<>(list.size());
        for (DBBongBlock dbb : list) {
            BongBlock bongBlock = new BongBlock();
            bongBlock.CloneFrom(dbb);
            result.add(bongBlock);
        }
        return result;
    }

    private static void logBlock(List<BongBlock> bongBlocks) {
    }

    private static List<BongBlock> prepareBongBlock(long currentTimeMills) {
        Calendar calendar = Calendar.getInstance();
        // For a moment on day D, start is 10:00 on D−1, and end, after adding three days to that,
        // is 00:00 on D+2. The window covers the previous evening, where a sleep run may begin,
        // and the following day, whose start marks the end of day D.
        calendar.setTimeInMillis(currentTimeMills - TimeUnit.DAYS.toMillis(1));
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long start = calendar.getTimeInMillis() / 1000;

        Log.d("BongDayHelper", "prepareBongBlock start " + calendar.getTime());

        calendar.add(Calendar.DATE, 3);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        long end = calendar.getTimeInMillis() / 1000;

        Log.d("BongDayHelper", "prepareBongBlock end " + calendar.getTime());

        List<BongBlock> blockList = BongDayHelper.loadBlockFromDB(start, end);
        Log.w("BongDayHelper", "load block from db pos:" + currentTimeMills + " t:" + Thread.currentThread().getName());
        return blockList;
    }

    private static List<BongBlock> getSession(List<BongBlock> blockList, long currentTimeMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMills);
        List<BongBlock> blockList1 = BongAlgorithm.getBongDayBlocks(blockList, calendar);
        logBlock(blockList1);
        Log.w("BongDayHelper", "get bong currentTimeMills currentTimeMills:" + currentTimeMills + " t:" + Thread.currentThread().getName());
        // Callers get either a non-empty list or null, never an empty list.
        if (blockList1 != null && blockList1.size() != 0) {
            logBlock(blockList1);
            Log.w("BongDayHelper", "get session currentTimeMills:" + currentTimeMills + " t:" + Thread.currentThread().getName());
        } else {
            blockList1 = null;
        }
        return blockList1;
    }
}
