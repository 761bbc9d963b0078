package com.motorola.contextual.mfw.analytics;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.motorola.contextual.mfw.R;
import com.motorola.contextual.mfw.analytics.data.provider.AnalyticsDbContentProvider;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the viewer as the phone's launcher does, with Robolectric as the Android host, and
 * prints what its screen then shows. Not a test: run it with
 * mvn test -Dtest=ViewerLauncher [-Drecords=FILE]
 * where FILE holds records, one a line, as column=value pairs separated by '|', that are first
 * inserted through the provider's debug URI as other apps insert them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerLauncher {

    @Test
    public void start() throws Exception {
        String records = System.getProperty("records");
        if (records != null && !records.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(records))) {
                if (!line.trim().isEmpty()) {
                    insert(line);
                }
            }
        }
        AnalyticsViewerActivity viewer = start(new Intent(Intent.ACTION_MAIN));
        System.out.println(count(viewer));
        for (String row : rows(viewer)) {
            System.out.println(row);
        }
    }

    private static void insert(String line) {
        ContentValues values = new ContentValues();
        for (String pair : line.split("\\|")) {
            int eq = pair.indexOf('=');
            values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(AnalyticsDbContentProvider.DEBUG_TABLE_URI, values);
    }

    /** Starts the viewer with the given intent and lets it load. */
    static AnalyticsViewerActivity start(Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AnalyticsViewerActivity viewer = Robolectric
                .buildActivity(AnalyticsViewerActivity.class, intent).setup().get();
        idle(6);
        return viewer;
    }

    /** Runs the main looper for the given seconds of its clock. */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String count(AnalyticsViewerActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.record_count)).getText().toString();
    }

    /** Each row as the list shows it: direction, timestamp and record text. */
    static List<String> rows(AnalyticsViewerActivity viewer) {
        ListView list = (ListView) viewer.findViewById(R.id.db_row_data);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.datadirection) + " " + text(row, R.id.timestamp) + " "
                    + text(row, R.id.datarecord));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
