/*
 * Stand-in for the phone's check-in segment class, which no registry serves: a named group of
 * name=value pairs that a CheckinEvent carries. Only the members CheckinHelper calls.
 */
package com.motorola.data.event.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class Segment {

    private final String name;

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public Segment(String name) {
        this.name = name;
    }

    public void setValue(String name, String value) {
        values.put(name, value);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[").append(name);
        for (Map.Entry<String, String> value : values.entrySet()) {
            text.append(' ').append(value.getKey()).append('=').append(value.getValue());
        }
        return text.append(']').toString();
    }
}
