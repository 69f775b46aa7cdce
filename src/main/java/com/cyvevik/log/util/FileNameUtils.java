package com.cyvevik.log.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Encoding of the values kept in the library's id files, and safe file names.
 */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    public static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    public static String decode(String value) throws Exception {
        return URLDecoder.decode(value, "UTF-8");
    }

    public static String toSafeName(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
