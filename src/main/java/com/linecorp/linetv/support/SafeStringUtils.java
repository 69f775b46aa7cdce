/*
 * Turns any object into text for logging: null gives "null", and if toString() throws, the
 * exception is logged and its message is returned instead.
 */
package com.linecorp.linetv.support;

import com.linecorp.linetv.common.log.LineLog;

public class SafeStringUtils {
    public static String safeToString(Object obj) {
        String str;
        try {
            str = obj == null ? "null" : obj.toString();
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            str = "Exception : " + e.getMessage();
        }
        return str;
    }
}
