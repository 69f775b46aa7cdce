/*
 * Writes nullable Date and enum values to an Android Parcel and reads them back, so reads must
 * follow the same order as writes.
 */
package com.linecorp.linesdk.util;

import android.os.Parcel;

import java.util.Date;

public final class ParcelUtils {
    // A null date is stored as -1
    public static void writeDate(Parcel dest, Date date) {
        long time = date != null ? date.getTime() : -1;
        dest.writeLong(time);
    }

    public static Date readDate(Parcel source) {
        long time = source.readLong();
        return time != -1 ? new Date(time) : null;
    }

    public static <T extends Enum> void writeEnum(Parcel dest, T value) {
        // Stores the constant's name, not its ordinal; a null value becomes a null string.
        String name = value != null ? value.name() : null;
        dest.writeString(name);
    }

    public static <T extends Enum<T>> T readEnum(Parcel source, Class<T> clazz) {
        T value = null;
        String name = source.readString();
        if (name != null) {
            // Enum.valueOf throws IllegalArgumentException when the name is not a constant of
            // clazz.
            value = Enum.valueOf(clazz, name);
        }
        return value;
    }
}
