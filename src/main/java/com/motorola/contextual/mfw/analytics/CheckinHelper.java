package com.motorola.contextual.mfw.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.motorola.android.provider.CheckinEvent;
import com.motorola.contextual.mfw.analytics.data.table.BaseTuple;
import com.motorola.contextual.mfw.analytics.data.table.DebugTuple;
import com.motorola.data.event.api.Segment;

import java.sql.Timestamp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for publishing checkin events.
 */
public class CheckinHelper implements Constants {

    /**
     * Class-name tag used for every log line written by this helper.
     */
    private static final String TAG = CheckinHelper.class.getSimpleName();

    /**
     * getPackage() can return null when the class loader keeps no package information. In that
     * case the literal "null" is sent as the "pkg" value.
     */
    private static final String PACKAGE_NAME = 
            CheckinHelper.class.getPackage() == null ?
                    "null" :
                    CheckinHelper.class.getPackage().getName();

    /**
     * Cleared the first time a NoClassDefFoundError shows the check-in classes are absent at
     * runtime. After that, checkin() returns false without trying again for the life of the
     * process.
     */
    private static boolean sIsCheckinAvailable = true;

    /**
     * The first two types publish a BaseTuple under a tag of the same name. VIA_PROVIDER takes a
     * ContentValues that carries its own tag, version and event name.
     */
    public enum CheckinType {
        MOT_CA_STATS_L6,
        MOT_CA_DATA_L1,
        VIA_PROVIDER;
    }

    /**
     * Cached after the first successful lookup. It stays null, and the lookup is retried, while
     * the package info cannot be read.
     */
    private static String sPackageVersionName = null;


    /**
     * @param context Context used to get ContentResolver and package version name.
     */
    public static boolean checkin(final Context context, CheckinType type, Object data) {
        boolean success = false;

        if (null != context && sIsCheckinAvailable) {
            switch (type) {
            case MOT_CA_STATS_L6:
                success = checkinTuple(context, "MOT_CA_STATS_L6", data);
                break;
            
            case MOT_CA_DATA_L1:
                success = checkinTuple(context, "MOT_CA_DATA_L1", data);
                break;

            case VIA_PROVIDER:
                success = checkinContentValues(context, data);
                break;
            }
        }

        return success;
    }

    /**
     * Sets the package version name given the context.
     * 
     * Performs work only if needed. 
     * @param context Context used to look up the package info.
     * 
     * @return true if the package version name is known, false otherwise.
     */
    private static boolean setPackageVersionName(final Context context) {
        // The package manager is queried only while no name is cached.
        if (null == sPackageVersionName && null != context) {
            PackageInfo pInfo = null;
            
            try {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException nnfe) {
                nnfe.printStackTrace();
            }

            if (null != pInfo) {
                sPackageVersionName = pInfo.versionName;
            }
        }

        return null != sPackageVersionName;
    }

    /**
     * Submits a Tuple as a check-in event.
     * @param eventTagName
     * @param item
     * 
     * @return true if request was made successfully, false otherwise.
     */
    private static boolean checkinTuple(final Context context, final String eventTagName, Object item) {
        boolean success = false;
        
        // Any BaseTuple passes this check, but getCheckinSegment converts only DebugTuple. Other
        // tuples end with false and nothing published.
        if (null != context && (item instanceof BaseTuple)) {
            final BaseTuple tuple = (BaseTuple) item;

            if (setPackageVersionName(context)) {
                CheckinEvent checkinEvent = null;

                // Build the checkin event
                try {
                    // The event name is always "Debug". Only the tag varies with the check-in
                    // type.
                    checkinEvent = new CheckinEvent(eventTagName, "Debug", sPackageVersionName);
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                } catch (NoClassDefFoundError ncdf) {
                    Log.e(TAG, "Check-in not available, logging disabled");
                    // Disables every later check-in, including the provider path, because the
                    // platform lacks the CheckinEvent class.
                    sIsCheckinAvailable = false;
                }

                // If we have a valid start event add helpful stuff
                if (null != checkinEvent) {
                    try {
                        checkinEvent.setValue("pkg", PACKAGE_NAME);
                    } catch (IllegalArgumentException iae) {
                        // A failed setValue drops the whole event so that a partly built event is
                        // never published.
                        checkinEvent = null;
                        iae.printStackTrace();
                    }
                }

                // If we have a valid start event then convert tuple to a
                // segment and publish it.
                if (null != checkinEvent) {
                    final Segment checkinSegment = getCheckinSegment(tuple);

                    if (null != checkinSegment) {
                        checkinEvent.addSegment(checkinSegment);

                        try {
                            // Any exception from publish is swallowed so that the caller only sees
                            // false.
                            checkinEvent.publish(context.getContentResolver());
                            success = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return success;
    }

    /**
     * Submits a ContentValues object as a check-in event.
     * @param item
     * 
     * @return true if request was made successfully, false otherwise.
     */
    private static boolean checkinContentValues(final Context context, Object item) {
        boolean success = false;
        
        if (null != context && (item instanceof ContentValues)) {
            final ContentValues cv = (ContentValues) item;
            // All four keys must be present and non-empty, otherwise nothing is published and
            // false is returned.
            final String checkinTag = cv.getAsString("CHECKIN_TAG");
            final String checkinVersion = cv.getAsString("CHECKIN_VERSION");
            final String eventName = cv.getAsString("CHECKIN_EVENT");
            final String jsonEventData = cv.getAsString("CHECKIN_EVENT_DATA");

            if ((null == checkinTag) || checkinTag.isEmpty() ||
                (null == checkinVersion) || checkinVersion.isEmpty() ||
                (null == eventName) || eventName.isEmpty() ||
                (null == jsonEventData) || jsonEventData.isEmpty()) {
                // Missing one or more required fields.  This is considered not supported
                // and falls into the do nothing and return case.
            } else {
                CheckinEvent checkinEvent = null;

                // Build the checkin event
                try {
                    checkinEvent = new CheckinEvent(checkinTag, eventName, checkinVersion);
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                } catch (NoClassDefFoundError ncdf) {
                    Log.e(TAG, "Check-in not available, logging disabled");
                    sIsCheckinAvailable = false;
                }

                // If we have a valid start event add helpful stuff
                if (null != checkinEvent) {

                    JSONArray eventDataJsonArray = null;

                    try {
                        // CHECKIN_EVENT_DATA must be a JSON array of objects, each with "KEY" and
                        // "VALUE", e.g. [{"KEY":"a","VALUE":"1"}]. An empty array publishes an
                        // event with no fields.
                        eventDataJsonArray = new JSONArray(jsonEventData);
                    } catch (JSONException jso) {
                        Log.e(TAG, "Unable to parse event field array.");
                    }

                    if (null != eventDataJsonArray) {
                        final int numFields = eventDataJsonArray.length();

                        for (int i=0; i<numFields; i++) {
                            try {
                                final JSONObject eventField = eventDataJsonArray.getJSONObject(i);
                                final String key = eventField.getString("KEY");
                                final String value = eventField.getString("VALUE");
                                checkinEvent.setValue(key, value);
                            } catch (JSONException jso) {
                                // One bad element aborts the whole event. Fields already set are
                                // discarded with it.
                                checkinEvent = null;
                                Log.e(TAG, "Unable to parse event field.");
                                break;
                            } catch (IllegalArgumentException iae) {
                                checkinEvent = null;
                                Log.e(TAG, "Unable to set event field due to invalid values.");
                                break;
                            }
                        }

                        if (null != checkinEvent) {
                            try {
                                checkinEvent.publish(context.getContentResolver());
                                success = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        return success;
    }


    /**
     * Builds a Segment and returns it.  It is the callers responsibility to check the returned segment
     * to ensure it is a valid object.
     * @param item Object containing data to publish.
     * 
     * @return A populated Segment, or null if item is an invalid object.
     */
    public static Segment getCheckinSegment(final Object item) {
        // Only DebugTuple is converted. Any other object, or null, yields null.
        Segment segment = null;

        if (item instanceof DebugTuple) {
            segment = debugTupleToSegment((DebugTuple) item);
        }

        return segment;
    }


    /**
     * Takes a DebugTuple and converts it to a Segment.
     * 
     * The segment object returned is not connected to any specific event. So it's up to the caller
     * to add this returned segment to an event and publish it.
     * 
     * @param debugTuple Tuple to convert to a segment.
     * 
     * @return A valid segment or null if tuple is an invalid object.
     */
    private static Segment debugTupleToSegment(final DebugTuple debugTuple) {
        Segment segment = null;

        if (null != debugTuple) {
            try {
                // Every tuple segment is named "DebugData".
                segment = new Segment("DebugData");
            } catch (NoClassDefFoundError ncdf) {
                sIsCheckinAvailable = false;
                Log.e(TAG, "Check-in not available, logging disabled");
            }

            if (null != segment) {
                try {
                    setSegmentValue(segment, "direction", debugTuple.getDirection());
                    // The tuple timestamp is read as epoch milliseconds and rendered by
                    // Timestamp.toString in the device's default time zone, e.g. "2000-01-01
                    // 12:00:00.0".
                    setSegmentValue(segment, "timestamp", (new Timestamp(debugTuple.getTimestamp())).toString());
                    setSegmentValue(segment, "modekey", debugTuple.getMode_key());
                    setSegmentValue(segment, "compkey", debugTuple.getComponent_key());
                    setSegmentValue(segment, "compinstkey", debugTuple.getComponent_instance_key());
                    setSegmentValue(segment, "fromto", debugTuple.getFrom_to());
                    setSegmentValue(segment, "state", debugTuple.getState());
                    setSegmentValue(segment, "requestid", debugTuple.getRequest_id());
                    setSegmentValue(segment, "reqstatus", debugTuple.getRequest_status());
                    setSegmentValue(segment, "data", convertToCheckinStd(debugTuple.getData()));
                    setSegmentValue(segment, "data2", convertToCheckinStd(debugTuple.getData2()));
                    setSegmentValue(segment, "data3", convertToCheckinStd(debugTuple.getData3()));
                    setSegmentValue(segment, "data4", convertToCheckinStd(debugTuple.getData4()));
                    setSegmentValue(segment, "data5", convertToCheckinStd(debugTuple.getData5()));
                } catch (IllegalArgumentException iae) {
                    // One rejected field discards the whole segment, so the caller gets null and
                    // publishes nothing.
                    segment = null;
                    Log.e(TAG, "Unable to set segment due to invalid parameters.");
                }
            }
        }

        return segment;
    }

    /**
     * A null or empty value is written as the literal "null", so all fifteen fields are always
     * present. A null segment or an empty name throws IllegalArgumentException, which
     * debugTupleToSegment catches.
     */
    private static void setSegmentValue(final Segment segment, final String name, String value)
    throws IllegalArgumentException {
        if ((null == segment) ||
            (null == name) || name.isEmpty()) {
            throw new IllegalArgumentException();
        } else {
            value = (null == value || value.isEmpty()) ? "null" : value;
            segment.setValue(name, value);
        }
    }

    
    /**
     * Replaces ';' with ',' and '=' with '$', e.g. "a=1;b=2" becomes "a$1,b$2". Null or empty
     * input returns null, which setSegmentValue then writes as "null".
     */
    private static String convertToCheckinStd(String data) {
        String replaced = null;
        if (null != data && 0 < data.length()) {
            replaced = data.replace(";", ",").replace("=", "$");
        }
        return replaced;
    }

}
