/*
 * Stateless helpers that build device commands as byte arrays and parse the matching responses.
 * Commands come either from BongCoder or from fixed or formatted hex strings passed to
 * BongUtil.hexStringToBytes. Three pairs return identical bytes: startHeartRateMeasureCommand and
 * encodeStartOnceHeartTest, stopHeartRateMeasureCommand and encodeStopHeartOrKeepFit, and
 * readHeartRateValueCommand and encodeReadOnceHeartRate. The three time-range reads differ only in
 * their prefix.
 */
package cn.dalrerel.sdk;

import cn.dalrerel.sdk.ble.x.BongHexUtils;
import cn.dalrerel.sdk.ble.x.BongUtil;
import cn.dalrerel.sdk.model.BatteryChargeBroadcastModel;
import cn.dalrerel.sdk.util.ParserUtil;

import com.dalrerel.sdk.util.BongCoder;

import java.util.Locale;

public final class CommandApi {
    private CommandApi() {
    }

    public static byte[] syncTimeCommand(){
        return BongCoder.encodeTimeSync();
    }

    public static byte[] readFirmwareVersionCommand() {
        return BongCoder.encodeGetBong2sInfoCode();
    }

    public static String parseFirmwareVersionCmdRsp(byte[] rsp){
        return ParserUtil.parseVersion(rsp);
    }

    public static byte[] startHeartRateMeasureCommand() {
        return BongUtil.hexStringToBytes("2600000050");
    }

    public static byte[] stopHeartRateMeasureCommand() {
        return BongUtil.hexStringToBytes("2600000053");
    }

    public static byte[] readHeartRateValueCommand() {
        return BongUtil.hexStringToBytes("2600000052");
    }

    /**
     * Returns -1 unless the response is exactly 4 bytes with byte 2 equal to 1. Byte 3 is read
     * unsigned, e.g. 0xB4 gives 180.
     */
    public static int parseHeartRateValueCmdRsp(byte[] rsp){
        int lastHeartRate = -1;

        if (rsp != null && rsp.length == 4 && rsp[2] == 1) {
            lastHeartRate = rsp[3] & 0xff;
        }
        return  lastHeartRate;
    }

    public static byte[] sedentaryRemindCommand(boolean isOpen){
        return BongUtil.hexStringToBytes(BongCoder.encode2sSitReminder(isOpen));
    }

    public static byte[] readBatteryCommand(){
        return BongCoder.encodeReadBattery();
    }

    /**
     * A null array or one shorter than 11 bytes throws here, and the catch makes the result 0.
     * BongParserUtils.parseBattery returns -1 for the same input.
     */
    public static int parseBatteryCmdRsp(byte[] rsp){
        int battery = 0;
        try {
            battery = rsp[10] & 0xff;
        }catch (Exception e){
            e.printStackTrace();
        }
        return battery;
    }

    public static byte[] autoHeartMeasureCommand(boolean isOpen){
        return BongUtil.hexStringToBytes(BongCoder.encode2sHeartSwitch(isOpen));
    }

    public static BatteryChargeBroadcastModel parseBatteryChargeBroadcast(byte[] characteristicValue) {
        // Accepts only a 4-byte value that starts with 2, 2. Byte 3 becomes the first constructor
        // argument and (byte 2 == 1) the boolean; any other input gives null.
        if (characteristicValue != null && characteristicValue.length == 4 && characteristicValue[0] == 2 && characteristicValue[1] == 2) {
            return new BatteryChargeBroadcastModel(characteristicValue[3], characteristicValue[2] == 1);
        }
        return  null;
    }

    public static byte[] syncSportDataByTimeRead(long beginTime, long endTime) {
        return BongUtil.hexStringToBytes(encodeDataByTimeReadString(beginTime, endTime));
    }

    public static byte[] syncSportData(long startTime, long endTime) {
        // The prefix is followed by two BongHexUtils time fields, start then end, the same layout
        // the two private builders below use with their own prefixes.
        String strTime = "2000000018" + BongHexUtils.getStrTimeForHex(startTime) + BongHexUtils.getStrTimeForHex(endTime);
        return BongUtil.hexStringToBytes(strTime);
    }

    public static byte[] syncHeartDataByTimeRead(long beginTime, long endTime){
        return BongUtil.hexStringToBytes(encodeHeartDataByTimeReadString(beginTime, endTime));
    }

    public static byte[] encodeDeviceSummary() {
        return BongUtil.hexStringToBytes("2000000015");
    }

    private static String encodeHeartDataByTimeReadString(long beginTime, long endTime) {
        return "2000000014" + BongHexUtils.getStrTimeForHex(beginTime) + BongHexUtils.getStrTimeForHex(endTime);
    }

    private  static String encodeDataByTimeReadString(long beginTime, long endTime) {
        return "2000000013" + BongHexUtils.getStrTimeForHex(beginTime) + BongHexUtils.getStrTimeForHex(endTime);
    }

    public static byte[] encodeRestartBong() {
        return BongUtil.hexStringToBytes("01");
    }

    public static byte[] encodeScreenStyle(boolean vertical, boolean auto, boolean right) {
        // Each flag becomes one byte, 01 or 00. Example: vertical, not auto and right give
        // "2900000013010001".
        String str = String.format(Locale.ENGLISH, "2900000013%02X%02X%02X",
                vertical ? 1 : 0,
                auto ? 1 : 0,
                right ? 1 : 0);
        return BongUtil.hexStringToBytes(str);
    }

    /**
     * start heart test once
     */
    public static byte[] encodeStartOnceHeartTest() {
        return BongUtil.hexStringToBytes("2600000050");
    }

    /**
     * stop heart rate or stop keep fit mode
     */
    public static byte[] encodeStopHeartOrKeepFit() {
        return BongUtil.hexStringToBytes("2600000053");
    }

    public static byte[] encodeReadOnceHeartRate() {
        return BongUtil.hexStringToBytes("2600000052");
    }

    public static byte[] encodeLightBong() {
        return BongUtil.hexStringToBytes("2900000017");
    }

    public static byte[] encodeBindSuccess() {
        return BongUtil.hexStringToBytes("2900000018");
    }

    public static byte[] encodePostSummery(int energy, int steps, int distance, int sleep) {
        // energy, steps and distance fill 8 hex digits each and sleep fills 4. Example: energy 300
        // becomes 0000012C. A sleep above 0xFFFF takes more digits and moves everything after it.
        String str = String.format(Locale.ENGLISH, "2900000019%08X%08X%08X%04X", energy, steps, distance, sleep);
        return BongUtil.hexStringToBytes(str);
    }

    /**
     * vibrate the given number of times, clamped to at most 20
     */
    public static byte[] encodeVibrate(int times) {
        // Negative counts become 1 and counts above 20 become 20, while 0 stays 0.
        if (times < 0) {
            times = 1;
        }
        if (times > 20) {
            times = 20;
        }
        String str = "2600000020";
        // Pads to two hex digits: 5 gives 05, 15 gives 0f, 16 gives 10 and 20 gives 14.
        if (times <= 15) {
            str += '0';
        }
        str += Integer.toHexString(times);
        return BongUtil.hexStringToBytes(str);
    }

    public static byte[] encodeFetchBattery() {
        return BongUtil.hexStringToBytes("2600000010");
    }
}
