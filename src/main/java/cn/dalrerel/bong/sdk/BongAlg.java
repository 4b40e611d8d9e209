package cn.dalrerel.bong.sdk;

import cn.dalrerel.sdk.model.SportType;

import java.util.Arrays;

/**
 * Activity and sleep classifier of the bong band (Java, state held statically as the callers use
 * it: clear, set..., computeResult, then the getters).
 * <p>
 * Input per minute: the counts (0..31) of 2-second windows the band spent quiet, alert, moving,
 * walking, running or swimming, the charge flag, steps and amplitude. Each minute gets a present
 * type: charging or no windows at all = NotWorn; steps with more run than walk windows = Run;
 * other steps = Walk; no move/walk/run window and at most 2 alert windows = deep sleep; at most 3
 * move/walk/run windows = light sleep; else Quiet. Sleep needs a run of at least
 * {@link #MIN_SLEEP_MINUTES} sleep minutes, shorter runs count as Quiet. The manual sport blocks
 * (setBlockState) overrule the minutes they cover. Adjacent minutes of one type form a block; a gap
 * in the data ends a block. Only blocks and curve minutes after the last report time are returned.
 * <p>
 * Results: energy in 1/100 kcal (weight x MET / 60 a minute), block distance in cm (steps x
 * stride from the height), swings = amplitude.
 */
public final class BongAlg {
    public static final int MIN_SLEEP_MINUTES = 30;

    private static long[] sTime;
    private static short[] sQuiet, sAlert, sMove, sWalk, sRun, sChargeflag, sSteps;
    private static int[] sAmp;
    private static int sHeight, sWeight;
    private static long[] sBlockStart, sBlockEnd;
    private static int[] sBlockType;
    private static long sLastReport;

    private static long[] rCurveTime;
    private static short[] rCurveSteps, rCurveSwings, rCurveEnergy;
    private static long[] rBlockStart, rBlockEnd;
    private static int[] rBlockType, rBlockEnergy, rBlockSteps, rBlockDistance, rBlockSwings;

    private BongAlg() {
    }

    public static void clear() {
        sTime = null;
        sQuiet = sAlert = sMove = sWalk = sRun = sChargeflag = sSteps = null;
        sAmp = null;
        sHeight = sWeight = 0;
        sBlockStart = sBlockEnd = null;
        sBlockType = null;
        sLastReport = 0;
        rCurveTime = null;
        rCurveSteps = rCurveSwings = rCurveEnergy = null;
        rBlockStart = rBlockEnd = null;
        rBlockType = rBlockEnergy = rBlockSteps = rBlockDistance = rBlockSwings = null;
    }

    /**
     * Times in seconds, ascending, one entry a minute. swim and bongflag do not change the type.
     */
    public static void setRawData(long[] time, short[] quiet, short[] alert, short[] move, short[] walk, short[] run,
                                  short[] swim, short[] bongflag, short[] chargeflag, short[] steps, int[] amp) {
        sTime = time;
        sQuiet = quiet;
        sAlert = alert;
        sMove = move;
        sWalk = walk;
        sRun = run;
        sChargeflag = chargeflag;
        sSteps = steps;
        sAmp = amp;
    }

    /**
     * Heart rates per minute; the classifier decides from motion alone.
     */
    public static void setHeartData(long[] time, int[] heart) {
    }

    public static void setUserInfo(int uid, int height, int gender, int weight) {
        sHeight = height;
        sWeight = weight;
    }

    public static void setBlockState(long[] start, long[] end, int[] presentType) {
        sBlockStart = start;
        sBlockEnd = end;
        sBlockType = presentType;
    }

    public static void setLastReportTimestamp(long timestamp) {
        sLastReport = timestamp;
    }

    /**
     * false without raw data or without height and weight.
     */
    public static boolean computeResult() {
        if (sTime == null || sTime.length == 0 || sHeight <= 0 || sWeight <= 0) {
            return false;
        }
        int n = sTime.length;
        int[] type = new int[n];
        for (int i = 0; i < n; i++) {
            type[i] = classify(i);
        }
        dropShortSleep(type);
        if (sBlockStart != null) {
            for (int k = 0; k < sBlockStart.length; k++) {
                for (int i = 0; i < n; i++) {
                    if (sTime[i] >= sBlockStart[k] && sTime[i] < sBlockEnd[k]) {
                        type[i] = sBlockType[k];
                    }
                }
            }
        }
        int first = 0;
        while (first < n && sTime[first] + 60 <= sLastReport) {
            first++;
        }
        int curves = n - first;
        rCurveTime = new long[curves];
        rCurveSteps = new short[curves];
        rCurveSwings = new short[curves];
        rCurveEnergy = new short[curves];
        long[] bStart = new long[curves];
        long[] bEnd = new long[curves];
        int[] bType = new int[curves];
        int[] bEnergy = new int[curves];
        int[] bSteps = new int[curves];
        int[] bDistance = new int[curves];
        int[] bSwings = new int[curves];
        int blocks = 0;
        for (int i = first; i < n; i++) {
            int c = i - first;
            int energy = Math.round(sWeight * met(type[i]) * 100f / 60f);
            rCurveTime[c] = sTime[i];
            rCurveSteps[c] = sSteps[i];
            rCurveSwings[c] = (short) sAmp[i];
            rCurveEnergy[c] = (short) energy;
            boolean joins = blocks > 0 && bType[blocks - 1] == type[i] && bEnd[blocks - 1] == sTime[i];
            if (!joins) {
                bStart[blocks] = sTime[i];
                bType[blocks] = type[i];
                blocks++;
            }
            int b = blocks - 1;
            bEnd[b] = sTime[i] + 60;
            bEnergy[b] += energy;
            bSteps[b] += sSteps[i];
            bDistance[b] += Math.round(sSteps[i] * stride(type[i]));
            bSwings[b] += sAmp[i];
        }
        rBlockStart = Arrays.copyOf(bStart, blocks);
        rBlockEnd = Arrays.copyOf(bEnd, blocks);
        rBlockType = Arrays.copyOf(bType, blocks);
        rBlockEnergy = Arrays.copyOf(bEnergy, blocks);
        rBlockSteps = Arrays.copyOf(bSteps, blocks);
        rBlockDistance = Arrays.copyOf(bDistance, blocks);
        rBlockSwings = Arrays.copyOf(bSwings, blocks);
        return true;
    }

    private static int classify(int i) {
        int active = sMove[i] + sWalk[i] + sRun[i];
        if (sChargeflag[i] != 0 || active + sQuiet[i] + sAlert[i] == 0) {
            return SportType.NotWorn.getTypeInt();
        }
        if (sSteps[i] > 0) {
            return sRun[i] > sWalk[i] ? SportType.Run.getTypeInt() : SportType.Walk.getTypeInt();
        }
        if (active == 0 && sAlert[i] <= 2) {
            return SportType.DeepSleep.getTypeInt();
        }
        if (active <= 3) {
            return SportType.LightSleep.getTypeInt();
        }
        return SportType.Quiet.getTypeInt();
    }

    /**
     * Runs of consecutive sleep minutes shorter than MIN_SLEEP_MINUTES become Quiet.
     */
    private static void dropShortSleep(int[] type) {
        int i = 0;
        while (i < type.length) {
            if (!isSleep(type[i])) {
                i++;
                continue;
            }
            int j = i + 1;
            while (j < type.length && isSleep(type[j]) && sTime[j] - sTime[j - 1] == 60) {
                j++;
            }
            if (j - i < MIN_SLEEP_MINUTES) {
                for (int k = i; k < j; k++) {
                    type[k] = SportType.Quiet.getTypeInt();
                }
            }
            i = j;
        }
    }

    private static boolean isSleep(int type) {
        return type == SportType.LightSleep.getTypeInt() || type == SportType.DeepSleep.getTypeInt();
    }

    private static float met(int type) {
        if (type == SportType.NotWorn.getTypeInt()) {
            return 0f;
        }
        if (isSleep(type)) {
            return 0.9f;
        }
        if (type == SportType.Walk.getTypeInt() || type == SportType.SportWalk.getTypeInt()) {
            return 3.5f;
        }
        if (type == SportType.Run.getTypeInt() || type == SportType.GpsRun.getTypeInt()) {
            return 8f;
        }
        return 1.2f;
    }

    /**
     * cm a step.
     */
    private static float stride(int type) {
        boolean run = type == SportType.Run.getTypeInt() || type == SportType.GpsRun.getTypeInt();
        return sHeight * (run ? 0.65f : 0.415f);
    }

    public static int getResultBlockLen() {
        return rBlockStart == null ? 0 : rBlockStart.length;
    }

    public static int getResultCurveLen() {
        return rCurveTime == null ? 0 : rCurveTime.length;
    }

    public static long[] getCurveTimeStamp() {
        return rCurveTime;
    }

    public static short[] getCurveSteps() {
        return rCurveSteps;
    }

    public static short[] getCurveSwings() {
        return rCurveSwings;
    }

    public static short[] getCurveEnergy() {
        return rCurveEnergy;
    }

    public static long[] getBlockStartTimeStamp() {
        return rBlockStart;
    }

    public static long[] getBlockEndTimeStamp() {
        return rBlockEnd;
    }

    public static int[] getBlockPresentType() {
        return rBlockType;
    }

    public static int[] getBlockEnergy() {
        return rBlockEnergy;
    }

    public static int[] getBlockSteps() {
        return rBlockSteps;
    }

    public static int[] getBlockDistance() {
        return rBlockDistance;
    }

    public static int[] getBlockSwings() {
        return rBlockSwings;
    }

    public static int getVersion() {
        return 1;
    }
}
