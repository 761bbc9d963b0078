/*
 * Maps each content URI to a table object by its last path segment and hands insert, query, update
 * and delete to that object together with the provider's context. Nothing is kept between calls:
 * each call builds a fresh table object. A failed insert comes back as a null URI, and a failed
 * query becomes an IllegalArgumentException. Observers of the URI are notified after each
 * successful insert and after every update and delete.
 */
package com.motorola.contextual.mfw.analytics.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.motorola.contextual.mfw.analytics.AnalyticsUtils;
import com.motorola.contextual.mfw.analytics.data.DataConstants;
import com.motorola.contextual.mfw.analytics.data.table.BaseTable;
import com.motorola.contextual.mfw.analytics.data.table.CheckinTable;
import com.motorola.contextual.mfw.analytics.data.table.DebugTable;
import com.motorola.contextual.mfw.analytics.data.table.LastDeleteTable;

/**
 * Serves content://com.motorola.contextual.analytics/&lt;table&gt; through the table classes, so
 * other apps log their debug records and check-in events through it.
 */
public class AnalyticsDbContentProvider extends ContentProvider implements DataConstants {

    public static final Uri DEBUG_TABLE_URI = DebugTable.CONTENT_URI;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Picks the table by the URI's last segment, named as its class is.
     */
    private static BaseTable getTable(Uri uri) {
        String tableName = AnalyticsUtils.adjustTableName(uri.getLastPathSegment());
        // A null adjusted name would make this String switch throw NullPointerException before any
        // case is tried.
        switch (tableName) {
            case "Debug":
                return new DebugTable();
            case "Checkin":
                return new CheckinTable();
            case "LastDelete":
                return new LastDeleteTable();
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getTable(uri).insert(getContext(), values);
        // An id of zero or less counts as a failed insert, so the caller gets null and no observer
        // is notified; an insert naming a column the table lacks ends this way.
        if (id <= 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // Row 1 inserted through the debug URI comes back as that URI with /1 appended.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = getTable(uri).fetchWhere(getContext(), false, projection, selection,
                selectionArgs, sortOrder, 0);
        // A null cursor from the table is turned into an exception, so the calling app sees the
        // failure instead of an empty result.
        if (c == null) {
            throw new IllegalArgumentException("Query failed on " + uri + " where " + selection);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getTable(uri).update(getContext(), values, selection, selectionArgs);
        // Observers are notified even when no row matched; delete below does the same.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = getTable(uri).massDelete(getContext(), selection);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }
}
