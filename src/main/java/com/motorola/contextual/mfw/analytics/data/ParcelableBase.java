package com.motorola.contextual.mfw.analytics.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for the tuples that travel in a Parcel. It writes and reads the instance fields of
 * every subclass itself, so a subclass only calls super.
 */
public abstract class ParcelableBase implements Parcelable {

    protected ParcelableBase() {
    }

    protected ParcelableBase(Parcel in) {
        try {
            for (Field field : getParcelFields()) {
                field.set(this, in.readValue(getClass().getClassLoader()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        try {
            for (Field field : getParcelFields()) {
                out.writeValue(field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The instance fields of the concrete class and of its superclasses below this one.
     */
    private List<Field> getParcelFields() {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = getClass(); c != ParcelableBase.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
