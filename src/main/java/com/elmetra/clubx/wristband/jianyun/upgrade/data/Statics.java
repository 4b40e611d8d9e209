/*
 * Stores string inputs in a private SharedPreferences file, keyed by the decimal text of an int
 * id, so a later run can read back what was last set.
 */
package com.elmetra.clubx.wristband.jianyun.upgrade.data;

import android.content.Context;

/**
 * 记下升级页上次的输入 (如存储类型), 下次升级沿用
 */
public class Statics {

    private static final String PREFERENCES = "suota_previous_input";

    public static void setPreviousInput(Context context, int id, String value) {
        // apply() writes to disk asynchronously, but a getPreviousInput call made afterwards
        // already sees the new value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(String.valueOf(id), value).apply();
    }

    public static String getPreviousInput(Context context, int id) {
        // Returns null for an id that was never saved.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(String.valueOf(id), null);
    }
}
