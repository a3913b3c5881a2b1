/*
 * Gives shared access to the installed-apps table. One lazily created instance opens a writable
 * database when it is constructed and keeps it in a public field, so other code such as
 * LauncherFragment can run statements on the same connection. Reads map each row back into a
 * LiteApp using the column names that InstalledAppDbHelper creates. Writes turn a LiteApp into
 * ContentValues and replace any row with the same _id inside a transaction.
 */
package com.in.lite.web.app.browser.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.in.lite.web.app.browser.CustomApplication;
import com.in.lite.web.app.browser.reposity.model.LiteApp;

import java.util.ArrayList;
import java.util.List;

/**
 * LiteApp 数据库接口
 */
public class LiteAppDao {
    /**
     * Opened in the constructor and exposed, so callers can start their own transactions on this
     * connection.
     */
    public SQLiteDatabase database;
    public static final String TAG = "LiteAppDao";

    private InstalledAppDbHelper dbHelper;

    public static LiteAppDao getInstance() {
        return LiteAppDao.InstanceHolder.INSTANCE;
    }

    /**
     * Singleton 不依赖于构造函数的锁定
     */
    static final class InstanceHolder {
        /**
         * The JVM initializes InstanceHolder once, on the first getInstance call, so the database
         * opens lazily and only once through this path.
         */
        private static LiteAppDao INSTANCE = new LiteAppDao();
    }

    public LiteAppDao() {
        dbHelper = new InstalledAppDbHelper(CustomApplication.getAppContext());
        // getWritableDatabase runs InstalledAppDbHelper.onCreate when the file does not exist yet,
        // and it does disk work on the thread that first calls getInstance.
        database = dbHelper.getWritableDatabase();
    }

    private static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns the first mapped row, or null when nothing matched or the query failed, since query
     * returns an empty list in both cases.
     */
    private <T> T queryFirst(Class<T> clazz, String table, String conditions, String[] args) {
        List<T> value = query(clazz, table, conditions, args);
        return value.size() > 0 ? value.get(0) : null;
    }

    public final <T> List<T> query(Class<T> clazz, String table, String conditions, String[] args) {
        Cursor cursor = null;
        List<T> rows = new ArrayList<>();
        try {
            // Passing true and null columns runs SELECT DISTINCT over all columns; null conditions
            // and args return the whole table.
            cursor = database.query(true, table, null,
                    conditions, args, null, null, null, null);

            while (cursor != null && cursor.moveToNext()) {
                T object = null;
                if (clazz == LiteApp.class) {
                    // Each column index is looked up by name on every row, so the table's column
                    // order does not matter.
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String label = cursor.getString(cursor.getColumnIndex("label"));
                    String icon = cursor.getString(cursor.getColumnIndex("icon"));
                    String category = cursor.getString(cursor.getColumnIndex("category"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    String primaryColor = cursor.getString(cursor.getColumnIndex("primary_color"));
                    String splashIcon = cursor.getString(cursor.getColumnIndex("splash_icon"));
                    int isPwa = cursor.getInt(cursor.getColumnIndex("is_pwa"));
                    object = (T) new LiteApp(id, label, icon, category,
                            url, primaryColor, splashIcon, isPwa);
                }
                rows.add(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "query: Exception = " + e.toString());
        } finally {
            closeQuietly(cursor);
        }
        return rows;
    }

    private void replace(String table, ContentValues values) {
        database.beginTransaction();
        try {
            // replaceOrThrow removes any row with the same _id and inserts the new values, so a
            // second insert for an id overwrites it; a NOT NULL violation throws here and is only
            // logged.
            database.replaceOrThrow(table, null, values);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, this.hashCode() + "   replace: Exception = " + e);
        } finally {
            // endTransaction commits only when setTransactionSuccessful ran and rolls back
            // otherwise.
            database.endTransaction();
        }
    }

    private static ContentValues toContentValues(LiteApp app) {
        ContentValues values = new ContentValues();

        values.put("_id", app.getId());
        values.put("label", app.getLabel());
        values.put("icon", app.getIcon());
        values.put("category", app.getCategory());
        values.put("url", app.getUrl());
        values.put("primary_color", app.getPrimaryColor());
        values.put("splash_icon", app.getSplashIcon());
        values.put("is_pwa", app.getIsPwa());
        return values;
    }

    public final LiteApp getById(String id) {
        String[] args = new String[]{id};
        // The id is bound as a parameter; for example, getById("abc") runs _id = ? with args
        // ["abc"] and returns that app or null.
        return queryFirst(LiteApp.class, "installed", "_id = ? ", args);
    }

    public final void insert(LiteApp app) {
        // Writes or overwrites the row for the app's id; failures are logged, not thrown.
        replace("installed", toContentValues(app));
    }
}
