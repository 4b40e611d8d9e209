package cn.dalrerel.sdk.ble.x;

import cn.dalrerel.sdk.Log;
import cn.dalrerel.sdk.db.DBHeart;
import cn.dalrerel.sdk.db.DBRawData;
import cn.dalrerel.sdk.db.DBWaitingBlock;
import cn.dalrerel.sdk.misc.BongBlockHelper;
import cn.dalrerel.sdk.misc.WaitingBlockHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decoders of the band's raw sport frames (the inverse of misc/BongEncode.encodeSportData) and of
 * its manual sport frames.
 */
public class BongDecode {

    /**
     * Each 16-byte frame holds two minutes, the first at the frame's time and the second one minute
     * later; other lengths are skipped. Each minute gets the heart rate stored for it (DBHeart,
     * from the curve sync), 0 when there is none.
     */
    public static List<DBRawData> decodeRawDataAndHeartDate(List<byte[]> rawList) {
        List<DBRawData> result = new ArrayList<>(rawList.size() * 2);
        for (byte[] raw : rawList) {
            if (raw == null || raw.length != 16) {
                Log.e("BongDecode", "decodeRawData failure");
                continue;
            }
            ByteBuffer bb = ByteBuffer.wrap(raw);
            int w0 = bb.getInt();
            int w1 = bb.getInt();
            int w2 = bb.getInt();
            int w3 = bb.getInt();
            Calendar calendar = Calendar.getInstance();
            calendar.set((w0 >> 4 & 63) + 2000, (w0 >>> 28) - 1, w0 >> 23 & 31, w0 >> 18 & 31, w0 >> 12 & 63, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long time = calendar.getTimeInMillis() / 1000;
            result.add(decodeMinute(time, w1, w3 >>> 28, w3 >> 16 & 4095, w0 >> 11 & 1, w0 >> 2 & 1, w0 >> 3 & 1));
            result.add(decodeMinute(time + 60, w2, w3 >> 12 & 15, w3 & 4095, w0 >> 10 & 1, w0 & 1, w0 >> 1 & 1));
        }
        if (!result.isEmpty()) {
            Map<Long, Integer> heartByMinute = new HashMap<>();
            for (DBHeart heart : BongBlockHelper.getHeartList(result.get(0).getTimestamp(), result.get(result.size() - 1).getTimestamp() + 59)) {
                heartByMinute.put(heart.getTimestamp() / 60, (int) heart.getHeart());
            }
            for (DBRawData rd : result) {
                Integer heart = heartByMinute.get(rd.getTimestamp() / 60);
                rd.setHeartrate(heart == null ? 0 : heart);
            }
        }
        return result;
    }

    private static DBRawData decodeMinute(long time, int counts, int swim, int amp, int stepsHigh, int bongflag, int chargeflag) {
        DBRawData rd = new DBRawData();
        rd.setTimestamp(time);
        rd.setQuiet((short) (counts >>> 27));
        rd.setAlert((short) (counts >> 22 & 31));
        rd.setMove((short) (counts >> 17 & 31));
        rd.setWalk((short) (counts >> 12 & 31));
        rd.setRun((short) (counts >> 7 & 31));
        rd.setSteps((short) ((counts & 127) + (stepsHigh == 1 ? 128 : 0)));
        rd.setSwim((short) swim);
        rd.setAmp(amp);
        rd.setBongflag((short) bongflag);
        rd.setChargeflag((short) chargeflag);
        return rd;
    }

    /**
     * Manual sport frames, 11 bytes: start yy MM dd HH mm, end yy MM dd HH mm, present type. They
     * are stored as waiting blocks; other lengths (the heart frames BongSdk.putRawData passes) are
     * skipped.
     */
    public static void decodeSportTypeData(List<byte[]> typeList) {
        if (typeList == null) {
            return;
        }
        ArrayList<DBWaitingBlock> blocks = new ArrayList<>();
        for (byte[] frame : typeList) {
            if (frame != null && frame.length == 11) {
                DBWaitingBlock wb = new DBWaitingBlock();
                wb.setStart_time(decodeTime(frame, 0));
                wb.setEnd_time(decodeTime(frame, 5));
                wb.setPresent_type(frame[10] & 0xFF);
                blocks.add(wb);
            }
        }
        WaitingBlockHelper.insertWaitingBlocks(blocks);
    }

    /**
     * 5 bytes yy MM dd HH mm of local time, in seconds.
     */
    private static long decodeTime(byte[] frame, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2000 + (frame[offset] & 0xFF), (frame[offset + 1] & 0xFF) - 1, frame[offset + 2] & 0xFF,
                frame[offset + 3] & 0xFF, frame[offset + 4] & 0xFF, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
