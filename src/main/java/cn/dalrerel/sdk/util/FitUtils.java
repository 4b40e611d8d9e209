/*
 * Decodes one body-fat scale record of at least 20 bytes into a BongFit, reading fixed byte
 * positions as big-endian integers and nibble-packed tenths. The one-argument overload treats the
 * record as stored history. The two-argument form decides whether the timestamp and status come
 * from the record or from the current moment.
 */
package cn.dalrerel.sdk.util;

import cn.dalrerel.sdk.model.BongFit;

/**
 * 解析适配器
 */
public class FitUtils {

    /**
     * 解析体脂称的返回数据（非实时）。
     *
     * @param value 待解析数据，参考协议文档
     * @return 体脂解析结果
     */
    public static BongFit parseFitResponse(byte[] value) {
        // Passing false makes the time come from bytes 0–3 and fixes the status at 2.
        return parseFitResponse(value, false);
    }

    /**
     * 解析体脂称的返回数据。
     *
     * @param value    待解析数据，参考协议文档
     * @param isActual 是否是实时返回结果
     * @return 体脂解析结果
     */
    public static BongFit parseFitResponse(byte[] value, boolean isActual) {
        BongFit fit;
        // A null or short array returns an empty BongFit instead of throwing, so callers always
        // get an object back.
        if (value == null || value.length < 20) {
            fit = new BongFit();
            return fit;
        }
        fit = new BongFit();
        // Bytes 0–3 form a big-endian count of seconds, which is multiplied by 1000 below to get
        // milliseconds.
        long time = ((value[0] & 0xff) << 24) | ((value[1] & 0xff) << 16) | ((value[2] & 0xff) << 8) | (value[3] & 0xff);
        int status = value[3] & 0xff;
        int userId = ((value[4] & 0xff) << 16) | ((value[5] & 0xff) << 8) | (value[6] & 0xff);
        int subId = value[7] & 0xff;
        int weight = ((value[8] & 0xff) << 8) | (value[9] & 0xff);
        int fatInteger = value[10] & 0xff;
        int waterInteger = value[11] & 0xff;
        // Byte 12 packs two tenths digits: the high nibble for fat and the low nibble for water.
        // For example, 0x37 with fat integer 22 and water integer 55 gives 22.3 and 55.7.
        int fatFloat = (value[12] & 0xf0) >> 4;
        int waterFloat = value[12] & 0xf;
        int muscleInteger = value[13] & 0xff;
        int boneInteger = value[14] & 0xff;
        int muscleFloat = (value[15] & 0xf0) >> 4;
        int boneFloat = value[15] & 0xf;
        int MBR = ((value[16] & 0xff) << 8) | (value[17] & 0xff);
        int heartFat = value[18] & 0xff;
        int age = value[19] & 0xff;


        // Real-time results use the phone clock and take the status from byte 3.
        fit.setDataTime(isActual ? System.currentTimeMillis() : (time * 1000));
        fit.setStatus(isActual ? status : 2);
        fit.setUserId(userId);
        fit.setAccountId(subId);
        // Weight is sent in hundredths: bytes 0x1B 0x58 give 7000, which becomes 70.0.
        fit.setWeight(weight * 1.0f / 100);
        fit.setBfp(fatInteger + fatFloat * 0.1f);
        fit.setTbw(waterInteger + waterFloat * 0.1f);
        fit.setMmp(muscleInteger + muscleFloat * 0.1f);
        fit.setBm(boneInteger + boneFloat * 0.1f);
        fit.setBmr(MBR);
        // Byte 18 is in tenths, so a raw 45 becomes 4.5.
        fit.setVf(heartFat * 0.1f);
        fit.setBodyAge(age);
        return fit;
    }


}
