package org.litepal;

import android.content.Context;

import org.litepal.crud.Tables;

/**
 * Stand-in for LitePal's start-up (LitePal.initialize with a litepal.xml; LitePal is not served).
 * The app has no litepal.xml, so the database name and the model classes are given here. Opens or
 * creates the database and creates the tables and columns of the models (see Tables).
 */
public class LitePal {

    public static void initialize(Context context, String dbName, Class<?>... models) {
        Tables.open(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null), models);
    }
}
