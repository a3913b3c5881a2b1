/*
 * Creates the SQLite database for installed lite apps, with one table keyed by a text _id whose
 * column names LiteAppDao reads and writes.
 */
package com.in.lite.web.app.browser.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 已安装的 LiteApp 数据库 Helper
 */
public final class InstalledAppDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "lite_app_installed.db";
    private static final int DATABASE_VERSION = 1;

    public InstalledAppDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override public final void onCreate(SQLiteDatabase db) {
        // The label, icon and url columns reject null, so a write that leaves any of them null
        // fails; category, primary_color, splash_icon and is_pwa may be null.
        String sql = "CREATE TABLE installed ( _id TEXT NOT NULL PRIMARY KEY, label TEXT NOT NULL, "
                + "icon TEXT NOT NULL, category TEXT, url TEXT NOT NULL, primary_color TEXT, "
                + "splash_icon TEXT, is_pwa INTEGER )";
        db.execSQL(sql);
    }

    @Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
