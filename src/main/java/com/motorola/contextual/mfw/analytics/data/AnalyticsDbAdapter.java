package com.motorola.contextual.mfw.analytics.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the analytics database and holds its schema.
 * <p>
 * The database stays open for the life of the process: each open takes a reference on it and
 * closeDbOnly gives that reference back, so cursors handed out after closeDbOnly keep working.
 */
public class AnalyticsDbAdapter implements DataConstants {

    private static final String TAG = AnalyticsDbAdapter.class.getSimpleName();

    private static final String DATABASE_NAME = "analytics.db";

    private static final int DATABASE_VERSION = 1;

    private static DbHelper sHelper;

    private static class DbHelper extends SQLiteOpenHelper {

        private final Context appContext;

        DbHelper(Context appContext) {
            super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
            this.appContext = appContext;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE debug (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " direction TEXT, timestamp INTEGER, modekey TEXT, compkey TEXT,"
                    + " compinstkey TEXT, fromto TEXT, state TEXT, requestid TEXT,"
                    + " reqstatus TEXT, data TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT)");
            db.execSQL("CREATE TABLE LastDelete (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " timestamp INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only version.
        }
    }

    /**
     * One helper for the application; a new application, as each Robolectric test has, gets its
     * own.
     */
    private static synchronized DbHelper getHelper(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        if (sHelper == null || sHelper.appContext != appContext) {
            sHelper = new DbHelper(appContext);
        }
        return sHelper;
    }

    /**
     * @return the database, open for writing, for the caller identified by tag
     */
    public static SQLiteDatabase openForWrite(Context ctx, String tag) {
        SQLiteDatabase db = getHelper(ctx).getWritableDatabase();
        db.acquireReference();
        Log.d(TAG, "openForWrite " + tag);
        return db;
    }

    /**
     * @return the database, open for reading, for the caller identified by tag
     */
    public static SQLiteDatabase openForRead(Context ctx, String tag) {
        SQLiteDatabase db = getHelper(ctx).getReadableDatabase();
        db.acquireReference();
        Log.d(TAG, "openForRead " + tag);
        return db;
    }

    /**
     * Ends the caller's use of the database without closing it under open cursors.
     */
    public static void closeDbOnly(SQLiteDatabase db, String tag) {
        db.releaseReference();
        Log.d(TAG, "closeDbOnly " + tag);
    }
}
