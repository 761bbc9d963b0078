package com.motorola.contextual.mfw.analytics;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.motorola.contextual.mfw.analytics.data.provider.AnalyticsDbContentProvider;

/**
 * AsyncTask for background thread doing delete of all records from Database while main thread does IO
 */
public class ClearDb extends AsyncTask<Cursor, Void, Boolean> implements Constants {
	private static final String TAG = AnalyticsViewerActivity.TAG + ":" + ClearDb.class.getSimpleName();
	Context mContext;
	Cursor dataCursor;
	
	/**
	 * Constructor for this class
	 * @param context Context of Activity where this object is called from
	 */
	public ClearDb(Context context) {
		mContext = context;
	}
	
	/**
	 * Deletes all records in background thread
	 * @param cursors uses Cursor varargs as this method is used by executeOnExecutor function which
	 *            needs varargs placement of same type
	 */
	@Override
	protected Boolean doInBackground(Cursor... cursors) {
		Boolean status = false;
		// Only the first cursor is read. An empty table skips the delete and leaves the status
		// false.
		dataCursor = cursors[0];
		if (dataCursor.getCount() != 0) {
			status = deleteAllDbRecords(dataCursor);
		}
		return status;
	}
	
	/**
	 * Displays toast message once all records are deleted from the database.
	 * @param status Pass as true is records deleted are more than 0 and false otherwise
	 */
	@Override
	protected void onPostExecute(Boolean status) {
		// Runs on the main thread, so the Toast is shown here. An already empty table reports
		// "Delete records FAILED".
		if (status) {
			Toast.makeText(mContext, "All records deleted", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "Delete records FAILED", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Deletes all records in database
	 * @param cursor Pointer to database
	 * @return true if records deleted are more than zero and false otherwise
	 */
	private boolean deleteAllDbRecords(Cursor cursor) {
		boolean status = false;
		// The selection "1" matches every row, so the whole debug table is removed.
		int rows_deleted = mContext.getContentResolver().delete(AnalyticsDbContentProvider.DEBUG_TABLE_URI, "1", null);
		if (rows_deleted > 0) {
			status = true;
		}
		return status;
	}
}
