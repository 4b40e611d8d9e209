/*
 * Reads byte 10 as an unsigned battery value, or returns -1 if absent.
 */
package cn.dalrerel.sdk;

public class BongParserUtils {
    public static int parseBattery(byte[] rsp) {
        if(rsp == null || rsp.length <=10){
            return -1;
        }
        return rsp[10] & 0xff;
    }
}
