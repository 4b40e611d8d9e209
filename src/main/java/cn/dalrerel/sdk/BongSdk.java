/*
 * Static entry point that puts device-data handling behind a one-time setup. setUser checks the
 * profile and stores it through UserModule. initSdk then opens the database through
 * DatabaseModule, requires a valid stored user and sets isInitialized. The sync-time, query,
 * clear, decode and user methods call checkSdkState first and throw IllegalStateException until
 * then, and enableDebug works only before it. decodeFile turns a comma separated raw-data file
 * into encoded sport and heart packets and hands them to putRawData, which forwards them to
 * DataHelper.decodeRawList.
 */
package cn.dalrerel.sdk;

import android.app.Application;
import android.text.TextUtils;

import cn.dalrerel.bong.sdk.BongAlg;
import cn.dalrerel.sdk.db.DBCurve;
import cn.dalrerel.sdk.db.DBCurveDao;
import cn.dalrerel.sdk.db.DBHeart;
import cn.dalrerel.sdk.db.DBRawData;
import cn.dalrerel.sdk.db.DBRawDataDao;
import cn.dalrerel.sdk.misc.BongAlgorithm;
import cn.dalrerel.sdk.misc.BongBlockHelper;
import cn.dalrerel.sdk.misc.BongDayHelper;
import cn.dalrerel.sdk.misc.BongEncode;
import cn.dalrerel.sdk.misc.DataHelper;
import cn.dalrerel.sdk.model.BongBlock;
import cn.dalrerel.sdk.model.Gender;
import cn.dalrerel.sdk.model.Sum;
import cn.dalrerel.sdk.model.User;

import com.dalrerel.ble.x.BongUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * sdk主要类
 * <p>
 * Usages: {@code BongSdk.initSdk(application);}
 * <p>
 * call before used
 *
 * @see #initSdk(Application)
 */
public final class BongSdk {
    /**
     * Set to true only by a successful initSdk and never reset, so enableDebug throws from then
     * on.
     */
    private static boolean isInitialized = false;
    /**
     * Can change only while isInitialized is false; read through isDEBUG.
     */
    private static boolean DEBUG = false;

    private BongSdk() {
    }

    /**
     * 设置用户信息
     *
     * @param height 身高
     * @param weight 体重
     * @param gender 性别
     * @param uid    uid
     */
    public static void setUser(int height, float weight, Gender gender, String uid) {
        // Each check throws InvalidParameterException before UserModule.updateUser runs, so a
        // rejected call leaves the stored user as it was.
        if (height <= 0) {
            throw new InvalidParameterException("height must large than 0");
        }
        if (weight <= 0) {
            throw new InvalidParameterException("weight must large than 0");
        }
        if (gender == null) {
            throw new InvalidParameterException("Gender can not be null");
        }
        if (TextUtils.isEmpty(uid)) {
            throw new InvalidParameterException("uid must not empty");
        }
        // Exactly 36 characters are required. Replacing each hyphen with '0' keeps the length,
        // e.g. "ab-cd" becomes "ab0cd".
        if (uid.length() != 36) {
            throw new InvalidParameterException("uid  not valid ");
        }
        String s = uid.replaceAll("-", "0");
        User user = new User();
        // Defaults are 300 calories and 8 hours of sleep, stored as 480 minutes. Gender becomes
        // "1" only for MALE and "0" for any other value.
        user.setTargetCalorie(300);
        user.setTargetSleepTime((int) TimeUnit.HOURS.toMinutes(8));
        user.setGender(gender == Gender.MALE ? "1" : "0");
        user.setHeight(height);
        user.setWeight(weight);
        user.setUid(s);
        UserModule.updateUser(user);
    }

    /**
     * Requires a valid user set by setUser() first.
     *
     * @param application Application
     */
    public static void initSdk(Application application) {
        if (application == null) {
            throw new InvalidParameterException("application is null");
        }
        // The database opens before the user check, so a failed check still leaves DatabaseModule
        // set up. A later initSdk reuses that session because init ignores repeat calls.
        DatabaseModule.init(application);
        User user = UserModule.getUser();
        if (user == null || !user.isValid()) {
            throw new IllegalStateException("Need to call setUser() method first!");
        }
        isInitialized = true;
    }

    public static boolean isDEBUG() {
        return DEBUG;
    }

    public static boolean isIsInitialized() {
        return isInitialized;
    }

    /**
     * startTime is in seconds, as shown by the *1000 in the log. The result is startTime rounded
     * down to a whole minute, replaced by the time of the newest stored curve at or before
     * startTime if that time is earlier. Example: startTime 125 gives 120. A curve at 60 changes
     * it to 60, while a curve at 122 leaves 120.
     */
    public static long getSyncStartTime(long startTime) {
        checkSdkState();
        long minStart = (startTime / 60) * 60;
        List<DBCurve> curveList = DatabaseModule.getCurveDao().queryBuilder().where(DBCurveDao.Properties.Time.le(startTime))
                .orderDesc(DBCurveDao.Properties.Time)
                .limit(1).build().forCurrentThread().list();
        // With no curve at or before startTime, the minute-rounded value is returned without
        // logging.
        if (curveList == null || curveList.size() == 0) {
            return minStart;
        }
        for (DBCurve dbc : curveList) {
            if (dbc.getTime() < minStart) {
                minStart = dbc.getTime();
            }
        }

        Log.i("BongSdk", "start SyncDataRequest before = [" + BongUtil.formatDateDefault(startTime * 1000) + "], after = ["+BongUtil.formatDateDefault(minStart * 1000)+"]");
        return minStart;
    }

    /**
     * Unlike getSyncStartTime, no rounding is done. Up to ten raw rows at or before startTime are
     * read newest first, and the loop keeps the smallest timestamp, which is the oldest of those
     * rows. Example: rows every 10 s from 100 to 190 with startTime 195 return 100.
     */
    public static long getSyncRawTime(long startTime) {
        checkSdkState();
        long minStart = startTime;
        List<DBRawData> firstBlockList = DatabaseModule.getRawDataDao()
                .queryBuilder()
                .where(DBRawDataDao.Properties.Timestamp.le(startTime))
                .orderDesc(DBRawDataDao.Properties.Timestamp)
                .limit(10)
                .build().forCurrentThread().list();
        if (firstBlockList == null || firstBlockList.size() == 0) {
            return minStart;
        }
        for (DBRawData bb : firstBlockList) {
            if (bb.getTimestamp() < minStart) {
                minStart = bb.getTimestamp();
            }
        }
        Log.i("BongSdk", "start SyncDataRequest before = [" + BongUtil.formatDateDefault(startTime * 1000) + "], after = ["+BongUtil.formatDateDefault(minStart * 1000)+"]");
        return minStart;
    }

    /**
     * Call <code>enableDebug()</code> before <code>initSdk()</code>
     *
     * @param isDebug debug mode
     */
    public static void enableDebug(boolean isDebug) {
        if (isInitialized) {
            throw new IllegalStateException("can not change sdk mode after initialize bong sdk");
        }
        DEBUG = isDebug;
    }

    /**
     * Forwards straight to BongDayHelper without checkSdkState. The two deprecated readers below
     * also skip the check.
     */
    @Deprecated
    public static List<BongBlock> getBongBlockByTime(long startTime, long endTIme) {
        return BongDayHelper.loadBlockFromDB(startTime, endTIme);
    }

    @Deprecated
    public static List<DBHeart> getHeartByTime(long startTime, long endTIme) {
        return BongBlockHelper.getHeartList(startTime, endTIme);
    }

    @Deprecated
    public static List<DBCurve> getCurveByTime(long startTime, long endTIme) {
        return BongBlockHelper.getBongCurves(startTime, endTIme);
    }

    /**
     * Each of the five tables is emptied by its own deleteAll in this order. A failure part way
     * leaves the earlier tables cleared. The user stored through UserModule is not touched.
     */
    public static void clearDatabase() {
        checkSdkState();

        DatabaseModule.getBongBlockDao().deleteAll();
        DatabaseModule.getRawDataDao().deleteAll();
        DatabaseModule.getWaitingBlockDao().deleteAll();
        DatabaseModule.getCurveDao().deleteAll();
        DatabaseModule.getHeartDao().deleteAll();
    }

    public static List<BongBlock> getBongBlockByDay(long currentTimeMills) {
        checkSdkState();

        return BongDayHelper.getBongBlocksByDay(currentTimeMills);
    }

    /**
     * Guard called first by the sync-time, clear, day query, summary, putRawData, block test and
     * getUser methods.
     */
    private static void checkSdkState() {
        if (!isInitialized) {
            throw new IllegalStateException("Bong sdk not initialized");
        }
    }

    @Deprecated
    public static Sum getBongDaySum(List<BongBlock> bongBlockList) {
        checkSdkState();

        return BongAlgorithm.getSummery(bongBlockList);
    }

    /**
     * Times are in milliseconds and are passed on in seconds.
     */
    public static List<BongBlock> putRawData(List<byte[]> rawList, List<byte[]> heartList, long endTime, long startTime) {
        checkSdkState();

        // Parameters arrive as (endTime, startTime), but decodeRawList receives start before end.
        // Integer division drops the milliseconds, e.g. 1999 ms becomes 1 s.
        return DataHelper.decodeRawList(rawList, heartList, startTime / 1000, endTime / 1000);
    }

    /**
     * @deprecated Mock 事件数据
     */
    @Deprecated
    public static List<byte[]> getMockSportData(int point, long startTime) {
        // Calendar.MONTH is zero-based (January is 0) and is passed to the encoder unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        Random random = new Random(System.currentTimeMillis());

        // Each packet covers two points, so an odd count is rounded up. Example: point 5 becomes 6
        // and gives three packets at startTime, +2 and +4 minutes. A point of 0 or -1 gives an
        // empty list, while -2 or lower makes the ArrayList capacity negative and its constructor
        // throws.
        if (point % 2 != 0) {
            point++;
        }
        List<byte[]> list = new ArrayList<>(point / 2);
        while (point > 0) {

            // nextInt(1) is always 0. nextInt(24) / 22 is 1 only for 22 or 23, so that flag is 1
            // about one time in twelve.
            byte[] bytes = BongEncode.encodeSportData(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    random.nextInt(31),
                    random.nextInt(31),
                    random.nextInt(31),
                    random.nextInt(31),
                    random.nextInt(31),
                    random.nextInt(31),
                    random.nextInt(31),
                    random.nextInt(31),
                    random.nextInt(31),
                    random.nextInt(31),
                    random.nextInt(15),
                    random.nextInt(15),
                    random.nextInt(15),
                    random.nextInt(15),
                    random.nextInt(1),
                    random.nextInt(24) / 22,
                    random.nextInt(15),
                    random.nextInt(15),
                    random.nextInt(4095),
                    random.nextInt(4095)
            );
            point -= 2;
            list.add(bytes);
            calendar.add(Calendar.MINUTE, 2);
        }
        return list;
    }

    @Deprecated
    public static List<byte[]> getMockHeartData(int point, long startTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        Random random = new Random(System.currentTimeMillis());

        // Same rounding and two-minute step as getMockSportData, but each packet carries one heart
        // value from 0 to 254.
        if (point % 2 != 0) {
            point++;
        }
        List<byte[]> list = new ArrayList<>(point / 2);
        while (point > 0) {

            byte[] bytes = BongEncode.encodeHeartData(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    random.nextInt(255)
            );
            point -= 2;
            list.add(bytes);
            calendar.add(Calendar.MINUTE, 2);
        }
        return list;
    }

    @Deprecated
    public static boolean isBongBlock(BongBlock bongBlock) {
        checkSdkState();

        return BongAlgorithm.isBongBlock(bongBlock);
    }

    public static User getUser() {
        checkSdkState();

        return UserModule.getUser();
    }

    @Deprecated
    public static boolean isSleepBlock(BongBlock bb) {
        checkSdkState();

        return BongAlgorithm.isSleepBlock(bb);
    }

    /**
     * Reads raw data lines (12 comma separated values) from the file and feeds them to the sdk.
     */
    public static boolean decodeFile(File file) {
        List<DBRawData> rawdataList = new ArrayList<>();
        try (InputStream fis = new FileInputStream(file);
             InputStreamReader isr = new InputStreamReader(fis, Charset.forName("UTF-8"));
             BufferedReader br = new BufferedReader(isr)) {
            String line;
            while ((line = br.readLine()) != null) {
                String[] values = line.split(",");
                // A row without exactly 12 fields is logged and skipped. A field that fails to
                // parse throws, is caught below, and makes the whole call return false.
                if (values.length != 12) {
                    android.util.Log.e("BongSdk", "call parse rawdata file error");
                    continue;
                }
                DBRawData rd = new DBRawData();
                // Timestamps are seconds; they are multiplied by 1000 below when set on the
                // Calendar.
                rd.setTimestamp(Long.parseLong(values[0]));
                rd.setQuiet(Short.parseShort(values[1]));
                rd.setAlert(Short.parseShort(values[2]));
                rd.setMove(Short.parseShort(values[3]));
                rd.setWalk(Short.parseShort(values[4]));
                rd.setRun(Short.parseShort(values[5]));
                rd.setSwim(Short.parseShort(values[6]));
                rd.setBongflag(Short.parseShort(values[7]));
                rd.setChargeflag(Short.parseShort(values[8]));
                rd.setSteps(Short.parseShort(values[9]));
                rd.setAmp(Integer.parseInt(values[10]));
                // The literal text "null" in the heart column is stored as heart rate 0.
                if (!TextUtils.equals(values[11], "null")) {
                    rd.setHeartrate(Integer.parseInt(values[11]));
                } else {
                    rd.setHeartrate(0);
                }
                rawdataList.add(rd);
            }
            fis.close();
            isr.close();
            br.close();
        } catch (Exception e) {
            Log.e("BongSdk", "call ", e);
            return false;
        }
        // A file that has no 12-field rows returns false without calling putRawData.
        if (rawdataList.isEmpty()) {
            return false;
        }
        List<byte[]> sportList = new ArrayList<>(rawdataList.size() / 2);
        List<byte[]> heartList = new ArrayList<>(rawdataList.size());

        // start and end come from the first and last rows in file order, before the trimming
        // below. start can therefore come before the oldest row that is actually encoded.
        long start = rawdataList.get(0).getTimestamp();
        long end = rawdataList.get(rawdataList.size() - 1).getTimestamp();

        // Keeps at most the last 4320 rows, including the final row. Example:
        // 5000 rows give subList(680, 5000), which has 4320 rows.
        rawdataList = rawdataList.subList(rawdataList.size() > 4320 ? rawdataList.size() - 4320 : 0, rawdataList.size());
        // Rows are paired (i, i + 1). With an odd row count, the last row is left out.
        for (int i = 0; i + 1 < rawdataList.size(); i += 2) {
            DBRawData rd0 = rawdataList.get(i);
            DBRawData rd1 = rawdataList.get(i + 1);
            // The sport packet and the first heart packet use rd0's time. The second heart packet
            // uses rd0's time plus one minute, not rd1's own timestamp.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(rd0.getTimestamp() * 1000);
            sportList.add(BongEncode.encodeSportData(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    rd0.getQuiet(),
                    rd1.getQuiet(),
                    rd0.getAlert(),
                    rd1.getAlert(),
                    rd0.getMove(),
                    rd1.getMove(),
                    rd0.getWalk(),
                    rd1.getWalk(),
                    rd0.getRun(),
                    rd1.getRun(),
                    rd0.getSwim(),
                    rd1.getSwim(),
                    rd0.getBongflag(),
                    rd1.getBongflag(),
                    rd0.getChargeflag(),
                    rd1.getChargeflag(),
                    rd0.getSteps(),
                    rd1.getSteps(),
                    rd0.getAmp(),
                    rd1.getAmp()
            ));
            heartList.add(BongEncode.encodeHeartData(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    rd0.getHeartrate()
            ));
            calendar.add(Calendar.MINUTE, 1);
            heartList.add(BongEncode.encodeHeartData(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    rd1.getHeartrate()
            ));
        }
        // putRawData runs checkSdkState, so without initSdk this throws IllegalStateException
        // outside the try block. Its returned blocks are discarded, and the method returns true.
        putRawData(sportList, heartList, end * 1000, start * 1000);
        return true;
    }

    /**
     * Version reported by BongAlg, separate from the fixed string returned by getSdkVersion.
     */
    public static int getVersion() {
        return BongAlg.getVersion();
    }

    public static String getSdkVersion() {
        return "1.2.9";
    }
}
