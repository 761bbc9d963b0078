package com.motorola.contextual.mfw.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motorola.contextual.mfw.R;
import com.motorola.contextual.mfw.analytics.data.DataConstants;
import com.motorola.contextual.mfw.analytics.data.provider.AnalyticsDbContentProvider;

/**
 * Activity as viewer of the analytics db. Helps in viewing the db easily.
 *
 */
public class AnalyticsViewerActivity extends Activity implements Constants {

    //TAG for logging
    public static final String TAG = AnalyticsViewerActivity.class.getSimpleName();

    // Record ListView
    private ListView recordListView;

    /** Display adapter of DB**/
    private AnalyticsViewAdapter dbAdapter;

    /** Cursor for DB available**/
    private Cursor dbCursor;

    // Viewer Cursor's URI
    private Uri debugTableUri = AnalyticsDbContentProvider.DEBUG_TABLE_URI;

    //Menu to clear DB
    private static final int CLEAR_DB = Menu.FIRST;

    //Menu to add data for test
    private static final int ADD_TEST_DATA = Menu.FIRST + 1;

    //Menu to show about info.
    private static final int ABOUT_INFO = Menu.FIRST + 2;

    // Handle various messages to update display
    private static final int REQUERY_DATA = 2;
    static final int UPDATE_RECORD_COUNTTV = REQUERY_DATA + 1;
    private static final int INVALID_WHERE_CLAUSE = UPDATE_RECORD_COUNTTV + 1;
    private static final int TOGGLE_INTERNAL_MSGS = INVALID_WHERE_CLAUSE + 1;

    //Constants
    private static final int FILTER_RECORDS_REQUEST_CODE = REQUERY_DATA + 289;

    //Filter button
    private ImageButton filterButton;

    // internal msgs
    private ImageButton toggleButton;
    private boolean toggleButtonState = true;

    // Filter WHERE clause
    private String filterWhereClause;

    //Reference to total record count
    private TextView countTV;

    // DB Record Count
    private int dbcount = 0;

    // App Context
    private Context mContext;

    // Progress dialog to show background progress in the UI when launching
    ProgressDialog mLaunchProgress;

    // Progress bar displayed at bottom
    ProgressBar progressBar;

    /**
     * Content Observer to update the viewer's list
     * when any database change.
     */
    private DebugDataContentObserver contentObserver;

    /**
     * Message Handle for various actions.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUERY_DATA:
                    new QueryDBData(mContext).execute(dbCursor);
                    break;
                case UPDATE_RECORD_COUNTTV:
                    countTV.setText(dbtableSize(dbcount));
                    hideProgress();
                    clearLaunchProgress();
                    break;
                case INVALID_WHERE_CLAUSE:
                    showInvalidWhereClause(mContext, (String)msg.obj);
                    break;
                case TOGGLE_INTERNAL_MSGS:
                    new FilterInternalMsgs(mContext, toggleButtonState).execute();
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showLaunchProgress();

        setContentView(R.layout.main);

        new SetupListView(mContext).execute();

        // enable/disable internal msgs button
        addRemoveInternalButtonListener();

        // set up Progress spinner
        setupSpinner();

    } // end of onCreate()

    private void showLaunchProgress() {
        if (mLaunchProgress != null && mLaunchProgress.isShowing()) {
            mLaunchProgress.dismiss();
        }
        mLaunchProgress = ProgressDialog.show(mContext, "", "Launching Viewer.. Please wait", true, true);
    }

    private void clearLaunchProgress() {
        if (mLaunchProgress != null && mLaunchProgress.isShowing()) {
            mLaunchProgress.dismiss();
        }
    }

    /**
     * Set up the bottom progress bar and hide initially
     */
    private void setupSpinner() {
        progressBar = (ProgressBar) findViewById(R.id.progress);  // Find your progress bar
        hideProgress();
    }

    /**
     * Hide the progressBar component
     */
    private void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            if (fadeOut != null) {
                progressBar.startAnimation(fadeOut);
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Show the progressBar component
     */
    private void showProgress() {
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            if (fadeIn != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startAnimation(fadeIn);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestory Called");

        super.onDestroy();
        if (dbCursor != null) {
            dbCursor.close();
        }

        hideProgress();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause Called");
        super.onPause();
        messageHandler.removeMessages(REQUERY_DATA);
        if (contentObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume Called");
        super.onResume();
        if (!messageHandler.hasMessages(REQUERY_DATA)) {
            messageHandler.sendEmptyMessageDelayed(REQUERY_DATA, 5000);
        }
    }

    /**
     * Creates the button to intent Filter search activity.
     *
     * @param isVisible whether the filter button is shown
     */
    private void filterButtonListener(boolean isVisible) {

        ImageButton button = (ImageButton) findViewById(R.id.filter);

        if (!isVisible) {
            button.setVisibility(View.GONE);
        } else {

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchFilterActivity();
                }
            });
        }
    }

    /**
     *  Add the listener for enable/disable internal messages
     */
    private void addRemoveInternalButtonListener() {

        toggleButton = (ImageButton) findViewById(R.id.toggle_button);

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.setBackgroundResource( toggleButtonState ? R.drawable.on : R.drawable.off);
                toggleButtonState = !toggleButtonState;
                toggleButton.setClickable(false);
                new FilterInternalMsgs(mContext, toggleButtonState).execute();
            }
        });
    }

    /**
     * Launches filter activity when search button or menu is selected.
     * Passes filter parameters to ComponentFilterActivity and expect
     * resultant selection parameters for filtering.
     */
    private void launchFilterActivity() {
        Intent intent = new Intent(this, ComponentFilterActivity.class);

        // Pass existing or default filter parameters
        intent.putExtra(Intent.EXTRA_TEXT, filterWhereClause);
        startActivityForResult(intent, FILTER_RECORDS_REQUEST_CODE);
    }


    /**
     * An implementation class of {@link AsyncTask} to query the database
     * and display the contents on the screen in the background.
     *
     */
    private class SetupListView extends AsyncTask<Void, Void, Boolean> implements DataConstants {

        private final String TAG = AnalyticsViewerActivity.TAG + ":" + QueryDBData.class.getSimpleName();
        //User provided WHERE clause
        String whereClause = null;
        Context mContext;

        public SetupListView(Context lContext) {
            mContext = lContext;
        }

        @Override
        protected void onPreExecute() {
            recordListView = (ListView) findViewById(R.id.db_row_data);
        }

        @Override
        protected Boolean doInBackground(Void... unused) {
            String sortOrder = "_id DESC";
            boolean status = false;

            Intent recvdIntent = AnalyticsViewerActivity.this.getIntent();
            whereClause = AnalyticsUtils.getWhereClauseFromIntent(recvdIntent);
            try {
                //Get the database with user provided WHERE clause
                dbCursor = getContentResolver().query(
                        debugTableUri,
                        null, // The columns to return for each row
                        whereClause, // Selection criteria
                        null, // no Selection args
                        sortOrder);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = INVALID_WHERE_CLAUSE;
                msg.obj = whereClause;
                messageHandler.sendMessageDelayed(msg, 500);

                //Get the complete database
                dbCursor = getContentResolver().query(
                        debugTableUri,
                        null, // The columns to return for each row
                        null, // Selection criteria
                        null, // no Selection args
                        sortOrder);
            } finally {
                if (dbCursor != null) {
                    status = true;
                }
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            if (status) {

                if (whereClause != null) {
                    filterButtonListener(false);
                    AnalyticsViewerActivity.this.filterWhereClause = whereClause;
                } else {
                    filterButtonListener(true);
                }
                // Allow Activity to manage the dbCursor..
                startManagingCursor(dbCursor);

                // Create a new DB adapter.
                dbAdapter = new AnalyticsViewAdapter(AnalyticsViewerActivity.this,
                    dbCursor, messageHandler);
                recordListView.setAdapter(dbAdapter);

                //Display the the total record count.
                countTV = (TextView) findViewById(R.id.record_count);

                filterButton = (ImageButton) findViewById(R.id.filter);

                dbcount = dbCursor.getCount();
                countTV.setText(dbtableSize(dbcount)); // display record count
                if (dbcount == 0) {
                    messageHandler.sendEmptyMessageDelayed(UPDATE_RECORD_COUNTTV, 500);
                }
            } else {
                Log.w(TAG, "Unable to query database for URI - " + debugTableUri);
            }



            if (contentObserver == null) {
                // create the observer for DB updates
                contentObserver = new DebugDataContentObserver(mContext, messageHandler);
            }
        }
    }

    /**
     * An implementation class of {@link AsyncTask} to requery the database
     * and update the contents on the screen.
     *
     */
    private class QueryDBData extends AsyncTask<Cursor,  Void, Boolean> implements DataConstants {

        private final String TAG = AnalyticsViewerActivity.TAG + ":" + QueryDBData.class.getSimpleName();
        Context mContext;

        public QueryDBData(Context lContext) {
            mContext = lContext;
        }

        @Override
        protected void onPreExecute() {
                //un-register the content observer while requerying
                if (contentObserver != null) {
                    mContext.getContentResolver().unregisterContentObserver(contentObserver);
                }
        }

        @Override
        protected Boolean doInBackground(Cursor... cursor) {

            boolean status = false;
            Cursor localCursor = cursor[0];
            if (localCursor != null && !localCursor.isClosed()) {
                status = true;
            }

            return status;
        }

        @Override
        protected void onPostExecute(Boolean status) {

            // Requery here, on the thread that the list reads the cursor from.
            if (status && dbCursor.requery()) {
                // Update the record count when the requery changed it.
                if (dbcount != dbCursor.getCount()) {
                    // show progress bar
                    showProgress();

                    // Update the db record count
                    messageHandler.sendEmptyMessageDelayed(UPDATE_RECORD_COUNTTV, 500);
                    dbcount = dbCursor.getCount(); // get new db count
                    countTV.setText(dbtableSize(dbcount));
                    dbAdapter.notifyDataSetChanged();
                }
            }

            if (contentObserver != null) {
                //re-register the content observer after requerying
                mContext.getContentResolver().registerContentObserver(debugTableUri, true, contentObserver);
            }
        }
    }

    /**
     * An implementation class of {@link AsyncTask} to query the database
     * and remove the records with internal messages or
     * display the contents on the screen in the background.
     *
     */
    private class FilterInternalMsgs extends AsyncTask<Void,  Void, Boolean> implements DataConstants {

        private final String TAG = AnalyticsViewerActivity.TAG + ":" + QueryDBData.class.getSimpleName();
        boolean state = false;
        Cursor localCursor = null;
        Context mContext;

        public FilterInternalMsgs(Context lContext, boolean state) {
            mContext = lContext;
            this.state = state;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected Boolean doInBackground(Void... unused) {

            Boolean status = false;
            String modifiedWhereClause;
            String itmWhereClause = null;

            if (!state) {
                itmWhereClause = "(direction!=\"internal\")";
            }

            if ((filterWhereClause != null) && (filterWhereClause.length() >= 5)) {
                if (itmWhereClause == null) {
                    modifiedWhereClause = filterWhereClause;
                } else {
                    modifiedWhereClause = "(" + filterWhereClause + ")AND" + itmWhereClause;
                }

            } else {
                modifiedWhereClause = itmWhereClause;
            }

            String sortOrder = "_id DESC";

            //Query the data base with sort order and on specific record or on entire database.
            Cursor dataCursor = getContentResolver()
            .query(debugTableUri, null, modifiedWhereClause, null, sortOrder);

            if (dataCursor != null) {
                status = true;
                localCursor = dataCursor;
            }

            return status;
        }

        @Override
        protected void onPostExecute(Boolean status) {

            if (status) {
                updateView(localCursor);
            } else {
                Log.w(TAG, "Unable to query database for URI - " + debugTableUri);
                hideProgress();
            }
        }

        /**
         * Update the viewer with the new cursor.
         * @param cursor the new cursor to display
         */
        private void updateView(Cursor cursor) {

            // invalidate the the existing adapter
            dbAdapter.notifyDataSetInvalidated();

            //de-register the content observer
            mContext.getContentResolver().unregisterContentObserver(contentObserver);

            // close the old cursor, which the activity must no longer requery
            stopManagingCursor(dbCursor);
            dbCursor.close();
            dbCursor = cursor;

            // remove all the view in Layout
            recordListView.removeAllViewsInLayout();

            // Allocating the new adapter and set to List view
            dbAdapter = new AnalyticsViewAdapter(AnalyticsViewerActivity.this,
            dbCursor, messageHandler);
            recordListView.setAdapter(dbAdapter);

            // update the record count
            messageHandler.sendEmptyMessageDelayed(UPDATE_RECORD_COUNTTV, 500);
            dbcount = dbCursor.getCount();
            countTV.setText(dbtableSize(dbcount));

            // notify to adapter for content change
            dbAdapter.notifyDataSetChanged();

            // re-register the content observer
            mContext.getContentResolver().registerContentObserver(debugTableUri, true, contentObserver);

            // enable the internal button
            toggleButton.setClickable(true);
        }
    }

    /**
     * Formats the table record count for display.
     *
     * @param length record count
     * @return the count wrapped in parentheses
     */
    private String dbtableSize(int length) {
        return "( " + length + " )";
    }

    /**
     * Override Menu Creator to launch additional options (Menu).
     *
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(0, CLEAR_DB, 0, R.string.clear_db).setIcon(android.R.drawable.ic_menu_delete);
        menu.add(0, ADD_TEST_DATA, 0, R.string.add_test_data).setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, ABOUT_INFO, 0, R.string.about).setIcon(android.R.drawable.ic_menu_info_details);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case CLEAR_DB:
                new ClearDb(mContext).execute(dbCursor);
                break;
            case ADD_TEST_DATA:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select records to insert");
                builder.setItems(AddTestData.getItems(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        new AddTestData(mContext, item).execute(dbCursor);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case ABOUT_INFO:
                showAbout(mContext);
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if ((requestCode == FILTER_RECORDS_REQUEST_CODE) && (resultCode != 0)) {
            String  filterWhereClause = intent.getStringExtra(Intent.EXTRA_TEXT);
            if ( (this.filterWhereClause != null ) && (filterWhereClause != null)) {
               if ( !this.filterWhereClause.equals(filterWhereClause)) {
                   this.filterWhereClause = filterWhereClause;
                   messageHandler.sendEmptyMessage(TOGGLE_INTERNAL_MSGS);
               }
            } else if ( (this.filterWhereClause == null) && (filterWhereClause != null)) {
                 this.filterWhereClause = filterWhereClause;
                 messageHandler.sendEmptyMessage(TOGGLE_INTERNAL_MSGS);
            }
        }
    }

    private void showAbout(Context context) {
        String data = "Context Analytics Data Viewer \n\nVersion ";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            data += pInfo.versionName;
            AnalyticsUtils.showOkDialog(context, data );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showInvalidWhereClause(Context mContext, String whereClause) {

        String data = " Received invalid where clause '" + whereClause + "\n";
        data += "Showing entire contents of the debug data";
        AnalyticsUtils.showOkDialog(mContext, data );
    }

    /**
         * Content observer to listen for DB changes. If a change occurs,
         * the events log is re-synced.
         *
         */
        private static class DebugDataContentObserver extends ContentObserver {

            long lastOnChangeTime = 0;
            int timeDiff = 0;
            Handler localHandler;
            Context localContext;

            public DebugDataContentObserver(Context context, Handler mHandler) {
                super(mHandler);
                localHandler = mHandler;
                localContext = context;
                lastOnChangeTime = System.currentTimeMillis();
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (localHandler != null) {

                localHandler.removeMessages(REQUERY_DATA);

                long currentTime = System.currentTimeMillis();

                timeDiff += (currentTime - lastOnChangeTime);
                if (timeDiff > 5000) {
                    localHandler.sendEmptyMessage(REQUERY_DATA);
                    timeDiff = 0;
                } else {
                    localHandler.sendEmptyMessageDelayed(REQUERY_DATA, 5000);
                }
                //Un-register the content observer and re-register after update.
                localContext.getContentResolver().unregisterContentObserver(this);
                lastOnChangeTime = currentTime;
            }

        }
    }
}
