package com.motorola.contextual.mfw.analytics.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.motorola.contextual.mfw.analytics.CheckinHelper;
import com.motorola.contextual.mfw.analytics.data.DataConstants;

/**
 * Table for checkin.
 * Its main purpose is to redirect the checkin
 * request sent via insert to table/provider calls
 * to CheckinHelper modules
 *
 */
public class CheckinTable extends BaseTable implements DataConstants{
    private static final String TAG = CheckinTable.class.getSimpleName();
    
    /**
     * Common content uri by which this table can be identified.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.motorola.contextual.analytics/checkin");
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getTableName() {
        return "checkin";
    }

    /**
     * {@inheritDoc}
     */
	@Override
	public long insert(Context ctx, ContentValues cv) {
		long ret = -1;

		// Nothing is written to the checkin table; the values go to CheckinHelper instead.
		boolean isCheckedIn = CheckinHelper.checkin(ctx, CheckinHelper.CheckinType.VIA_PROVIDER, cv);
		
		if (isCheckedIn) {
			// 1 is only a success flag, not a row id.
			ret = 1;
		}
		
		return ret;
	}

}
