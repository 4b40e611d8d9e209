/*
 * Keeps a table of one distance row per calendar day (stored through LitePal) and builds week and
 * month groups of those rows for display, plus per-month totals of the user's history records.
 * generateStatisticsEveryDayTab folds one record's distance into the day table, padding missing
 * days with zero-length rows so the table stays a gap-free, ascending run of days.
 * fetchHistoryList is the main entry: it loads the records, then calls sortTime, statisticsData
 * and statisticDistance in that order. Results live in shared static fields that each fetch resets
 * or overwrites.
 */
package com.elmetra.clubx.gps;

import android.content.ContentValues;
import android.util.Log;

import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.entity.StatisticItem;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HistoryManager {

    private static final String TAG = HistoryManager.class.getSimpleName();
    private static final SimpleDateFormat MSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static boolean isHisoryPulled = false;
    /**
     * History records for the current user and the sport type from preferences, newest first once
     * fetchHistoryList has run.
     */
    public static List<HistoryList> all = new ArrayList<HistoryList>();
    private static boolean isfetching = false;
    /**
     * Running maximum of the numeric route ids seen by sortTime; nothing shown here resets it, so
     * it only grows across fetches.
     */
    public static long max3rdrouteid; // 最大的第三方主键
    private static long last3rdfetchtime = 0;
    /**
     * Month keys already seen by sortTime, used so that only one record per month is flagged to
     * show its month; cleared at the start of each fetch.
     */
    static List<String> mListMonth = new ArrayList<>();
    /**
     * Points to the same list object as mWeekInfoLists after statisticsData finds stored day rows.
     */
    public static List<List<StatisticItem>> mInfoLists;
    /**
     * 每周距离
     */
    public static List<List<StatisticItem>> mWeekInfoLists = new ArrayList<>();
    /**
     * 每月距离
     */
    public static List<List<StatisticItem>>  mMonthInfoLists = new ArrayList<>();
    /**
     * 默认显示新的一周
     */
    public static int mCurrentWeekItem;
    /**
     * 默认显示新的一月
     */
    public static int mCurrentMonthItem;
    /**
     * Sum of total_length per month key from formatMonth1, rebuilt by statisticDistance on each
     * fetch.
     */
    public static HashMap<String,Float> monthdistance = new HashMap<String,Float>();
    public static void generateStatisticsEveryDayTab(HistoryList data){
        Log.i("统计日志:", "开始生成天的统计:"+data.getTotal_length());
        LogUtil.e(TAG, "开始生成天的统计表");
        // Rows are read in stored order and treated as ascending by day, so index 0 is the
        // earliest day and the last index the latest.
        List<StatisticItem> allDays = DataSupport.findAll(StatisticItem.class);
        StatisticItem lastItem = null;
        StatisticItem firstItem = null;
        if(allDays.size()>0) {
            lastItem = allDays.get(allDays.size()-1);
            firstItem = allDays.get(0);
        }
        // The record's start time is scaled by 1000 to milliseconds so it can be compared with the
        // stored day times and System.currentTimeMillis.
        long start_time = GPSCommonUtil.getTime(data.getStart_time()) * 1000;
        int dayForWeek = getDayForWeek(start_time);
        if (lastItem != null) {
            boolean isSameDay = isSameDay(lastItem.getStart_time(), start_time);
            //如果是同一天,更新最后一条(当前日)就行
            if (isSameDay) {
                Log.i("统计日志:", "和最后一条统计是同一天");
                float length = lastItem.getLength() + data.getTotal_length();

                ContentValues values = new  ContentValues();
                values.put("length", length + "");
                values.put("start_time", start_time + "");
                // The row is matched by its old start_time, and that start_time is replaced with
                // the new record's time, so the same day keeps exactly one row.
                DataSupport.updateAll(StatisticItem.class, values,"start_time = ?",lastItem.getStart_time()+"");
                Log.i("统计日志:", "修改长度:"+lastItem.getLength()+"--->"+length);
            }else {
                Log.i("统计日志:", "和最后一条统计不是同一天");
                if(start_time > lastItem.getStart_time()){ //生成之间的点
                    // isSameDay is false here, so generateDayBetween adds zero rows for the
                    // skipped days and then the record's own day.
                    generateDayBetween(data.getTotal_length(),lastItem,start_time,isSameDay);
                }else if(start_time < firstItem.getStart_time()){
                    // A record earlier than the whole table rebuilds it: clear it, write the new
                    // leading week, fill zero days up to the old first day, then re-insert the old
                    // rows so order stays ascending.
                    DataSupport.deleteAll(StatisticItem.class);
                    generatFirstItem(data, start_time, dayForWeek);
                    int total_days = 1;
                    // Adds one zero row per day after the record's day, stopping before the old
                    // first row's day. Example: record on the 3rd and old first row on the 6th
                    // gives rows for the 4th and 5th.
                    for(long m = start_time + total_days * 86400000l;m < firstItem.getStart_time() && !isSameDay(m, firstItem.getStart_time());m = start_time + total_days * 86400000l){
                        StatisticItem item = new StatisticItem();
                        item.setLength(0);
                        item.setStart_time(m);
                        item.save();
                        total_days++;
                    }
                    for (StatisticItem oldItem : allDays) {
                        // Resetting the LitePal base id to 0 makes saveAll insert these rows
                        // again, since deleteAll removed them from the table.
                        oldItem.assignBaseObjId(0);
                    }
                    DataSupport.saveAll(allDays);
                }else{
                    // The record falls inside the existing range, so its distance is added to
                    // every row on the same calendar day.
                    for (StatisticItem item : allDays) {
                        if (isSameDay(start_time, item.getStart_time())) {
                            float updateLength = item.getLength() + data.getTotal_length();
                            ContentValues values = new ContentValues();
                            values.put("length", updateLength);
                            DataSupport.updateAll(StatisticItem.class, values, "start_time = ?", item.getStart_time() + "");
                        }
                    }
                }
            }
        } else {
            generatFirstItem(data, start_time, dayForWeek);
        }
    }

    //生成第一天的
    private static void generatFirstItem(HistoryList data, long start_time, int dayForWeek) {
        // Writes zero rows for the earlier days of the record's week so the table starts on a
        // Sunday, which keeps the 7-row chunks in generateStatisticWeek aligned to
        // Sunday-to-Saturday weeks.
        if (dayForWeek >= Calendar.SUNDAY) {
            List<StatisticItem> weekList = new ArrayList<>();
            //比如是6
            int total_days = 1;
            // Example: a Friday (DAY_OF_WEEK 6) makes 5 rows, one day back each, for Thursday down
            // to Sunday; the reverse puts them in ascending order before they are saved.
            for (int i = dayForWeek - 1; i > 0; i--) {
                StatisticItem item = new StatisticItem();
                long start_timve_day = start_time - total_days * 86400000l;
                item.setStart_time(start_timve_day);
                item.setLength(0);
                total_days++;
                weekList.add(item);
            }
            Collections.reverse(weekList);
            DataSupport.saveAll(weekList);
            StatisticItem firItem = new StatisticItem();
            firItem.setStart_time(start_time);
            firItem.setLength(data.getTotal_length());
            firItem.save();
        }
    }

    /**
     * Appends rows one day at a time after lastItem until the day of start_time is reached; that
     * day gets the given length and the time start_time, and earlier days get 0. Example: last row
     * Monday, start_time Thursday gives Tuesday 0, Wednesday 0, Thursday length. Passing isAdd as
     * true writes nothing.
     */
    public static void generateDayBetween(float length,StatisticItem lastItem ,long start_time,boolean isAdd){
        List<StatisticItem> items = new ArrayList<>();
        int total_days = 1;
        while (!isAdd) {
            long m = lastItem.getStart_time() + total_days * 86400000l;
            StatisticItem item = new StatisticItem();
            if (isSameDay(m, start_time)) {
                isAdd = true;
                item.setLength(length);
                item.setStart_time(start_time);
            } else {
                item.setLength(0);
                item.setStart_time(m);
            }
            // Also stops once the stepped day is more than a day past start_time, so the loop ends
            // even if no step lands on the same calendar day.
            if(m-start_time > 86400000l){
                isAdd = true;
            }
            total_days++;
            items.add(item);
            DataSupport.saveAll(items);
        }
    }

    /**
     * Returns Calendar's day-of-week in the default time zone: 1 is Sunday through 7, which is
     * Saturday.
     */
    public static int getDayForWeek(long timemillis){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timemillis);
        int dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayForWeek;
    }


    /**
     * Compares year, month and day of month in the default time zone, so times on the same local
     * date match whatever their hour.
     */
    public static boolean isSameDay(long firstTime,long nextTime){
        Calendar calendar_first = Calendar.getInstance();
        Calendar calendar_next = Calendar.getInstance();
        calendar_first.setTimeInMillis(firstTime);
        calendar_next.setTimeInMillis(nextTime);
        return calendar_first.get(Calendar.YEAR) == calendar_next.get(Calendar.YEAR)
                && calendar_first.get(Calendar.MONTH) == calendar_next.get(Calendar.MONTH)
                && calendar_first.get(Calendar.DAY_OF_MONTH) == calendar_next.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameMonth(long firstTime,long nextTime){
        Calendar calendar_first = Calendar.getInstance();
        Calendar calendar_next = Calendar.getInstance();
        calendar_first.setTimeInMillis(firstTime);
        calendar_next.setTimeInMillis(nextTime);
        return calendar_first.get(Calendar.YEAR) == calendar_next.get(Calendar.YEAR)
                && calendar_first.get(Calendar.MONTH) == calendar_next.get(Calendar.MONTH);
    }

    public static int getDayOFMonth(long time){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * First persists zero rows for every day from the last stored row up to today, so the week
     * groups always reach the current week.
     */
    public static List<StatisticItem> generateStatisticWeek(StatisticItem lastItem,List<List<StatisticItem>> mWeekInfoLists){
        long currentTimeMillis = System.currentTimeMillis();
        boolean sameDay = isSameDay(lastItem.getStart_time(), currentTimeMillis);
        if(!sameDay){
            generateDayBetween(0, lastItem, currentTimeMillis, sameDay);
        }
        List<StatisticItem> all = DataSupport.findAll(StatisticItem.class);
        StatisticItem lastItem1 = DataSupport.findLast(StatisticItem.class);
        int dayForWeek = getDayForWeek(lastItem1.getStart_time());
        LogUtil.d(TAG, "last item dayForWeek:"+dayForWeek);
        int total_days = 1;
        // Pads in memory only, never saved, up to Saturday of the last week. Example: a Wednesday
        // (4) adds 3 rows for Thursday, Friday and Saturday.
        for (int i=dayForWeek+1;i<=7;i++){
            StatisticItem newItem = new StatisticItem();
            newItem.setLength(0);
            newItem.setStart_time(lastItem1.getStart_time()+total_days*86400000l);
            total_days++;
            all.add(newItem);
        }
        LogUtil.e(TAG, "统计后的天数为:"+all.size());

        List<StatisticItem> items = new ArrayList<>();
        float weekDistance = 0.0f;
        for (StatisticItem item : all) {
            items.add(item);
            weekDistance += item.getLength();
            // Cuts the ordered days into chunks of 7; a chunk is kept only when its summed
            // distance is above zero, so weeks with no distance are left out.
            if(items.size()==7){
                if(weekDistance>0.00f){
                    mWeekInfoLists.add(items);
                }
                weekDistance = 0.00f;
                items = new ArrayList<>();
            }
        }
        LogUtil.d(TAG, "mWeekInfoLists size:"+mWeekInfoLists.size());
        // Returns the padded list, including the unsaved padding rows, for use by
        // generateStatictisMonth.
        return all;
    }

    public static void generateStatictisMonth(List<StatisticItem> allDays,List<List<StatisticItem>> mMonthInfoLists){
        List<StatisticItem> allMonthDayItems = new ArrayList<>();
        List<StatisticItem> centerMonthDayItems = new ArrayList<>();
        // The month range starts from the first stored history record, whose day of month decides
        // how many leading zero days are added.
        HistoryList first = DataSupport.findFirst(HistoryList.class);
        if(first != null){
            long startTime = GPSCommonUtil.getTime(first.getStart_time()) * 1000;
            LogUtil.e("huan", "startTime:"+startTime+",first:"+first.toString());
            int dayOFMonth = getDayOFMonth(startTime);
            LogUtil.d(TAG, "dayOFMonth:"+dayOFMonth+",start_time:"+first.getStart_time());
            List<StatisticItem> firstMonthItems = new ArrayList<>();
            int total_days = 1;
            if(dayOFMonth>1){
                // Example: a first record on the 5th adds 4 zero rows, one per earlier day,
                // reversed to run from the 1st to the 4th.
                for (int i=dayOFMonth-1;i>0;i--){
                    StatisticItem monthItem = new StatisticItem();
                    monthItem.setLength(0);
                    monthItem.setStart_time(startTime-total_days*86400000l);
                    firstMonthItems.add(monthItem);
                    total_days++;
                }
            }
            Collections.reverse(firstMonthItems);
            allMonthDayItems.addAll(firstMonthItems);

            for (StatisticItem item : allDays) {
                long time = item.getStart_time();
                LogUtil.e("huan", "allDays:item:"+item);
                // Only day rows at or after the first record's exact start time are taken into the
                // month range.
                if(time >= startTime){
                    centerMonthDayItems.add(item);
                }
            }
            allMonthDayItems.addAll(centerMonthDayItems);

            if(centerMonthDayItems != null && centerMonthDayItems.size()>0){
                StatisticItem lastStatictisItem = centerMonthDayItems.get(centerMonthDayItems.size()-1);
                int lastDayItem = getDayOFMonth(lastStatictisItem.getStart_time());
                List<StatisticItem> lastMonthItems = new ArrayList<>();
                int total = 1;
                // Pads to the end of the last row's month; total only advances while the stepped
                // day stays in that month. Example: last row on 29 April adds only 30 April.
                for (int i=lastDayItem+1;i<32;i++){
                    long l = lastStatictisItem.getStart_time() + total*86400000l;
                    if(isSameMonth(l,lastStatictisItem.getStart_time())){
                        StatisticItem monthItem2 = new StatisticItem();
                        monthItem2.setLength(0);
                        monthItem2.setStart_time(l);
                        lastMonthItems.add(monthItem2);
                        total++;
                    }
                }
                allMonthDayItems.addAll(lastMonthItems);
            }

            LogUtil.e(TAG, "allMonthDayItems size:" + allMonthDayItems.size());
            List<StatisticItem> statisticItems = new ArrayList<>();
            float monthDistance = 0.0f;
            // Groups consecutive days by calendar month; when the month changes, the finished
            // group is kept only if its running distance is above zero, and a new group starts.
            for (StatisticItem statisticItem : allMonthDayItems) {
                if(statisticItems.size()==0){
                    statisticItems.add(statisticItem);
                    monthDistance += statisticItem.getLength();
                }else if(isSameMonth(statisticItem.getStart_time(),statisticItems.get(statisticItems.size()-1).getStart_time())){
                    statisticItems.add(statisticItem);
                    monthDistance += statisticItem.getLength();
                }else {
                    if(monthDistance > 0.0f){
                        mMonthInfoLists.add(statisticItems);
                    }
                    monthDistance = 0.0f;
                    statisticItems = new ArrayList<>();
                    statisticItems.add(statisticItem);
                }
            }

            // The last group has no following month change to close it, so it is checked and added
            // here.
            if(monthDistance>0.00f){
                mMonthInfoLists.add(statisticItems);
            }
            LogUtil.e(TAG, "mMonthInfoLists size:" + mMonthInfoLists.size());
        }
    }

    public static void fetchHistoryList() {
        // The flag skips a call made while a fetch is already running.
        if (!isfetching) {
            monthdistance.clear();
            LogUtil.d("dsfs6","start fetch history");
            isfetching = true;
            int gpsSportType = PreferenceAction.getPreference().getInt("gps_sport_type",0);
            all = DataSupport.where("user_id = ? and sports_type = ?", getUserId(),gpsSportType+"").order("start_time asc").find(HistoryList.class);
            mListMonth.clear();
            // The query sorts by start_time ascending, so the reverse leaves all newest first,
            // which sortTime relies on for its month flags.
            Collections.reverse(all);
            sortTime();
            statisticsData();
            statisticDistance();
            isfetching = false;
            LogUtil.d("dsfs6","end  fetch history");
        }
    }


    /**
     * 计算最大的第三方主键，并标记每月第一条需要显示月份的记录
     */
    private static void sortTime() {
        if (all != null) {
            for (HistoryList historyList : all) {
                try {
                    // Route ids that are not numbers are skipped and do not affect the maximum.
                    long routeid = Long.parseLong(historyList.getRoute_id());
                    if (routeid > max3rdrouteid) {
                        max3rdrouteid = routeid;
                    }
                } catch (NumberFormatException e) {

                }

                String month = GPSCommonUtil
                        .formatMonth(GPSCommonUtil.getTime(historyList.getStart_time()) * 1000);
                // all is newest first, so the flagged record is the latest one in each month.
                if (!mListMonth.contains(month)) {
                    mListMonth.add(month);
                    historyList.setNeedShowMonth(true);
                }

            }

        }
    }


    public static void statisticsData() {

        StatisticItem lastItem = DataSupport.findLast(StatisticItem.class);

        // Fresh lists replace the old ones on each call; with no stored day rows they stay empty
        // and the current-item indexes keep their previous values.
        mWeekInfoLists = new ArrayList<>();
        mMonthInfoLists = new ArrayList<>();
        if (lastItem != null) {
            List<StatisticItem> allDays = generateStatisticWeek(lastItem, mWeekInfoLists);
            mInfoLists = mWeekInfoLists;
            // Selects the newest group; the value is -1 when no week or month has any distance.
            mCurrentWeekItem = mWeekInfoLists.size() - 1;
            generateStatictisMonth(allDays, mMonthInfoLists);
            mCurrentMonthItem = mMonthInfoLists.size() -1;
            LogUtil.e("huan","mMonthInfoLists:" + mMonthInfoLists.toString());
        }

    }

    private static void statisticDistance(){
        // Example: records of 2.0 and 3.5 in the same month leave 5.5 under that month's key.
        for(HistoryList history:all){
            String varMonth = GPSCommonUtil.formatMonth1(GPSCommonUtil.getTime(history.getStart_time()) * 1000);
            if(monthdistance.containsKey(varMonth)){
                float dis = monthdistance.get(varMonth);
                monthdistance.put(varMonth, (dis+history.getTotal_length()));
            }else{
                monthdistance.put(varMonth, history.getTotal_length());
            }
        }
    }

    /**
     * 更新本地跑步的信息
     * GPS
     * */
    public static void getLocalSumary(List<HistoryList> list){
        // A null or empty list changes nothing in the preferences.
        if(list != null && list.size()>0){
            float distance_gps = 0;
            float distance_walk = 0;
            int num_gps = 0;
            int num_walk = 0;
            for(HistoryList item:list){
                // Only sport types 0 and 1 are counted; records of any other type are ignored.
                if(item.getSports_type()==0){
                    num_gps++;
                    distance_gps += item.getTotal_length();
                }else if(item.getSports_type()==1){
                    num_walk++;
                    distance_walk += item.getTotal_length();
                }
            }
            PreferenceAction preferenceAction = PreferenceAction.getPreference();
            if(preferenceAction != null){
                // Each pair of counters is saved only when its type has at least one record, so
                // the stored values for a type with no records stay as they were.
                if(num_gps>0){
                    preferenceAction.save("gps_runs", num_gps);
                    preferenceAction.save("gps_distance", distance_gps);
                }
                if(num_walk>0){
                    preferenceAction.save("gps_walk_runs", num_walk);
                    preferenceAction.save("gps_walk_distance",distance_walk);
                }
            }
        }
    }

    private static String getUserId() {
        return UserAction.getInstance().getUserId();
    }
}
