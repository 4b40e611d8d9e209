/*
 * Decodes band data into database rows and drives the static BongAlg computation. decodeRspList
 * turns 8-byte heart records and 15-byte detail records into stored DBHeart and DBCurve rows, and
 * decodeSummaryByte reads three ints into a Sum. decodeRawList stores raw rows decoded by
 * BongDecode, then calls handleRspList. That method prunes old raw rows, loads a time window and
 * feeds it into BongAlg together with user info, waiting blocks and the report timestamp. It then
 * computes, stores the resulting blocks and converts them. BongAlg's state is shared and static,
 * so it is cleared before loading and after reading the results.
 */
package cn.dalrerel.sdk.misc;

import android.text.TextUtils;

import cn.dalrerel.bong.sdk.BongAlg;
import cn.dalrerel.sdk.DatabaseModule;
import cn.dalrerel.sdk.Log;
import cn.dalrerel.sdk.UserModule;
import cn.dalrerel.sdk.ble.x.BongDecode;
import cn.dalrerel.sdk.common.Constant;
import cn.dalrerel.sdk.db.DBBongBlock;
import cn.dalrerel.sdk.db.DBCurve;
import cn.dalrerel.sdk.db.DBHeart;
import cn.dalrerel.sdk.db.DBRawData;
import cn.dalrerel.sdk.db.DBRawDataDao;
import cn.dalrerel.sdk.db.DBWaitingBlock;
import cn.dalrerel.sdk.db.DBWaitingBlockDao;
import cn.dalrerel.sdk.model.BongBlock;
import cn.dalrerel.sdk.model.Sum;
import cn.dalrerel.sdk.model.User;
import cn.dalrerel.sdk.pm.LogUtil;

import com.dalrerel.ble.x.BongUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DataHelper {

  /**
   * Null lists count as empty, so each DAO still gets a batch, possibly empty. Heart rows are
   * written before curve rows. Malformed entries are dropped by the decoders.
   */
  public static void decodeRspList(List<byte[]> rawData, List<byte[]> heartData) {
    if (heartData == null) {
      heartData = new ArrayList<>();
    }
    if (rawData == null) {
      rawData = new ArrayList<>();
    }
    // 解码心率数据
    List<DBHeart> heartList = new ArrayList<>(heartData.size());
    for (byte[] h : heartData) {
      decodeHeartByte(heartList, h);
    }
    DatabaseModule.getHeartDao().insertOrReplaceInTx(heartList);
    // 解码原始数据
    List<DBCurve> rawList = new ArrayList<>(rawData.size() * 2);
    for (byte[] raw : rawData) {
      decodeDetailByte(rawList, raw);
    }
    DatabaseModule.getCurveDao().insertOrReplaceInTx(rawList);
  }

  /**
   * Any input that is not exactly 12 bytes gives an all-zero Sum. Distance is divided by 100, so
   * 123456 becomes 1234.56. Energy is divided by Constant.CALORIE_AND_JK_RATIO and then by 1000.
   */
  public static Sum decodeSummaryByte(byte[] summary) {
    int step = 0;
    int distance = 0;
    int energy = 0;
    if (summary != null && summary.length == 12) {
      // FIXME 确保都是大端序
      ByteBuffer bb = ByteBuffer.wrap(summary);
      step = bb.getInt();
      distance = bb.getInt();
      energy = bb.getInt();
    }
    Sum sum = new Sum();
    sum.setDistance((float) distance / 100);
    sum.setCalories((float) energy / Constant.CALORIE_AND_JK_RATIO / 1000f);
    sum.setStep(step);
    return sum;
  }

  /**
   * The first word uses the layout written by BongEncode.encodeHeartData, and subtracting 1 from
   * the month restores a Calendar month. The second word holds the heart rate in bits 24..31, the
   * second in bits 16..23 and a manual flag in bits 8..15 (manual only when it equals 1).
   */
  private static void decodeHeartByte(List<DBHeart> heartList, byte[] rawHeart) {
    if (rawHeart != null && rawHeart.length == 8) {
      ByteBuffer bb = ByteBuffer.wrap(rawHeart);
      int tmp = bb.getInt();
      int month = tmp >> 28 & 0xF;
      int day = tmp >> 23 & 0x1F;
      int hour = tmp >> 18 & 0x1F;
      int minute = tmp >> 12 & 0x3F;
      int year = (tmp >> 4 & 0x3F) + 2000;
      tmp = bb.getInt();
      int second = tmp >> 16 & 0xFF;
      int manual = tmp >> 8 & 0xFF;
      int heartRate = tmp >> 24 & 0xFF;

      Calendar calendar = Calendar.getInstance();
      calendar.setTimeZone(TimeZone.getDefault());
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month - 1);
      calendar.set(Calendar.DAY_OF_MONTH, day);
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, minute);
      calendar.set(Calendar.SECOND, second);
      // Dividing by 1000 gives seconds and drops the current-time milliseconds left in the
      // Calendar.
      long timestamp = calendar.getTimeInMillis() / 1000;

      DBHeart heart = new DBHeart();
      heart.setManual(manual == 1);
      heart.setHeart((short) heartRate);
      heart.setTimestamp(timestamp);
      heartList.add(heart);
    } else {
      Log.e("DataHelper", "decodeHeartData failure");
    }
  }

  /**
   * The layout is bytes 0..4 for year offset, 1-based month, day, hour and minute. Two 5-byte
   * slots follow, each holding a step byte and two big-endian 16-bit values. The first value is
   * stored as swings. Any length other than 15 is ignored silently.
   */
  private static void decodeDetailByte(List<DBCurve> rawList, byte[] raw) {
    if (raw != null && raw.length == 15) {
      int year = raw[0] & 0xFF;
      year += 2000;
      int month = raw[1] & 0xFF;
      int day = raw[2] & 0xFF;
      int hour = raw[3] & 0xFF;
      int minute = raw[4] & 0xFF;
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month - 1);
      calendar.set(Calendar.DAY_OF_MONTH, day);
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, minute);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      int step0 = raw[5] & 0xFF;
      int distance0 = getByteValue(raw[6], raw[7]);
      int energy0 = getByteValue(raw[8], raw[9]);
      int step1 = raw[10] & 0xFF;
      int distance1 = getByteValue(raw[11], raw[12]);
      int energy1 = getByteValue(raw[13], raw[14]);

      // The slots are timed two and one minutes before the record time. A record at 10:30 gives
      // 10:28 and 10:29.
      calendar.add(Calendar.MINUTE, -2);
      DBCurve dbCurve0 = new DBCurve();
      dbCurve0.setSteps(step0);
      dbCurve0.setEnergy(energy0 * 1f);
      dbCurve0.setSwings(distance0);
      dbCurve0.setTime(calendar.getTimeInMillis() / 1000);

      calendar.add(Calendar.MINUTE, 1);
      DBCurve dbCurve1 = new DBCurve();
      dbCurve1.setSteps(step1);
      dbCurve1.setEnergy(energy1 * 1f);
      dbCurve1.setSwings(distance1);
      dbCurve1.setTime(calendar.getTimeInMillis() / 1000);

      // 步数为0的数据不保存
      if (dbCurve0.getSteps() > 0) {
        rawList.add(dbCurve0);
      }
      if (dbCurve1.getSteps() > 0) {
        rawList.add(dbCurve1);
      }
    }
  }

  /**
   * Combines two bytes as unsigned big-endian, so 0x01, 0x2C gives 300.
   */
  private static int getByteValue(byte one, byte two) {
    int byte1 = one & 0xFF;
    int byte2 = two & 0xFF;
    return byte1 << 8 | byte2;
  }

  // -------------- 下面是处理各种encode之后的data-------------

  public static List<BongBlock> decodeRawList(List<byte[]> rawList, List<byte[]> typeList, long startTime, long endTime) {
    if (rawList == null) {
      rawList = new ArrayList<>();
    }
    Log.d("DataHelper", "decodeRawList start = [" + BongUtil.formatDateDefault(startTime * 1000) + "] end = [" + BongUtil.formatDateDefault(endTime * 1000) + "] raw_len = [" + rawList.size() + "]");
    // typeList is passed to BongDecode as given, without a null check.
    List<DBRawData> rawDataList = BongDecode.decodeRawDataAndHeartDate(rawList);
    BongDecode.decodeSportTypeData(typeList);
    DatabaseModule.getRawDataDao().insertOrReplaceInTx(rawDataList);
    // Recomputation starts 12 hours before startTime. Together with handleRspList's 10-hour
    // lookback, raw rows are loaded from 22 hours before the caller's start.
    return handleRspList(startTime - TimeUnit.HOURS.toSeconds(12), endTime);
  }

  /**
   * Times are epoch seconds, as the multiplication by 1000 for logging shows. The method returns
   * null when no raw list is loaded, when user info is incomplete or when computation fails.
   */
  public static List<BongBlock> handleRspList(long startTime, long endTime) {
    Log.d("DataHelper", "handleRspList start = [" + BongUtil.formatDateDefault(startTime * 1000) + "] end = [" + BongUtil.formatDateDefault(endTime * 1000));
    // Deletes raw rows older than 6 days before startTime, which keeps the table bounded.
    DatabaseModule.getRawDataDao().queryBuilder().where(
        DBRawDataDao.Properties.Timestamp.lt(startTime - TimeUnit.DAYS.toSeconds(6))
    ).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();

    // Loads rows from 10 hours before startTime through endTime in ascending time order, so the
    // arrays below are chronological.
    List<DBRawData> tmp = DatabaseModule.getRawDataDao().queryBuilder().where(
        DBRawDataDao.Properties.Timestamp.ge(startTime - TimeUnit.HOURS.toSeconds(10)),
        DBRawDataDao.Properties.Timestamp.le(endTime)
    ).orderAsc(DBRawDataDao.Properties.Timestamp).build().forCurrentThread().list();
    // Clears the algorithm before new input. The early returns below leave the data loaded so far
    // in BongAlg.
    BongAlg.clear();
    {
      final int maxLength = 10079;
      if (tmp == null) {
        return null;
      }
      // Keeps only the newest 10079 rows. With 10100 rows this is subList(21, 10100).
      tmp = tmp.subList(tmp.size() > maxLength ? tmp.size() - maxLength : 0, tmp.size());
      long[] timeArray = new long[tmp.size()];
      short[] quiet = new short[tmp.size()];
      short[] alert = new short[tmp.size()];
      short[] move = new short[tmp.size()];
      short[] walk = new short[tmp.size()];
      short[] run = new short[tmp.size()];
      short[] swim = new short[tmp.size()];
      short[] bongflag = new short[tmp.size()];
      short[] chargeflag = new short[tmp.size()];
      short[] steps = new short[tmp.size()];
      int[] amp = new int[tmp.size()];
      int[] heartRate = new int[tmp.size()];
      for (int i = 0; i < tmp.size(); i++) {
        DBRawData rd = tmp.get(i);

        // Null fields become 0. The timestamp passes through intValue before being widened back to
        // long.
        timeArray[i] = rd.getTimestamp() == null ? 0 : rd.getTimestamp().intValue();
        quiet[i] = rd.getQuiet() == null ? 0 : rd.getQuiet();
        alert[i] = rd.getAlert() == null ? 0 : rd.getAlert();
        move[i] = rd.getMove() == null ? 0 : rd.getMove();
        walk[i] = rd.getWalk() == null ? 0 : rd.getWalk();
        run[i] = rd.getRun() == null ? 0 : rd.getRun();
        swim[i] = rd.getSwim() == null ? 0 : rd.getSwim();
        bongflag[i] = rd.getBongflag() == null ? 0 : rd.getBongflag();
        chargeflag[i] = rd.getChargeflag() == null ? 0 : rd.getChargeflag();
        steps[i] = rd.getSteps() == null ? 0 : rd.getSteps();
        amp[i] = rd.getAmp() == null ? 0 : rd.getAmp();
        heartRate[i] = rd.getHeartrate() == null ? 0 : rd.getHeartrate();
      }
      Log.d("DataHelper", "handleRspList set raw data and heart len = " + tmp.size());
      // The arrays are parallel: index i describes the same row in every array.
      BongAlg.setRawData(timeArray, quiet, alert, move, walk, run, swim, bongflag, chargeflag, steps, amp);
      BongAlg.setHeartData(timeArray, heartRate);
    }
    User user = UserModule.getUser();
    if (user == null) {
      return null;
    }
    // A missing gender or a zero weight or height stops before computation, because setUserInfo
    // needs all three.
    if (user.getGender() == null || user.getWeight() == 0 || user.getHeight() == 0) {
      Log.e("DataHelper", "handleRspList user info missing");
      return null;
    }
    Log.d("DataHelper",
        "handleRspList uid:0" + " gender:" + user.getGender() + " weight:" + user.getWeight() + " height:" + user.getHeight());
    // Only a gender of "1" after trimming maps to 1, and everything else maps to 0. The weight is
    // truncated to an int.
    BongAlg.setUserInfo(0, user.getHeight(), TextUtils.equals("1", user.getGender().trim()) ? 1 : 0, (int) user.getWeight());

    {
      // Only waiting blocks starting from 6 hours before startTime through endTime are passed as
      // block state.
      List<DBWaitingBlock> waitingBlocks = DatabaseModule.getWaitingBlockDao().queryBuilder()
          .where(
              DBWaitingBlockDao.Properties.Start_time.ge(startTime - TimeUnit.HOURS.toSeconds(6)),
              DBWaitingBlockDao.Properties.Start_time.le(endTime))
          .build().forCurrentThread().list();
      if (waitingBlocks != null) {
        LogUtil.formatList(waitingBlocks);
        long[] bst = new long[waitingBlocks.size()];
        long[] bet = new long[waitingBlocks.size()];
        int[] bpt = new int[waitingBlocks.size()];
        for (int i = 0; i < waitingBlocks.size(); i++) {
          DBWaitingBlock wb = waitingBlocks.get(i);
          bst[i] = wb.getStart_time() == null ? 0 : wb.getStart_time();
          bet[i] = wb.getEnd_time() == null ? 0 : wb.getEnd_time();
          bpt[i] = wb.getPresent_type() == null ? 0 : wb.getPresent_type();
        }
        Log.d("DataHelper", "handleRspList set block state len = " + waitingBlocks.size());
        BongAlg.setBlockState(bst, bet, bpt);
      }
    }
    Log.d("DataHelper", "handleRspList set last report timestamp");
    // The report timestamp is this method's startTime, which decodeRawList has already moved 12
    // hours back.
    BongAlg.setLastReportTimestamp(startTime);
    Log.d("DataHelper", "handleRspList compute result");
    if (!BongAlg.computeResult()) {
      Log.e("DataHelper", "handleRspList compute result failure");
      return null;
    }
    Log.d("DataHelper", "handleRspList computeResult success");

    // The loops below index the returned arrays up to these lengths.
    int block_len = BongAlg.getResultBlockLen();
    int curve_len = BongAlg.getResultCurveLen();
    Log.d("DataHelper", "handleRspList bl = " + block_len + " cl = " + curve_len);
    List<DBBongBlock> blockList = new ArrayList<>(block_len);
    List<DBCurve> curveList = new ArrayList<>(curve_len);

    {
      long[] cTimestamp = BongAlg.getCurveTimeStamp();
      short[] cSteps = BongAlg.getCurveSteps();
      short[] cSwings = BongAlg.getCurveSwings();
      short[] cEnergy = BongAlg.getCurveEnergy();
      long minStart = Long.MAX_VALUE;
      for (int i = 0; i < curve_len; i++) {
        DBCurve curve = new DBCurve();
        curve.setTime(cTimestamp[i]);
        // Energy arrives in hundredths, so 250 becomes 2.5.
        curve.setEnergy((float) cEnergy[i] / 100.0f);
        curve.setSteps((int) cSteps[i]);
        curve.setSwings((int) cSwings[i]);
        if (minStart > curve.getTime()) {
          minStart = curve.getTime();
        }
        curveList.add(curve);
      }
    }

    {
      long[] bst = BongAlg.getBlockStartTimeStamp();
      long[] bet = BongAlg.getBlockEndTimeStamp();
      int[] bat = BongAlg.getBlockPresentType();
      int[] bEnergy = BongAlg.getBlockEnergy();
      int[] bSteps = BongAlg.getBlockSteps();
      int[] bDistance = BongAlg.getBlockDistance();
      int[] bswings = BongAlg.getBlockSwings();
      int[] bcycles = BongAlg.getBlockSwings(); //FIXME 暂时使用swing代替
      for (int i = 0; i < block_len; i++) {
        DBBongBlock bb = new DBBongBlock();
        bb.setStart_time(bst[i]);
        bb.setEnd_time(bet[i]);
        bb.setPresent_type(bat[i]);
        bb.setEnergy((float) bEnergy[i] / 100.0f);
        bb.setSteps(bSteps[i]);
        // Integer division drops the remainder, so 1234 becomes 12.
        bb.setDistance(bDistance[i] / 100);
        bb.setSwings(bswings[i]);
        bb.setCycles(bcycles[i]);
        bb.setIs_uploaded(false);
        blockList.add(bb);
      }
      LogUtil.formatList(blockList);
      // Blocks are persisted before BongAlg is cleared. The same list is then converted for the
      // caller.
      BongBlockHelper.insertBongBlocks(blockList);
    }
    BongAlg.clear();
    return BongDayHelper.convertBongblock(blockList);
  }


}
