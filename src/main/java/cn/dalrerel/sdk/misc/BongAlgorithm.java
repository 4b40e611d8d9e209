/*
 * Cuts one "bong day" out of a list of activity blocks, closes the gaps between them and totals
 * the result. Indexes run from newest at 0 to oldest at the end. findBongDayStart walks toward
 * index 0 to find where a day begins, preferring the start of a sleep run near midnight over the
 * first block after midnight. getBongDayBlocks calls it for the given day and again for the next
 * day, takes the blocks between the two and mends the gaps. getSummery totals a block list, and
 * calculateIntervalSum totals steps, distance and energy for a time range from stored blocks and
 * curves.
 */
package cn.dalrerel.sdk.misc;

import cn.dalrerel.sdk.Log;
import cn.dalrerel.sdk.UserModule;
import cn.dalrerel.sdk.common.Constant;
import cn.dalrerel.sdk.db.DBCurve;
import cn.dalrerel.sdk.model.BongBlock;
import cn.dalrerel.sdk.model.IntervalSum;
import cn.dalrerel.sdk.model.SleepSession;
import cn.dalrerel.sdk.model.SportType;
import cn.dalrerel.sdk.model.Sum;
import cn.dalrerel.sdk.model.User;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BongAlgorithm {

    public static final String TAG = BongAlgorithm.class.getSimpleName();
    private static final long BONG_LIMIT_TIME_LEN = TimeUnit.MINUTES.toSeconds(30);
    /**
     * Largest gap in seconds (300) that mendingBlockList closes by stretching the two neighbours;
     * wider gaps get a blank block instead.
     */
    public static final int MAX_BLOCK_GAP = (int) TimeUnit.MINUTES.toSeconds(5);
    private static final long SLEEP_TARGET = TimeUnit.HOURS.toSeconds(8);

    /**
     * calculate bong day blocks from bong blocks and trim blocks
     *
     * @param blocks     bong blockList
     * @param currentDay current day date
     * @return bong block in current bong day
     */
    public static List<BongBlock> getBongDayBlocks(List<BongBlock> blocks, Calendar currentDay) {
        if (blocks == null || currentDay == null) {
            return null;
        }
        List<BongBlock> result = null;
        // The search starts at the last, oldest index. An empty list gives an offset of -1 and no
        // start block, so the method returns null.
        BongBlock bongDayStart = findBongDayStart(blocks, blocks.size() - 1, currentDay);
        if (bongDayStart != null) {
            BongBlock bongDayEnd;
            int endIndex;
            // This moves the caller's Calendar one day forward. The second search begins at the
            // start block's index, so the end block is never older than the start.
            currentDay.add(Calendar.DATE, 1);
            bongDayEnd = findBongDayStart(blocks, blocks.indexOf(bongDayStart),
                    currentDay);

            if (bongDayEnd == null) { // not found next day first block
                // With no next-day start, the cut-off becomes midnight at the start of the next
                // day. The newest block ending by then is taken as the last block and kept
                // inclusively.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDay.getTime());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long nEnd = TimeUnit.MILLISECONDS.toSeconds(calendar
                        .getTimeInMillis());
                for (int i = 0; i < blocks.size(); i++) {
                    BongBlock bb = blocks.get(i);
                    if (bb.getEnd_time() <= nEnd) {
                        bongDayEnd = bb;
                        break;
                    }
                }
                endIndex = blocks.indexOf(bongDayEnd);
            } else {
                // The next day's first block belongs to the next day, so the sub-list begins one
                // index past it.
                endIndex = blocks.indexOf(bongDayEnd) + 1;
            }
            // subList returns a view of blocks, so blanks that mendingBlockList inserts into
            // result are also inserted into blocks.
            result = blocks.subList(endIndex, blocks.indexOf(bongDayStart) + 1);
            Log.d(TAG, "getBongDayBlocks start:" + bongDayStart.toString());
            Log.d(TAG, "getBongDayBlocks end  :" + bongDayEnd.toString());
            mendingBlockList(result);
        }
        return result;
    }

    /**
     * if block gap is less than 5 minute, this method will modify time to connect blocks
     * if block gap is more than 5 minute, will add an invalid block to joining blocks
     *
     * @param blockList source block list
     * @return new modified block list
     */
    public static List<BongBlock> mendingBlockList(List<BongBlock> blockList) {
        // Each pair sets a newer block on the left against an older one on the right, so the gap
        // is the left start minus the right end. The loop rereads the size on every pass because
        // inserted blanks lengthen the list.
        if (blockList.size() >= 2) { // at least 2 block
            for (int i = 0; i < blockList.size() - 1; i++) {
                BongBlock left = blockList.get(i);
                BongBlock right = blockList.get(i + 1);
                long gap = left.getStart_time() - right.getEnd_time();
                if (gap <= MAX_BLOCK_GAP && gap > 1) {
                    Log.e(TAG, "mendingBlockList found gap less than 5 minute");
                    // The gap is split with the odd second going to the right block. A gap of 7
                    // moves the left start back 3 and the right end forward 4, so the two blocks
                    // meet. Gaps of 1 second or less, and overlaps, are left alone.
                    long appendToLeft = gap / 2;
                    long appendToRight = (gap % 2 == 0) ? (gap / 2) : (gap / 2 + 1);
                    left.setStart_time(left.getStart_time() - appendToLeft);
                    right.setEnd_time(right.getEnd_time() + appendToRight);
                } else if (gap > MAX_BLOCK_GAP) {
                    Log.e(TAG, "mendingBlockList found gap more than 5 minute");
                    // The blank, with present type -1, spans exactly the gap. On the next pass it
                    // is the left block and abuts the right one, so that gap is 0 and nothing more
                    // happens.
                    BongBlock blank = new BongBlock();
                    blank.setPresent_type(-1);
                    blank.setEnd_time(left.getStart_time());
                    blank.setStart_time(right.getEnd_time());
                    blockList.add(i + 1, blank);
                }
            }
        }
        return blockList;
    }

    private static BongBlock findBongDayStart(List<BongBlock> blocks, int offset,
                                              Calendar currentDay) {
        // offset must be a valid index or -1; with -1 the loops below do not run and null is
        // returned.
        if (blocks != null && blocks.size() > offset) {
            Calendar tmpCal = Calendar.getInstance();

            // find nature start
            BongBlock natureStart = null;
            // nDayStart is midnight of currentDay and b3End is 03:00 on the same day, both in
            // epoch seconds.
            tmpCal.setTime(currentDay.getTime());
            tmpCal.set(Calendar.HOUR_OF_DAY, 0);
            tmpCal.set(Calendar.MINUTE, 0);
            tmpCal.set(Calendar.SECOND, 0);
            long nDayStart = TimeUnit.MILLISECONDS.toSeconds(tmpCal
                    .getTimeInMillis());
            tmpCal.set(Calendar.HOUR_OF_DAY, 3);
            long b3End = TimeUnit.MILLISECONDS.toSeconds(tmpCal
                    .getTimeInMillis());
            int i;
            // Walking toward newer blocks, the first block that ends after midnight is the natural
            // day start.
            for (i = offset; i >= 0; i--) {
                if (blocks.get(i).getEnd_time() > nDayStart) {
                    natureStart = blocks.get(i);
                    break;
                }
            }
            if (natureStart == null) {
                return null;
            }

            Log.d(TAG, "findBongDayStart found nature start:" + natureStart);

            BongBlock sleepBlock = null;
            // The scan continues from the natural start, still toward newer blocks. It stops at
            // the first sleep block, or once blocks begin after 03:00, so only sleep touching the
            // small hours can move the day start.
            for (; i >= 0; i--) {
                BongBlock bb = blocks.get(i);
                if (bb.getStart_time() > b3End) {
                    break;
                }
                if (isSleepBlock(bb)) {
                    sleepBlock = bb;
                    break;
                }
            }

            if (sleepBlock == null) {
                Log.d(TAG, "findBongDayStart not found sleep block, nature:" + natureStart);
                return natureStart;
            }

            // A sleep run may be traced back to 16:00 on the previous date and forward to 23:59:59
            // on currentDay. Setting DATE to one less relies on Calendar's default leniency, so
            // day 0 rolls into the previous month.
            tmpCal.setTime(currentDay.getTime());
            tmpCal.set(Calendar.DATE, currentDay.get(Calendar.DATE) - 1);
            tmpCal.set(Calendar.HOUR_OF_DAY, 16);
            tmpCal.set(Calendar.SECOND, 0);
            tmpCal.set(Calendar.MINUTE, 0);
            long start = tmpCal.getTimeInMillis() / 1000;

            tmpCal.setTime(currentDay.getTime());
            tmpCal.set(Calendar.HOUR_OF_DAY, 23);
            tmpCal.set(Calendar.SECOND, 59);
            tmpCal.set(Calendar.MINUTE, 59);
            long end = tmpCal.getTimeInMillis() / 1000;

            // When the sleep run fails validation, the natural start is kept.
            BongBlock firstBlock = validateSleepSession(blocks, sleepBlock, start, end);
            if (firstBlock == null) {
                Log.d(TAG, "findBongDayStart invalid first:" + natureStart);
                return natureStart;
            }
            Log.d(TAG, "findBongDayStart found first:" + firstBlock);
            return firstBlock;
        }
        return null;
    }

    /**
     * First walks from perBlock toward newer blocks to find the end of its sleep run, meaning a
     * sleep block whose newer neighbour is not sleep; it gives up if a block ends after end. Then
     * it walks toward older blocks to find the run's start, meaning a sleep block whose older
     * neighbour is not sleep or which is the oldest block; it stops at any block that starts
     * before start. The run's start block is returned, or null if either walk fails or perBlock is
     * not sleep.
     */
    private static BongBlock validateSleepSession(List<BongBlock> blocks, BongBlock perBlock, long start, long end) {
        BongBlock firstBlock = null;
        if (isSleepBlock(perBlock)) {
            boolean foundEnd = false;
            int i;
            for (i = blocks.indexOf(perBlock); i > 0; i--) {
                BongBlock bb = blocks.get(i);
                if (bb.getEnd_time() > end) { // found bb but not in limit, ignore bb
                    Log.d(TAG, "validateSleepSession beyond legal end");
                    break;
                }
                if (isSleepBlock(bb)) {
                    if (!isSleepBlock(blocks.get(i - 1))) {
                        foundEnd = true;
                        Log.d(TAG, "validateSleepSession find end:" + bb);
                        break;
                    }
                }
            }
            // Reaching index 0 means the run continues to the newest block, which counts as its
            // end.
            if (i == 0) {
                foundEnd = true;
            }

            if (!foundEnd) {
                Log.d(TAG, "validateSleepSession not found end");
                return null;
            }

            // found first block
            for (i = blocks.indexOf(perBlock); i < blocks.size(); i++) {
                BongBlock bb = blocks.get(i);
                if (bb.getStart_time() < start) { // found bb but not in limit, ignore bb
                    break;
                }
                if (isSleepBlock(bb)) {
                    if (i == blocks.size() - 1 || !isSleepBlock(blocks.get(i + 1))) {
                        firstBlock = bb;
                        break;
                    }
                }
            }
            Log.d(TAG, "validateSleepSession found stat " + firstBlock);
            return firstBlock;
        }
        Log.d(TAG, "validateSleepSession not sleep block");
        return null;
    }

    /**
     * Present types 2, 3 and 4 count as sleep. Unlike isBongBlock, this reads the type without a
     * null check, so a null block throws.
     */
    public static boolean isSleepBlock(BongBlock b) {
        return b.getPresent_type() == 3
                || b.getPresent_type() == 2
                || b.getPresent_type() == 4;
    }

    /**
     * Returns false for null; otherwise true only for present types 9 through 14.
     */
    public static boolean isBongBlock(BongBlock b) {
        return b != null && (b.getPresent_type() == 10
                || b.getPresent_type() == 14
                || b.getPresent_type() == 11
                || b.getPresent_type() == 12
                || b.getPresent_type() == 13
                || b.getPresent_type() == 9);
    }

    /**
     * get summary from bong day blocks
     */
    public static Sum getSummery(List<BongBlock> blockList) {
        // A null list yields a Sum with every field at its initial value.
        Sum r = new Sum();
        if (blockList != null) {
            for (BongBlock b : blockList) {
                // Sleep length and count come only from sleep blocks, and quality is the highest
                // found among the sleep blocks that are SleepSession instances. Calories, distance
                // and steps add up over every block in the list.
                if (isSleepBlock(b)) {
                    r.setSleepTimeLength(r.getSleepTimeLength() + b.getTimeLength());
                    r.setSleepTimes(r.getSleepTimes() + 1);
                    if (b instanceof SleepSession) {
                        SleepSession sp = (SleepSession) b;
                        if (r.getSleepQuality() < sp.getSleepQuality()) {
                            r.setSleepQuality(sp.getSleepQuality());
                        }
                    }
                }
                r.setCalories(r.getCalories() + b.getEnergy());
                r.setDistance(r.getDistance() + b.getDistance());
                r.setStep(r.getStep() + b.getSteps());
            }
            r.setSleepTimeLength(r.getSleepTimeLength() / 60); //calculate by minute
            r.setCalories(r.getCalories() * Constant.CALORIE_AND_JK_RATIO); // cal->kj
        }
        return r;
    }

    public static IntervalSum calculateIntervalSum(long startTime, long endTime) {
        // load bong blocks in interval
        List<BongBlock> list = BongDayHelper.loadBlockFromDB(startTime, endTime);

        int steps = 0;
        float energy = 0;
        float distance = 0;
        if (list != null && list.size() != 0) {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                BongBlock block = list.get(i);
                // Each block is clipped to the requested interval. A block that touches the
                // interval only at one instant clips to zero length and is skipped.
                long tempStart = startTime > block.getStart_time() ? startTime : block
                        .getStart_time();
                long tempEnd = endTime < block.getEnd_time() ? endTime : block.getEnd_time();
                if (tempStart == tempEnd) {
                    continue;
                }

                // reload all curve for current block, these curves average belongs to current block
                List<DBCurve> curveList = BongBlockHelper.getBongCurves(tempStart, tempEnd);
                int singleStep = 0;
                // A block with no curve records in its clipped range adds nothing, not even steps.
                if (curveList == null || curveList.size() == 0) {
                    continue;
                }

                for (int k = 0; k < curveList.size(); k++) {
                    DBCurve dbCurve = curveList.get(k);
                    singleStep += dbCurve.getSteps();
                    energy += dbCurve.getEnergy();
                }
                steps += singleStep;
                // Distance uses the block's own present type. With a height of 170, a walking
                // block has a stride of 0.7003 × 170 − 39.112 ≈ 79.94, so 1,000 steps add about
                // 79,939, which becomes about 799.4 after the division below.
                distance += calcDistance(block.getPresent_type(), singleStep);
            }
        }

        IntervalSum sum = new IntervalSum();
        sum.setStep(steps);
        sum.setDistance(distance / 100f); //cm->m
        sum.setCalories(energy * Constant.CALORIE_AND_JK_RATIO); // cal->kj
        return sum;
    }

    private static float calcDistance(int present, int steps) {
        // Distance depends on the current user's height, which is read again on every call.
        User user = UserModule.getUser();
        float stride = getStride(present, user.getHeight());
        return steps * stride;
    }

    //calculate user stride by height
    private static float getStride(int present, float height) {
        // A height of zero or below gives a zero stride, so distance stays 0 whatever the step
        // count.
        if (height <= 0) {
            return 0;
        }
        SportType type = SportType.valueOf(present);
        double stride;
        // Each formula is linear in height and then clamped: walking to 60–110, running to 70–155,
        // anything else to 50–85. For example, a height of 180 while running gives 1.002 × 180 −
        // 75 = 105.36, inside its range.
        if (type == SportType.Walk || type == SportType.SportWalk) {
            stride = 0.7003 * height - 39.112;
            stride = Math.max(stride, 60);
            stride = Math.min(stride, 110);
        } else if (type == SportType.GpsRun || type == SportType.Run) {
            stride = 1.002 * height - 75;
            stride = Math.max(stride, 70);
            stride = Math.min(stride, 155);
        } else {
            stride = 0.3265 * height + 12.799;
            stride = Math.max(stride, 50);
            stride = Math.min(stride, 85);
        }
        return (float) stride;
    }
}
