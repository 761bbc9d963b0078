/*
 * Stand-in for the phone's check-in event class, which no registry serves. On a phone, publish
 * hands the event to the check-in service; here it writes the whole event as one line to
 * android.util.Log under the tag "CheckinEvent", so a run shows what was published.
 * Only the members CheckinHelper calls.
 */
package com.motorola.android.provider;

import android.content.ContentResolver;
import android.util.Log;

import com.motorola.data.event.api.Segment;

import java.util.ArrayList;
import java.util.List;

public class CheckinEvent {

    private static final String TAG = "CheckinEvent";

    private final Segment header;

    private final List<Segment> segments = new ArrayList<Segment>();

    public CheckinEvent(String tag, String eventName, String version) {
        header = new Segment(tag + " " + eventName + " " + version);
    }

    public void setValue(String key, String value) {
        header.setValue(key, value);
    }

    public void addSegment(Segment segment) {
        segments.add(segment);
    }

    public void publish(ContentResolver resolver) {
        StringBuilder text = new StringBuilder(header.toString());
        for (Segment segment : segments) {
            text.append(' ').append(segment);
        }
        Log.i(TAG, text.toString());
    }
}
