/*
 * Builds the packets for one notification, in send order, as a byte[][]. The first is a 7-byte
 * header from type, id and cfg. Next is a title packet marked 0x2B, then the message cut into
 * slices marked 0x2C, with the last slice marked 0x2D. The class holds no state.
 */
package cn.dalrerel.sdk;

import android.text.TextUtils;

import cn.dalrerel.sdk.util.BongUtil;
import cn.dalrerel.sdk.util.Utf8Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppMsgCoder {
    public static final int NOTIFY_TYPE_APP = 4;
    public static final int NOTIFY_TYPE_CALL = 5;
    public static final int NOTIFY_TYPE_SMS = 6;
    public static final int NOTIFY_CFG_ADD = 0;
    public static final int NOTIFY_CFG_MODIFY = 1;
    public static final int NOTIFY_CFG_DEL = 2;

    public static byte[][] encodeNotification(int type, int id, int cfg, String title, String msg) {

        android.util.Log.d("AppMsgCoder", "encodeNotification() called with: type = [" + type + "], id = [" + id + "], cfg = [" + cfg + "], title = [" + title + "], msg = [" + msg + "]");
        // Example: type 4, id 1 and cfg 0 give "2A040000000100", which is 7 bytes. type and cfg
        // keep two hex digits only while they are within 0..255.
        String str = String.format(Locale.ENGLISH, "2A%02X%08X%02X", type, id, cfg);
        byte[] cmd1 = BongUtil.hexStringToBytes(str);
        byte[] o;
        if (TextUtils.isEmpty(title))
            o = new byte[]{};
        else
            o = title.getBytes();
        o = Utf8Utils.getUtf8OfLimitBytesCount(o, 19);
        byte[] cmd2 = new byte[o.length + 1];
        cmd2[0] = 0x2B;
        System.arraycopy(o, 0, cmd2, 1, o.length);
        if (TextUtils.isEmpty(msg))
            o = new byte[]{};
        else
            o = msg.getBytes();
        o = Utf8Utils.getUtf8OfLimitBytesCount(o, 97);
        List<byte[]> msgByteList = new ArrayList<>();
        // Each packet has one marker byte plus up to 19 payload bytes. Example: 97 bytes give five
        // 20-byte 0x2C packets for bytes 0..94, then a 3-byte 0x2D packet for bytes 95..96.
        // Exactly 19 bytes give a single 20-byte 0x2D packet.
        for (int i = 0; i < o.length; i += 19) {
            if (i + 19 < o.length) {
                byte[] cmd = new byte[20];
                cmd[0] = 0x2C;
                System.arraycopy(o, i, cmd, 1, cmd.length - 1);
                msgByteList.add(cmd);
            } else {
                byte[] cmd = new byte[o.length + 1 - i];
                cmd[0] = 0x2D;
                System.arraycopy(o, i, cmd, 1, cmd.length - 1);
                msgByteList.add(cmd);
                break;
            }
        }
        // An empty message still ends with a lone 0x2D packet, so every result holds the header,
        // the title and a final 0x2D packet.
        byte[][] result;
        if (msgByteList.size() == 0)
            result = new byte[msgByteList.size() + 3][];
        else
            result = new byte[msgByteList.size() + 2][];
        result[0] = cmd1;
        result[1] = cmd2;
        if (msgByteList.size() == 0) {
            result[2] = new byte[]{0x2D};
        } else {
            for (int i = 2; i < result.length; i++) {
                result[i] = msgByteList.get(i - 2);
            }
        }
        return result;
    }
}
