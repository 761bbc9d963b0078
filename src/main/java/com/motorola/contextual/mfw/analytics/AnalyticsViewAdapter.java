package com.motorola.contextual.mfw.analytics;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.motorola.contextual.mfw.R;
import com.motorola.contextual.mfw.analytics.data.table.DebugTuple;

import java.sql.Timestamp;

/**
 * Adapter handles the scroll of the list item in debug view.It returns the view
 * (i.e.,the data that is displayed in debug view) for every database record
 * that is being accessed, and notifies the handler on every scroll.
 * 
 */
public class AnalyticsViewAdapter extends BaseAdapter implements Constants {

    private static final String TAG = AnalyticsViewAdapter.class
            .getSimpleName();

    private Context mContext;

    /**
     * Database Cursor to access data
     */
    private Cursor dbCursor;

    private Handler messageHandler;

    /*
     * Adapter Constructor
     */
    public AnalyticsViewAdapter(Context c, Cursor cursor, Handler handler) {

        this.mContext = c;
        this.dbCursor = cursor;
        this.messageHandler = handler;
    }

    /**
     * Returns the number of records in the cursor, 0 if it is missing or closed
     */
    @Override
    public int getCount() {
        int numRec = 0;
        // A missing or closed cursor counts as zero rows. An exception from getCount also leaves
        // zero, so the list shows empty rather than failing.
        if (null != dbCursor && !dbCursor.isClosed()) {
            try {
                numRec = dbCursor.getCount();
            } catch (Exception exp) {
            }
        }
        return numRec;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {

        return dbCursor.moveToPosition(position) ? new DebugTuple(dbCursor) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This function is called when ever user scrolls the list. This returns the
     * view(data from db) for every db record being accessed .Data is set to
     * ListView in Adapter.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View localView = convertView;
        if (null == localView) {

            LayoutInflater li = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent, so the layout's root parameters are not applied by the
            // inflater.
            localView = li.inflate(R.layout.one_line_row, null);
        }

        try {
        	//Get the particular db record using dbcursor pointer and display it to the user
            dbCursor.moveToPosition(position);
            DebugTuple dbtabletuple = new DebugTuple(dbCursor);
            TextView dirTV = (TextView) localView
                    .findViewById(R.id.datadirection);
            dirTV.setText(dbtabletuple.getDirection());
            TextView timestampTV = ((TextView) localView
                    .findViewById(R.id.timestamp));
            // Timestamp takes milliseconds since the epoch and prints as yyyy-mm-dd hh:mm:ss.f.
            timestampTV.setText(new Timestamp(dbtabletuple.getTimeStamp())
                    .toString());
            TextView fullrecTV = ((TextView) localView
                    .findViewById(R.id.datarecord));
            // true drops fields that are null or empty from the shown line.
            fullrecTV.setText(AnalyticsUtils.tupleToString(dbtabletuple, true));

        } catch (Exception exp) {
            // A failed bind is only logged. The row is still returned and the scroll message is
            // still sent.
            exp.printStackTrace();
        }
        // Send a delayed scroll message to the handler on every scroll of the list,
        // replacing any pending one.

        messageHandler.removeMessages(AnalyticsViewerActivity.UPDATE_RECORD_COUNTTV);
        // Because the pending message is removed first, the message arrives only 500 ms after the
        // last getView call, once scrolling pauses.
        messageHandler.sendEmptyMessageDelayed(AnalyticsViewerActivity.UPDATE_RECORD_COUNTTV,
                500L);

        return localView;
    }
}
