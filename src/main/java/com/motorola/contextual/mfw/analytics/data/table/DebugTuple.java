package com.motorola.contextual.mfw.analytics.data.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.motorola.contextual.mfw.analytics.data.DataConstants;

import java.sql.Timestamp;

/**
 * One row of the debug table. Column keys differ from field names, for example compkey fills
 * component_key and fromto fills from_to.
 */
public class DebugTuple extends BaseTuple implements Parcelable, DataConstants,
	Comparable<DebugTuple> {

    private static final String TAG = DebugTuple.class.getSimpleName();

    /*
     * direction be one of in,out,internal,error.
     */
    private String direction;

    /*
     * epoch milliseconds at which this event happened.
     */
    private long timestamp;

    /*
     * the mode in which this event happened.
     */
    private String mode_key;

    /*
     * the component involved in the communication for which this info is stored.
     */
    private String component_key;
    
    /*
     * to be filled with the component instance key
     */
    private String component_instance_key;

    /*
     * filter id in case of in,out
     */
    private String from_to;

    /*
     * the state the filter published, typically for in,out communications.
     */
    private String state;

    /*
     * the request id in case of request response.
     */
    private String request_id;

    /*
     * the request status in case of request response.
     */
    private String request_status;


    /*
     * list of free text field, may or may not need to be a json.
     */
    private String data;

    private String data2;

    private String data3;

    private String data4;

    private String data5;

    public DebugTuple(Cursor c) {
	super(c);

	// A column missing from the cursor leaves its field at null or 0, so partial projections load
	// without error.
	int index = c.getColumnIndex("direction");
	if (index >= 0)
	    direction =  c.getString(index);

	index = c.getColumnIndex("timestamp");
	if (index >= 0)
	    timestamp =  c.getLong(index);

	index = c.getColumnIndex("modekey");
	if (index >= 0)
	    mode_key =  c.getString(index);

	index = c.getColumnIndex("compkey");
	if (index >= 0)
	    component_key =  c.getString(index);
	
	index = c.getColumnIndex("compinstkey");
	if (index >= 0)
	    component_instance_key =  c.getString(index);

	index = c.getColumnIndex("fromto");
	if (index >= 0)
	    from_to =  c.getString(index);

	index = c.getColumnIndex("state");
	if (index >= 0)
	    state =  c.getString(index);

	index = c.getColumnIndex("requestid");
	if (index >= 0)
	    request_id =  c.getString(index);

	index = c.getColumnIndex("reqstatus");
	if (index >= 0)
	    request_status =  c.getString(index);

	index = c.getColumnIndex("data");
	if (index >= 0)
	    data =  c.getString(index);

	index = c.getColumnIndex("data2");
	if (index >= 0)
	    data2 =  c.getString(index);

	index = c.getColumnIndex("data3");
	if (index >= 0)
	    data3 =  c.getString(index);

	index = c.getColumnIndex("data4");
	if (index >= 0)
	    data4 =  c.getString(index);

	index = c.getColumnIndex("data5");
	if (index >= 0)
	    data5 =  c.getString(index);
    }

    public DebugTuple(ContentValues cv) { 
	super(cv);

	// Only non-null values are copied; absent keys leave the field null.
	if (cv.get("direction") != null) {
	    direction = cv.getAsString("direction");
	}

	// Stays 0 when the value cannot be read as a long.
	if (cv.get("timestamp") != null) {
	    timestamp = cv.getAsLong("timestamp") != null?cv.getAsLong("timestamp") : 0;
	}

	if (cv.get("modekey") != null) {
	    mode_key = cv.getAsString("modekey");
	}

	if (cv.get("compkey") != null) {
	    component_key = cv.getAsString("compkey");
	}
	
	if (cv.get("compinstkey") != null) {
	    component_instance_key = cv.getAsString("compinstkey");
	}

	if (cv.get("fromto") != null) {
	    from_to = cv.getAsString("fromto");
	}

	if (cv.get("state") != null) {
	    state = cv.getAsString("state");
	}

	if (cv.get("requestid") != null) {
	    request_id = cv.getAsString("requestid");
	}

	if (cv.get("reqstatus") != null) {
	    request_status = cv.getAsString("reqstatus");
	}

	if (cv.get("data") != null) {
	    data = cv.getAsString("data");
	}

	if (cv.get("data2") != null) {
	    data2 = cv.getAsString("data2");
	}

	if (cv.get("data3") != null) {
	    data3 = cv.getAsString("data3");
	}

	if (cv.get("data4") != null) {
	    data4 = cv.getAsString("data4");
	}

	if (cv.get("data5") != null) {
	    data5 = cv.getAsString("data5");
	}
	
    }

    public DebugTuple(Parcel in) {
	super(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
	super.writeToParcel(out, flags);
    }

    public static final Parcelable.Creator<DebugTuple> CREATOR = new Parcelable.Creator<DebugTuple>() {

	@Override
	public DebugTuple createFromParcel(Parcel in) {
	    return new DebugTuple(in);
	}

	@Override
	public DebugTuple[] newArray(int size) {
	    return new DebugTuple[size];
	}
    };

    public String getDirection() {
	return direction;
    }

    /**
     * Case-insensitive, so "IN" is valid; null returns false.
     */
    public static boolean isDirectionValid(String direction) {
	boolean ret = false;
	if (direction != null) {
	    direction = direction.toLowerCase();

	    if ("in".equals(direction)
		    || "out".equals(direction)
		    || "internal".equals(direction) 
		    || "error".equals(direction)) {
		ret = true;
	    }
	}

	return ret;
    }

    /**
     * Case-insensitive; internal and error return false.
     */
    public static boolean isDirectionInOut(String direction) {
	boolean ret = false;
	if (direction != null) {
	    direction = direction.toLowerCase();
	    if ("in".equals(direction)
		    || "out".equals(direction)) {
		ret = true;
	    }
	}
	return ret;
    }

    /**
     * Case-insensitive; null returns false.
     */
    public static boolean isDirectionError(String direction) {
        boolean ret = false;
        if (direction != null) {
            direction = direction.toLowerCase();
            if ("error".equals(direction)) {
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * In, out and error qualify; internal does not.
     */
    public static boolean isDirectionCheckinReady(String direction) {
	boolean ret = false;
	if (direction != null) {
	    direction = direction.toLowerCase();
	    if ("in".equals(direction)
		    || "out".equals(direction) 
		    || "error".equals(direction)) {
		ret = true;
	    }
	}

	return ret;

    }

    /*
     * epoch milliseconds at which this event happened.
     */
    public long getTimeStamp() {
	return timestamp;
    }

    /*
     * the mode in which this event happened.
     */
    public String getModeKey() {
	return mode_key;
    }

    /*
     * the component involved in the communication for which this info is stored.
     */
    
    public String getComponentKey() {
	return component_key;
    }
    
    /*
     * the component instance involved in the communication for which this info is stored.
     */
    public String getComponentInstanceKey() {
        return component_instance_key;
    }

    /*
     * filter id in case of in,out
     */
    public String getFromTo() {
	return from_to;
    }

    /*
     * the state the filter published, typically for in,out communications.
     */
    public String getState() {
	return state;
    }

    /*
     * the request id in case of request response.
     */
    public String getRequestId() {
	return request_id;
    }

    /*
     * the request status in case of request response.
     */
    public String getRequestStatus() {
	return request_status;
    }

    /*
     * list of free text field, may or may not need to be a json.
     */
    public String getData() {
	return data;
    }

    public String getData2() {
	return data2;
    }

    public String getData3() {
	return data3;
    }

    public String getData4() {
	return data4;
    }

    public String getData5() {
	return data5;
    }

    /**
     * Returns the same value as getTimeStamp. The underscore getters below also repeat the
     * camel-case ones.
     */
    public long getTimestamp() {
	return timestamp;
    }

    public String getMode_key() {
	return mode_key;
    }

    public String getComponent_key() {
	return component_key;
    }
    
    public String getComponent_instance_key() {
        return component_instance_key;
    }

    public String getFrom_to() {
	return from_to;
    }

    public String getRequest_id() {
	return request_id;
    }

    public String getRequest_status() {
	return request_status;
    }

    @Override
    public String toString() {
	String ret = "";

	ret += "direction="
		+ direction;
	ret += ",timestamp="
		+ new Timestamp(timestamp).toString();
	ret += ",modekey="
		+ mode_key;
	ret += ",compkey="
		+ component_key;
	ret += ",compinstkey="
	        + component_instance_key;
	ret += ",fromto="
		+ from_to;
	ret += ",state="
		+ state;
	ret += ",requestid="
		+ request_id;
	ret += ",reqstatus="
		+ request_status;
	ret += ",data="
		+ data;
	ret += ",data2="
		+ data2;
	ret += ",data3="
		+ data3;
	ret += ",data4="
		+ data4;
	ret += ",data5="
		+ data5;

	return ret;
    }

    @Override
    public int hashCode() {
	// The assert fires only when assertions are enabled. Otherwise the constant keeps equal tuples
	// hashing alike but puts every tuple in one bucket.
	assert false : "hashCode not designed";
	return 42; // any arbitrary constant will do
    }

    @Override
    public boolean equals(Object o) {
	boolean ret = false;

	if (o instanceof DebugTuple) {
	    DebugTuple dt = (DebugTuple) o;
	    ret = ((_id == dt._id)
	    && timestamp == dt.timestamp
	    && TextUtils.equals(direction, dt.direction)
	    && TextUtils.equals(mode_key, dt.mode_key)
	    && TextUtils.equals(component_key, dt.component_key)
	    && TextUtils.equals(component_instance_key, dt.component_instance_key)
	    && TextUtils.equals(from_to, dt.from_to)
	    && TextUtils.equals(state, dt.state)
	    && TextUtils.equals(request_id, dt.request_id)
	    && TextUtils.equals(request_status, dt.request_status) 
	    && TextUtils.equals(data, dt.data)
	    && TextUtils.equals(data2, dt.data2)
	    && TextUtils.equals(data3, dt.data3)
	    && TextUtils.equals(data4, dt.data4)
	    && TextUtils.equals(data5, dt.data5)
	    );
	}

	return ret;
    }

    @Override
    public int compareTo(DebugTuple o) {
        // By _id, then by the fields that toString shows.
        if (_id != o._id) return _id < o._id ? -1 : 1;
        return toString().compareTo(o.toString());
    }

}
