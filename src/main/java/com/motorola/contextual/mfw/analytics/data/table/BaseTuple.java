/*
 * Holds the row _id shared by the table tuples and shows it in toString; only the Parcel
 * constructor passes its input up to ParcelableBase.
 */
package com.motorola.contextual.mfw.analytics.data.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.motorola.contextual.mfw.analytics.data.ParcelableBase;

/**
 * Base class for the tuple of each of the tables.
 */
public abstract class BaseTuple extends ParcelableBase {
    
	protected long _id;

	protected BaseTuple() {
		super();
	}

    protected BaseTuple(Parcel in) {
        super(in);
    }
	
	/**
	 * Reads no columns, so _id stays 0; DebugTuple reads its own columns after calling this.
	 */
	public BaseTuple(Cursor input) {
	}
	
	public BaseTuple(ContentValues cv) {
	}

    @Override
    public String toString() {
        return " _id="+_id;
    }

    
}
