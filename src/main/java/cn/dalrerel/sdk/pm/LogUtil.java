package cn.dalrerel.sdk.pm;

import cn.dalrerel.sdk.BongSdk;
import cn.dalrerel.sdk.Log;

import java.util.List;

public class LogUtil {
    /**
     * Logs each element on its own line, in debug mode only.
     */
    public static void formatList(List<?> list) {
        if (!BongSdk.isDEBUG() || list == null) {
            return;
        }
        for (Object o : list) {
            Log.d("LogUtil", String.valueOf(o));
        }
    }
}
