/*
 * Exercises the provider through the application's ContentResolver. It covers inserting debug
 * records and the checks on their direction and state, and insert, update, query and delete on the
 * LastDelete table. It also covers the change notifications those calls send, the failure paths,
 * and a DebugTuple round trip through a Parcel. Each test starts from an empty database, so the
 * first row inserted gets id 1.
 */
package com.motorola.contextual.mfw.analytics.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.motorola.contextual.mfw.analytics.data.table.DebugTable;
import com.motorola.contextual.mfw.analytics.data.table.DebugTuple;
import com.motorola.contextual.mfw.analytics.data.table.LastDeleteTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDbContentProviderTest {

    private final ContentResolver resolver =
            RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Takes names and values in alternating order, all stored as strings; an odd count throws on
     * the missing last value.
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    @Test
    public void storesADebugRecordWithDefaultTimestampAndLowercaseDirection() {
        long before = System.currentTimeMillis();
        Uri row = resolver.insert(DebugTable.CONTENT_URI, values("direction", "IN", "state", "Home"));

        assertEquals("content://com.motorola.contextual.analytics/debug/1", row.toString());
        Cursor c = resolver.query(DebugTable.CONTENT_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        DebugTuple tuple = new DebugTuple(c);
        // Inserted as IN, the direction is stored lowercase.
        assertEquals("in", tuple.getDirection());
        // No timestamp was given, so the stored one must fall between the clock reads taken before
        // the insert and after the query.
        assertTrue(tuple.getTimeStamp() >= before && tuple.getTimeStamp() <= System.currentTimeMillis());
    }

    @Test
    public void rejectsMissingOrInvalidDirectionAndInOutWithoutState() {
        // A missing direction, an unknown direction and an out record without state each throw. An
        // internal record needs no state, and the single stored row shows that the rejected
        // inserts left nothing behind.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(DebugTable.CONTENT_URI, values("state", "Home")));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(DebugTable.CONTENT_URI, values("direction", "up", "state", "Home")));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(DebugTable.CONTENT_URI, values("direction", "Out")));
        assertNotNull(resolver.insert(DebugTable.CONTENT_URI, values("direction", "internal")));
        assertEquals(1, resolver.query(DebugTable.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void readsChangesAndDeletesRecordsAndNotifiesObservers() {
        Uri row = resolver.insert(LastDeleteTable.CONTENT_URI, values("timestamp", "5"));
        assertEquals("content://com.motorola.contextual.analytics/LastDelete/1", row.toString());

        // The timestamp goes in as the string 5 and, after the update to 6, reads back as a long.
        assertEquals(1, resolver.update(LastDeleteTable.CONTENT_URI, values("timestamp", "6"), "_id=?", new String[] {"1"}));
        Cursor c = resolver.query(LastDeleteTable.CONTENT_URI, new String[] {"timestamp"}, null, null, "");
        assertEquals(6, c.getLong(0));

        // The selection here carries its own leading WHERE.
        assertEquals(1, resolver.delete(LastDeleteTable.CONTENT_URI, " WHERE _id=1", null));
        assertEquals(0, resolver.query(LastDeleteTable.CONTENT_URI, null, null, null, null).getCount());
        // Insert, update and delete each notify once, and the queries add no notifications.
        assertEquals(3, shadowOf(resolver).getNotifiedUris().size());

        // a failed insert gives no row, and a failed query reaches the caller
        assertNull(resolver.insert(LastDeleteTable.CONTENT_URI, values("nosuchcolumn", "1")));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(DebugTable.CONTENT_URI, null, "nosuchcolumn=1", null, null));
        // Deleting from an empty debug table with no selection returns 0.
        assertEquals(0, resolver.delete(DebugTable.CONTENT_URI, null, null));
    }

    @Test
    public void tupleComesBackFromAParcel() {
        // Every text column gets a distinct value, so the equality check covers each field after
        // the round trip.
        String[] columns = {"direction", "modekey", "compkey", "compinstkey", "fromto", "state",
            "requestid", "reqstatus", "data", "data2", "data3", "data4", "data5"};
        ContentValues record = new ContentValues();
        for (String column : columns) {
            record.put(column, column.equals("direction") ? "out" : column + "-value");
        }
        resolver.insert(DebugTable.CONTENT_URI, record);
        DebugTuple tuple = new DebugTuple(resolver.query(DebugTable.CONTENT_URI, null, null, null, null));

        Parcel parcel = Parcel.obtain();
        tuple.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset before reading.
        parcel.setDataPosition(0);

        assertEquals(tuple, DebugTuple.CREATOR.createFromParcel(parcel));
    }
}
