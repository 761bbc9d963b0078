/*
 * Checks the lines the analytics code publishes, read back as log lines under the CheckinEvent
 * tag, for debug records and check-in events inserted through the provider. It also checks how the
 * MaxRecords count in the DebugAnalytics preferences limits stats lines. Date and timezone
 * broadcasts must reset that count, while a time change leaves it alone. Each read returns only
 * the lines published since the previous one, because published clears the log.
 */
package com.motorola.contextual.mfw.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.motorola.contextual.mfw.analytics.data.table.CheckinTable;
import com.motorola.contextual.mfw.analytics.data.table.DebugTable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CheckinHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Mode 0 is private mode; the name and the MaxRecords key must match what the code under test
     * writes, or the count asserts check nothing.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("DebugAnalytics", 0);

    /** What the check-in stand-in published, one line an event. */
    private static List<String> published() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CheckinEvent")) {
            lines.add(item.msg);
        }
        // Clearing here means each call returns only lines logged since the last call.
        ShadowLog.clear();
        return lines;
    }

    /**
     * No timestamp is given, so the provider fills one in.
     */
    private void log(String direction, String compkey) {
        ContentValues values = new ContentValues();
        values.put("direction", direction);
        values.put("state", "Home");
        values.put("compkey", compkey);
        app.getContentResolver().insert(DebugTable.CONTENT_URI, values);
    }

    /**
     * A complete event: tag, version 2, event Launch, and data as a JSON array of KEY and VALUE
     * objects.
     */
    private static ContentValues event(String tag, String data) {
        ContentValues values = new ContentValues();
        values.put("CHECKIN_TAG", tag);
        values.put("CHECKIN_VERSION", "2");
        values.put("CHECKIN_EVENT", "Launch");
        values.put("CHECKIN_EVENT_DATA", data);
        return values;
    }

    @Test
    public void debugRecordsAreCheckedIn() {
        log("In", "com.example");
        List<String> lines = published();
        assertEquals(1, lines.size());
        // Unset columns show as null in the published line, and In comes out lowercased.
        assertTrue(lines.get(0).startsWith("[MOT_CA_DATA_L1 Debug 1.0 pkg=com.motorola.contextual.mfw.analytics] [DebugData direction=in "));
        assertTrue(lines.get(0).contains(" compkey=com.example compinstkey=null fromto=null state=Home requestid=null "));

        log("internal", "com.example");
        // An internal record publishes nothing.
        assertEquals(0, published().size());
    }

    @Test
    public void errorsAndSmartrulesInOutAreStatsCheckedInUntilTheCap() {
        log("error", "com.example");
        log("out", "com.motorola.contextual.smartrules");
        List<String> lines = published();
        // The two records give four lines, with stats lines first and third, and MaxRecords counts
        // both records.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).startsWith("[MOT_CA_STATS_L6 Debug"));
        assertTrue(lines.get(2).startsWith("[MOT_CA_STATS_L6 Debug"));
        assertEquals(2, prefs.getLong("MaxRecords", -1));

        prefs.edit().putLong("MaxRecords", 1200).commit();
        // With the count at 1200, an error record gives only its data line and the count stays the
        // same, so 1200 is at or past the cap.
        log("error", "com.example");
        lines = published();
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).startsWith("[MOT_CA_DATA_L1 Debug"));
        assertEquals(1200, prefs.getLong("MaxRecords", -1));
    }

    @Test
    public void checkinEventIsPublished() {
        assertNotNull(app.getContentResolver().insert(CheckinTable.CONTENT_URI,
                event("MY_TAG", "[{\"KEY\":\"a\",\"VALUE\":\"1\"},{\"KEY\":\"b\",\"VALUE\":\"x y\"}]")));

        // Published as tag, event and version, then each pair as KEY=VALUE in array order; a space
        // inside a value is kept.
        assertEquals("[MY_TAG Launch 2 a=1 b=x y]", published().get(0));
    }

    @Test
    public void checkinEventMissingAKeyOrWithBadJsonPublishesNothing() {
        ContentValues missing = event("MY_TAG", "[]");
        missing.remove("CHECKIN_VERSION");
        // A missing version, an empty tag, unparseable JSON and a pair with no VALUE each make
        // insert return null, and none of them publishes a line.
        assertNull(app.getContentResolver().insert(CheckinTable.CONTENT_URI, missing));
        assertNull(app.getContentResolver().insert(CheckinTable.CONTENT_URI, event("", "[]")));
        assertNull(app.getContentResolver().insert(CheckinTable.CONTENT_URI, event("MY_TAG", "{oops")));
        assertNull(app.getContentResolver().insert(CheckinTable.CONTENT_URI, event("MY_TAG", "[{\"KEY\":\"a\"}]")));

        assertEquals(0, published().size());
    }

    @Test
    public void dateOrTimezoneChangeResetsTheCap() {
        for (String action : new String[] {Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
            prefs.edit().putLong("MaxRecords", 1200).commit();
            // The broadcast reaches its receiver only once the main looper idles.
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, prefs.getLong("MaxRecords", -1));
        }

        prefs.edit().putLong("MaxRecords", 1200).commit();
        // TIME_CHANGED, handed straight to the receiver, leaves the count untouched.
        new DateChangeBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertEquals(1200, prefs.getLong("MaxRecords", -1));
    }
}
