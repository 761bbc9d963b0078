package com.motorola.contextual.mfw.analytics.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.motorola.contextual.mfw.analytics.AnalyticsUtils;
import com.motorola.contextual.mfw.analytics.data.AnalyticsDbAdapter;
import com.motorola.contextual.mfw.analytics.data.DataConstants;

/**
 * Base class for all the common operations to be done on a table/Uri.
 */
public abstract class BaseTable implements DataConstants{
    
    private static final String TAG = DebugTable.class.getSimpleName();

    /**
     * Returns the table name associated with this table.
     * 
     * @return Table name associated with this table.
     */
    public abstract String getTableName();
    
    
    /**
     * Creates a new record in the database and returns the _id of the row
     * if the insertion is successful. When the insertion is not successful
     * then -1 is returned.
     * 
     * @param ctx context object
     * @param cv ContentValues to be inserted into the table.
     * @return the _id of the row, or -1 if the insertion failed.
     */
	public long insert(Context ctx, ContentValues cv) {
		// Stays -1 when insertOrThrow throws, so callers see a failed insert as -1 instead of an
		// exception.
		long ret = -1;

		SQLiteDatabase db = AnalyticsDbAdapter.openForWrite(ctx, TAG+".0");
		try {
			ret = db.insertOrThrow(getTableName(), null, cv);
		} catch (Exception e) {
            Log.e(TAG, ".insert failed, values="+cv.toString());
            e.printStackTrace();
		} finally {
		    if (db != null) {
			    AnalyticsDbAdapter.closeDbOnly(db, TAG+".0");
			}
        }

		return ret;
	}
    
	/**
	 * Fetches the details from the database for the select query built
	 * using its arguments.
	 * 
	 * @param mCtx context object
	 * @param isClose only logged
	 * @param projection Set of columns for which the data needs to be fetched
	 * @param whereClause Where clause for the select query
	 * @param selectionArgs arguments for the where clause
	 * @param sortOrder Column names or parameters that needs to be used for sorting the rows
	 * fetched from the table,
	 * @param maxRecords  the max number of records to be retrieved. 
	 * @return Cursor object containing the result set
	 */
	public Cursor fetchWhere(Context mCtx, boolean isClose, String[] projection, String whereClause,
			String[] selectionArgs, String sortOrder, int maxRecords) {
		Cursor c = null;
	
		SQLiteDatabase db = AnalyticsDbAdapter.openForRead(mCtx, TAG+".6");
        try {
            // An empty column list becomes "SELECT *" in the overload below.
            c = fetchWhere(db, AnalyticsUtils.toCommaDelimitedString(projection, false), 
            		whereClause, selectionArgs, sortOrder, maxRecords);
        } catch (Exception e) {
            // Any failure is swallowed, so callers get a null cursor instead of an exception.
            e.printStackTrace();
        } finally {
            Log.i(TAG, ".fetch where 6 - close=" + isClose);
            if (db != null) {
                AnalyticsDbAdapter.closeDbOnly(db, TAG+".6");
            }
        }
        return c;
	}
	
	/**
	 * Fetches the details from the database for the select query built
	 * using its arguments.
	 * 
	 * @param dDb database object
	 * @param commaDelimColumns Set of columns for which the data needs to be fetched delimited by ,
	 * @param whereClause Where clause for the select query
	 * @param selectionArgs arguments for the where clause
	 * @param sortOrder Column names or parameters that needs to be used for sorting the rows
	 * fetched from the table, an empty value sorts by _id
	 * @param maxRecords the max number of records to be retrieved. 
	 * @return Cursor object containing the result set
	 */
	protected Cursor fetchWhere(SQLiteDatabase dDb, String commaDelimColumns, String whereClause,
			String[] selectionArgs, String sortOrder, int maxRecords) {
		String sql;

		// Get the sql ready
		if (commaDelimColumns == null || commaDelimColumns.length() < 1) {
			sql = "SELECT "+ "* ";
		} else {
			sql = "SELECT "+ commaDelimColumns;
		}
		sql += " FROM "	+ getTableName();

		if (whereClause != null) {
			// A clause of 3 or fewer trimmed characters, or one already containing " WHERE ", is
			// appended as is and must bring its own leading space. For example "_id=5" becomes "
			// WHERE _id=5".
			if (whereClause.trim().length() > 3 && whereClause.indexOf(" WHERE ") < 0 ) {
				sql += " WHERE "+whereClause;	
			} else {
				sql += whereClause;
			}
		}

		// A null sort order adds no ORDER BY, and an empty one sorts by _id.
		if (sortOrder != null) {
		    
			if(sortOrder.length() > 0) { //sorting order is set
			    
			    // A value that already holds " ORDER BY " is appended unchanged and needs its own
			    // leading space.
			    if(sortOrder.indexOf(" ORDER BY ") > -1) {
			        //order by already set
			        sql += sortOrder;
			    } else {
			        //append order by to sorting order set
			        sql += " ORDER BY ";
			        sql+=sortOrder;
			    }
			    
			} else { //it has to be length 0 - default sort order
				sql += " ORDER BY _id";
			}		
		} 

		// Zero or a negative value means no LIMIT.
		if (maxRecords > 0)
		    sql += " LIMIT " + maxRecords;
		
		Log.d(TAG, "fetchWhere sql="+sql);
		Cursor c = dDb.rawQuery(sql, selectionArgs);

		if (c != null) {
			// The cursor is returned on its first row, so callers must read that row before
			// calling moveToNext or it is skipped.
			c.moveToFirst();
			Log.i(TAG, "Cursor ,  getCount()="+
					c.getCount());
		}
	
		return c;
	}
	
	/**
	 * Updates the records of this table matching the where clause.
	 * 
	 * @return number of rows updated
	 */
	public synchronized int update(Context ctx, ContentValues cv,
	            String whereClause, String[] selArgs) {
        int updatedRecordCnt = 0;
		SQLiteDatabase db = AnalyticsDbAdapter.openForWrite(ctx, TAG+".45");
		try {
		    	updatedRecordCnt =  db.update (getTableName(), cv, whereClause, selArgs);
		} catch(Exception e) {
		    // On failure the count stays 0.
		    Log.e(TAG, e.toString());
		    e.printStackTrace();
		} finally {
		    if (db != null) {
		        AnalyticsDbAdapter.closeDbOnly(db, TAG+".45");
		    }
		}
		
		return updatedRecordCnt;
	}

	/**
	 * Delete all the records from the table identified by this uri if the given where criteria is met
	 * @param ctx context object
	 * @param whereClause where criteria
	 * @return number of rows affected
	 */
	public int massDelete(Context ctx, String whereClause) {

		int relateRecordsDeleted = 0;
		SQLiteDatabase db = AnalyticsDbAdapter.openForWrite(ctx, TAG+".6");

		if (null != db) {
			// On an exception the transaction is not marked successful, so the delete is rolled
			// back and 0 is returned.
			db.beginTransaction();
			try {
				relateRecordsDeleted = deleteWhere(db, whereClause);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				AnalyticsDbAdapter.closeDbOnly(db, TAG+".6");
			}
		}
		return relateRecordsDeleted;
	}


	/**
	 * Delete the records from the database 
	 * @param dDb the SQLiteDatabase object
	 * @param whereClause the where clause
	 * @return deleted related records number
	 */
    public int deleteWhere(SQLiteDatabase dDb, String whereClause) {
        // SQLiteDatabase.delete adds WHERE itself, so a leading " WHERE " is stripped. A null
        // clause throws here, and massDelete catches that and returns 0.
        if (whereClause.startsWith(" WHERE ")) {
            whereClause = whereClause.substring(" WHERE ".length());
        }
        // No bind arguments are used, so values must be written into the clause itself.
        String whereArgs[] = null;
        int relateRecordsDeleted = dDb.delete(getTableName(), whereClause, whereArgs);
        return relateRecordsDeleted;
    }
    
}
