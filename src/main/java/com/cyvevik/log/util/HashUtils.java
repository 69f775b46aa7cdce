package com.cyvevik.log.util;

import java.security.MessageDigest;

/**
 * String helpers of the log library: defaults for empty values and the hash used in file names.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static String defaultIfEmpty(String value, String defaultValue) {
        return isNotEmpty(value) ? value : defaultValue;
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static String toStringOrDefault(Object value, String defaultValue) {
        return value != null ? value.toString() : defaultValue;
    }

    /** MD5 of the value (or of the default when the value is empty), as lower-case hex. */
    public static String hash(String value, String defaultValue) {
        String source = defaultIfEmpty(value, defaultValue);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return source;
        }
    }
}
