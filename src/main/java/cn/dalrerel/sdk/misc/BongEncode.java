/*
 * Packs a timestamp and measurements into fixed-size big-endian records: an 8-byte heart-rate
 * record and a 16-byte sport record covering two slots. Each method masks every field to its bit
 * width, shifts it into place in a 32-bit word and writes the words in order with putInt. It then
 * flips the buffer and copies it into a fresh array.
 */
package cn.dalrerel.sdk.misc;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BongEncode {
    public static final String TAG = BongEncode.class.getSimpleName();

    public static byte[] encodeHeartData(int year, int month, int day, int hour, int minute, int heart) {
        ByteBuffer bf = ByteBuffer.allocate(8);
        // Month is stored as month + 1 in 4 bits, and the year only as year - 2000 in 6 bits
        // (2000..2063). DataHelper.decodeHeartByte reads these same positions and subtracts 1 from
        // the month. The heart rate fills the top byte of the second word.
        int tmp = ((month + 1) & 15) << 28 | (day & 31) << 23 | (hour & 31) << 18 | (minute & 63) << 12 | ((year - 2000) & 63) << 4;
        bf.putInt(tmp);
        tmp = (heart & 255) << 24;
        bf.putInt(tmp);
        byte[] array = new byte[8];
        ((Buffer) bf).flip();
        bf.get(array);
        return array;
    }

    public static byte[] encodeSportData(int year, int month, int day, int hour, int minute, int quiet0, int quiet1,
            int alert0, int alert1, int move0, int move1, int walk0, int walk1, int run0, int run1, int swim0,
            int swim1, int bongflag0, int bongflag1, int chargeflag0, int chargeflag1, int steps0, int steps1, int amp0,
            int amp1) {
        byte[] array = new byte[16];
        ByteBuffer bf = ByteBuffer.allocate(array.length);
        // the high bit of each step count goes into bits 10 and 11, the low 7 bits into the following words
        int tmp = ((steps1 < 128 ? 0 : 0x80) << 3) | (((year - 2000) & 63) << 4
                | (((month + 1) & 15) << 28 | (day & 31) << 23 | (hour & 31) << 18 | (minute & 63) << 12)
                | ((steps0 < 128 ? 0 : 0x80) << 4)) | (chargeflag0 & 1) << 3 | (bongflag0 & 1) << 2
                | (chargeflag1 & 1) << 1 | bongflag1 & 1;
        // Flags use bits 0..3: bongflag1, chargeflag1, bongflag0, chargeflag0. Counts 0..255
        // round-trip. For example, steps0 = 200 sets bit 11 and leaves 72 for the low 7 bits.
        bf.putInt(tmp);
        // Slot 0 packs five 5-bit activity values from bit 27 down to bit 7, then its low 7 step
        // bits.
        tmp = (quiet0 & 31) << 27 | (alert0 & 31) << 22 | (move0 & 31) << 17 | (walk0 & 31) << 12
                | (run0 & 31) << 7 | (steps0 >= 128 ? steps0 - 128 : steps0) & 127;
        bf.putInt(tmp);
        tmp = (quiet1 & 31) << 27 | (alert1 & 31) << 22 | (move1 & 31) << 17 | (walk1 & 31) << 12
                | (run1 & 31) << 7 | (steps1 >= 128 ? steps1 - 128 : steps1) & 127;
        bf.putInt(tmp);
        // Swim gets 4 bits and amp 12 bits per slot (0..4095).
        tmp = (swim0 & 15) << 28 | (amp0 & 4095) << 16 | (swim1 & 15) << 12 | amp1 & 4095;
        bf.putInt(tmp);
        ((Buffer) bf).flip();
        bf.get(array);
        return array;
    }

}
