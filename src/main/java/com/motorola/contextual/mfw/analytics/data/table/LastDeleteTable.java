/*
 * Points the inherited BaseTable insert, fetch, update and delete SQL at the LastDelete table,
 * which is also identified by its content URI.
 */
package com.motorola.contextual.mfw.analytics.data.table;

import android.net.Uri;

import com.motorola.contextual.mfw.analytics.data.DataConstants;

/**
 * Wrapper for the LastDelete table.
 */
public class LastDeleteTable extends BaseTable implements DataConstants{
    
    private static final String TAG = LastDeleteTable.class.getSimpleName();
    
    public static final Uri CONTENT_URI = Uri.parse("content://com.motorola.contextual.analytics/LastDelete");
    
    
    @Override
    public String getTableName() {
        return "LastDelete";
    }

}
