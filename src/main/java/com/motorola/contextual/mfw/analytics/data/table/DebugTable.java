package com.motorola.contextual.mfw.analytics.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.motorola.contextual.mfw.analytics.CheckinHelper;
import com.motorola.contextual.mfw.analytics.data.DataConstants;

/**
 * Wrapper on top of the debug table.
 * <p>
 * Handles the normal sqlite interactions.
 * <p>
 * In addition to that ensures that in, out and error data is checked in
 * using CheckinHelper.
 * 
 */

public class DebugTable extends BaseTable implements DataConstants {

    private static final String TAG = DebugTable.class.getSimpleName();

    public static final Uri CONTENT_URI = Uri.parse("content://com.motorola.contextual.analytics/debug");

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTableName() {
        return "debug";
    }

    /**
     * Inserts the debug information to the debug table and checks it in
     * when the direction is in, out or error.
     * 
     * @param ctx
     *            Context object.
     * @param cv
     *            Content values to be inserted.
     * @return the row id, 1 in production mode, or -1 on failure
     */
    @Override
    public long insert(Context ctx, ContentValues cv) {

        long ret;

        // Built before the timestamp default and the lowercasing below, so it keeps the caller's
        // values. Only its component key is read later.
        DebugTuple dataTuple = new DebugTuple(cv);

        // Set the timestamp automatically generated..
        if (!cv.containsKey("timestamp")) {
            cv.put("timestamp", System.currentTimeMillis());
        }

        // This field cannot be null, for whatever reason
        String dir;
        if (!cv.containsKey("direction")) {
            String errorString = "direction field missing!!";
            // A missing direction throws instead of returning -1.
            throw(new IllegalArgumentException(errorString));
        } else {
            dir = cv.getAsString("direction");
            if (!DebugTuple.isDirectionValid(dir)) {
                String errorString = "Invalid data for field direction";
                errorString += " , expecting one of in,out,internal,error";
                throw(new IllegalArgumentException(errorString));
            } else {
                // The stored value is lowercase, but dir keeps the caller's case. The DebugTuple
                // checks lowercase it themselves.
                cv.put("direction", dir.toLowerCase());
            }
        }

        // This field cannot be null, for whatever reason
        if (!cv.containsKey("state")) {
            // State is required only for in and out, not for internal or error.
            if (DebugTuple.isDirectionInOut(dir)) {
                String errorString = "state field needs to be filled for direction " + dir;
                throw(new IllegalArgumentException(errorString));
            }
        }

        // In production mode nothing is written to the database. A result of 1 still lets the
        // checkins below run.
        if (PRODUCTION_MODE) {
            ret = 1;
        } else {
            ret = super.insert(ctx, cv);
        }

        // Internal records are never checked in.
        if (ret > 0 && DebugTuple.isDirectionCheckinReady(dir)) {

            /* Checking stats for only ONE component which causes overflow */

            if(DebugTuple.isDirectionError(dir)||
                    (DebugTuple.isDirectionInOut(dir) && "com.motorola.contextual.smartrules".equals(dataTuple.getComponentKey())) ) {
                // This counter persists across calls and caps stats checkins at 1200. Error
                // records and smartrules in/out records share the cap, and nothing here resets it.
                SharedPreferences settings = ctx.getSharedPreferences("DebugAnalytics", Context.MODE_PRIVATE);
                long maxRecords = settings.getLong("MaxRecords", 0);
                if(maxRecords < 1200L) {
                    // A fresh tuple is built here so it carries the default timestamp and the
                    // lowercase direction.
                    CheckinHelper.checkin(ctx, CheckinHelper.CheckinType.MOT_CA_STATS_L6, new DebugTuple(cv));
                    maxRecords++;
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putLong("MaxRecords", maxRecords);
                    editor.commit();
                } else{
                    Log.i(TAG, "Reached the Max Limit");
                }
            }
            // The data checkin runs for every in, out or error record, whether or not the stats
            // cap has been reached.
            CheckinHelper.checkin(ctx, CheckinHelper.CheckinType.MOT_CA_DATA_L1, new DebugTuple(cv));
        }
        return ret;
    }
}
