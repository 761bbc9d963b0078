/*
 * Drives AnalyticsViewerActivity under Robolectric after logging records through the provider,
 * then checks what the screen shows: row order and text, the record count, the where extra, live
 * updates, the internal-message toggle, the component filter and the options menu. Starting the
 * viewer and reading its screen go through ViewerLauncher, whose start runs AsyncTask work inline
 * and idles the main looper for six seconds of its clock. The main looper's clock only moves when
 * a test calls idle, so each step that posts work is followed by idle before its asserts.
 */
package com.motorola.contextual.mfw.analytics;

import static com.motorola.contextual.mfw.analytics.ViewerLauncher.count;
import static com.motorola.contextual.mfw.analytics.ViewerLauncher.idle;
import static com.motorola.contextual.mfw.analytics.ViewerLauncher.rows;
import static com.motorola.contextual.mfw.analytics.ViewerLauncher.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.motorola.contextual.mfw.R;
import com.motorola.contextual.mfw.analytics.data.provider.AnalyticsDbContentProvider;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsViewerActivityTest {

    /**
     * Carries no extras, so the viewer shows every record with no where filter.
     */
    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN);

    /** Logs a record through the provider, as other apps do. */
    private static void log(String direction, String compkey, String compinstkey, long timestamp) {
        // State is always s, which is why each expected row ends in state=s.
        ContentValues values = new ContentValues();
        values.put("direction", direction);
        values.put("state", "s");
        values.put("compkey", compkey);
        values.put("compinstkey", compinstkey);
        values.put("timestamp", timestamp);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(AnalyticsDbContentProvider.DEBUG_TABLE_URI, values);
    }

    /** Opens the options menu as the menu key does and picks the entry with this title. */
    private static void menu(AnalyticsViewerActivity viewer, String title) {
        // The menu is built fresh by onPrepareOptionsMenu and matched by exact title. The one
        // second of idling lets work posted by the selection run before the caller asserts, and a
        // title not found fails the test.
        Menu menu = new RoboMenu(viewer);
        viewer.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                viewer.onOptionsItemSelected(menu.getItem(i));
                idle(1);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void showsRecordsNewestFirst() {
        log("in", "c1", "i1", 1000L);
        log("internal", "c2", "", 2000L);

        AnalyticsViewerActivity viewer = start(LAUNCH);

        // The record at 2000 comes first, and its empty compinstkey leaves the ciid part out of
        // its text.
        assertEquals(Arrays.asList(
                "internal " + new Timestamp(2000L) + "  cid=c2, state=s",
                "in " + new Timestamp(1000L) + "  cid=c1, ciid=i1, state=s"), rows(viewer));
        assertEquals("( 2 )", count(viewer));
        // A dialog the viewer created while loading is no longer showing once start has idled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void whereExtraFiltersAndAnInvalidOneShowsAll() {
        log("in", "c1", "i1", 1000L);
        log("out", "c2", "i2", 2000L);

        // The where extra with the double-quoted c1 keeps only the c1 record, and the filter
        // button is hidden while a where extra is in use.
        AnalyticsViewerActivity viewer = start(new Intent().putExtra("where", "compkey=\"c1\""));
        assertEquals(1, rows(viewer).size());
        assertTrue(rows(viewer).get(0).endsWith("cid=c1, ciid=i1, state=s"));
        assertEquals(View.GONE, viewer.findViewById(R.id.filter).getVisibility());

        // A clause naming no real column is reported in an alert, and the viewer falls back to all
        // records.
        viewer = start(new Intent().putExtra("where", "nosuchcolumn=1"));
        assertTrue(message().contains("Received invalid where clause 'nosuchcolumn=1"));
        assertEquals(2, rows(viewer).size());
    }

    @Test
    public void followsRecordsInsertedWhileOpen() throws Exception {
        log("in", "c1", "i1", 1000L);
        AnalyticsViewerActivity viewer = start(LAUNCH);
        // the list reads the shown cursor on the main thread, so the requery must run there too
        Cursor shown = ReflectionHelpers.getField(viewer, "dbCursor");
        Thread[] requeriedOn = new Thread[1];
        shown.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                requeriedOn[0] = Thread.currentThread();
            }
        });
        // Replaces the inline executor set by start with one real thread, so the viewer's
        // background work runs off the main thread.
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);

        log("out", "c2", "i2", 2000L);
        // Idles the main looper, then waits up to ten seconds for the background thread to finish.
        // It then idles once more, so results that thread posted back to the main thread are
        // handled before the asserts.
        idle(11);
        background.shutdown();
        background.awaitTermination(10, TimeUnit.SECONDS);
        idle(1);

        // Passes only if the shown cursor's observer fired on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), requeriedOn[0]);
        assertEquals(2, rows(viewer).size());
        assertTrue(rows(viewer).get(0).startsWith("out "));
        assertEquals("( 2 )", count(viewer));
    }

    @Test
    public void toggleHidesThenShowsInternalMessages() {
        log("in", "c1", "i1", 1000L);
        log("internal", "c2", "i2", 2000L);
        AnalyticsViewerActivity viewer = start(LAUNCH);
        View toggle = viewer.findViewById(R.id.toggle_button);

        // The first click hides the internal record and sets the on drawable; the second click
        // brings both rows back with the off drawable.
        toggle.performClick();
        idle(1);
        assertEquals(1, rows(viewer).size());
        assertTrue(rows(viewer).get(0).startsWith("in "));
        assertEquals(R.drawable.on, shadowOf(toggle.getBackground()).getCreatedFromResId());

        // coming back to the viewer requeries the cursors that it manages, so none may be closed
        for (Cursor managed : shadowOf(viewer).getManagedCursors()) {
            assertFalse(managed.isClosed());
        }

        toggle.performClick();
        idle(1);
        assertEquals(2, rows(viewer).size());
        assertEquals(R.drawable.off, shadowOf(toggle.getBackground()).getCreatedFromResId());
    }

    @Test
    public void filtersByTheComponentsChosen() {
        log("in", "c1", "i1", 1000L);
        log("out", "c2", "i2", 2000L);
        AnalyticsViewerActivity viewer = start(LAUNCH);

        viewer.findViewById(R.id.filter).performClick();
        // The filter button starts ComponentFilterActivity for a result, and its intent is
        // replayed here to build that activity.
        Intent filterIntent = shadowOf(viewer).getNextStartedActivityForResult().intent;
        ComponentFilterActivity filter = Robolectric
                .buildActivity(ComponentFilterActivity.class, filterIntent).setup().get();
        ListView list = (ListView) filter.findViewById(R.id.filter_row_data);
        // The two records give four entries, among them i1 and c2.
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // i1 is clicked twice, so only c2 stays chosen
            if ("i1".equals(list.getAdapter().getItem(i))) {
                list.getChildAt(i).performClick();
                list.getChildAt(i).performClick();
            } else if ("c2".equals(list.getAdapter().getItem(i))) {
                list.getChildAt(i).performClick();
            }
        }
        filter.findViewById(R.id.done_button).performClick();
        // Hands the filter's result code and intent back to the viewer, then idles so that the
        // viewer reloads.
        shadowOf(viewer).receiveResult(filterIntent, shadowOf(filter).getResultCode(),
                shadowOf(filter).getResultIntent());
        idle(1);

        assertEquals(1, rows(viewer).size());
        assertTrue(rows(viewer).get(0).contains("cid=c2"));
    }

    @Test
    public void clearDbDeletesAllThenReportsFailureWhenEmpty() {
        log("in", "c1", "i1", 1000L);
        AnalyticsViewerActivity viewer = start(LAUNCH);

        // Clearing a table with one record succeeds, and the list is empty after it reloads;
        // clearing the now empty table then reports failure.
        menu(viewer, "Clear DB");
        assertEquals("All records deleted", ShadowToast.getTextOfLatestToast());
        idle(11);
        assertEquals(0, rows(viewer).size());

        menu(viewer, "Clear DB");
        assertEquals("Delete records FAILED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addTestDataInsertsFourRecordsASet() {
        AnalyticsViewerActivity viewer = start(LAUNCH);

        menu(viewer, "Add test data");
        AlertDialog counts = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first count in the dialog. Its toast reports one record while the list then
        // holds four rows, so one set is four records.
        shadowOf(counts).clickOnItem(0);
        idle(1);
        assertEquals("1 record(s) added", ShadowToast.getTextOfLatestToast());
        idle(11);

        assertEquals(4, rows(viewer).size());
        assertEquals("( 4 )", count(viewer));
    }

    @Test
    public void aboutShowsTheVersionName() {
        AnalyticsViewerActivity viewer = start(LAUNCH);

        menu(viewer, "About");

        // The About message begins with the viewer's title and ends with its version name.
        assertTrue(message().startsWith("Context Analytics Data Viewer"));
        assertTrue(message().endsWith("Version 1.0"));
    }
}
