/*
 * Background task that inserts sample rows into the debug table through the content resolver and
 * then shows a toast with the outcome. The constructor turns a menu index into a pass count using
 * the same array that getItems hands to the menu. On the worker thread, doInBackground has
 * fillDbWithTestData queue four fixed rows per pass into a shared list and insert them one by one.
 * It then empties the list. onPostExecute runs on the UI thread with the returned flag and picks
 * the toast text.
 */
package com.motorola.contextual.mfw.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.motorola.contextual.mfw.analytics.data.DataConstants;
import com.motorola.contextual.mfw.analytics.data.provider.AnalyticsDbContentProvider;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Adds test data to the database.Number of records to add to the database is chosen from a
* menu provided by clicking on AddTestData button.
*/

public class AddTestData extends AsyncTask<Cursor, Void, Boolean> implements
        DataConstants {
    
    private static final String TAG = AnalyticsViewerActivity.TAG + ":"
            + AddTestData.class.getSimpleName();

    /**
     * These labels are shown in the menu and also parsed as counts, so each entry must be a
     * decimal integer string. An index outside 0..8 makes the constructor throw
     * ArrayIndexOutOfBoundsException.
     */
    private final static CharSequence[] items = { "1", "5", "10", "50", "100",
            "500", "1000", "5000", "10000" };

    Cursor dataCursor;

    Context mContext;

    /**
     * Staging list of rows waiting to be inserted. fillArrayWithRecords fills it and
     * doInBackground empties it after insertion, so the list is empty again once the task
     * finishes.
     */
    ArrayList<ContentValues> dblistarray = new ArrayList<ContentValues>();

    /**
     * Number of loop passes in fillArrayWithRecords. Each pass queues four rows, so the table
     * gains four times this many rows.
     */
    int numRecordsToAdd;

    /**
     * @param context
     *            - Context for toast
     * @param selectionIndex
     *            - Selected option from AddTestData Menu
     */
    public AddTestData(Context context, int selectionIndex) {

        mContext = context;
        // Example: selectionIndex 3 gives the label "50", which is parsed to 50 passes, or 200
        // rows.
        numRecordsToAdd = Integer.parseInt((String) items[selectionIndex]);

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Boolean doInBackground(Cursor... localCursor) {

        Boolean status = false;
        // Only the first argument is read. Calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        dataCursor = localCursor[0];

        status = fillDbWithTestData(dataCursor);
        // The list is emptied after the inserts, whether they succeeded or failed.
        dblistarray.clear();

        return status;

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Boolean status) {
        // The success message prints numRecordsToAdd, the pass count, not the number of rows
        // inserted.
        if (status)
            Toast.makeText(mContext, numRecordsToAdd + " record(s) added",
                    Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(mContext,
                    "FAILED to insert one or more records", Toast.LENGTH_SHORT)
                    .show();
    }

    public static CharSequence[] getItems() {
        return items;
    }

    /**
     * Test Records to be added
     */
    private ContentValues Record1() {
        // The keys are used as column names of the debug table. Each call builds a new
        // ContentValues, so every queued row is a separate object.
        ContentValues dbvaluesmap = new ContentValues();
        dbvaluesmap.put("direction", "Out");
        dbvaluesmap.put("modekey", "M1");
        dbvaluesmap.put("compkey", "com.motorola.virtualsensor.manager");
        dbvaluesmap.put("compinstkey", "VS1");
        dbvaluesmap.put("fromto", "");
        dbvaluesmap.put("state", "Home");
        return dbvaluesmap;
    }

    private ContentValues Record2() {
        ContentValues dbvaluesmap = new ContentValues();
        dbvaluesmap.put("direction", "IN");
        dbvaluesmap.put("modekey", "M1");
        dbvaluesmap.put("compkey", "com.motorola.virtualsensor.manager");
        dbvaluesmap.put("compinstkey", "VS2");
        dbvaluesmap.put("fromto", "");
        dbvaluesmap.put("state", "6pm");
        return dbvaluesmap;
    }

    private ContentValues Record3() {
        ContentValues dbvaluesmap = new ContentValues();
        dbvaluesmap.put("direction", "INTERNAL");
        dbvaluesmap.put("modekey", "");
        dbvaluesmap.put("compkey", "com.motorola.virtualsensor.manager");
        dbvaluesmap.put("compinstkey", "DVS1");
        dbvaluesmap.put("fromto", "VS1");
        dbvaluesmap.put("state", "Home");
        return dbvaluesmap;
    }

    private ContentValues Record4() {
        ContentValues dbvaluesmap = new ContentValues();
        dbvaluesmap.put("direction", "ERROR");
        dbvaluesmap.put("modekey", "");
        dbvaluesmap.put("compkey", "com.motorola.virtualsensor.manager");
        dbvaluesmap.put("compinstkey", "DVS1");
        dbvaluesmap.put("fromto", "VS1");
        dbvaluesmap.put("state", "Home");
        return dbvaluesmap;
    }

    /**
     * Add test data to an arraylist.
     */
    private void fillArrayWithRecords() {

        // Rows are queued in the fixed order Record1, Record2, Record3, Record4, once per pass.
        // Example: 5 passes queue 20 rows.
        for (int i = 0; i < numRecordsToAdd; i++) {
            dblistarray.add(Record1());
            dblistarray.add(Record2());
            dblistarray.add(Record3());
            dblistarray.add(Record4());
        }

    }

    /**
     * Add test data to the Db
     */
    private boolean fillDbWithTestData(Cursor localCursor) {

        boolean status = true;
        Uri rowUri = null;

        fillArrayWithRecords();

        ListIterator<ContentValues> listIterator = dblistarray.listIterator();

        // Stops at the first insert that returns a null Uri or throws and reports false. Rows
        // inserted before it stay in the table.
        while (listIterator.hasNext()) {
            try {
                // Each row is a separate provider insert, not one batch. A failure partway through
                // leaves the earlier rows in the table.
                rowUri = mContext.getContentResolver().insert(
                        AnalyticsDbContentProvider.DEBUG_TABLE_URI, (listIterator.next()));
                if (rowUri != null)
                    continue;
                else
                    {
                	status = false;
                	break;
                    }
            } catch (Exception exp) {
                exp.printStackTrace();
                status = false;
                break;
            }
        }
        return status;
    }
}
