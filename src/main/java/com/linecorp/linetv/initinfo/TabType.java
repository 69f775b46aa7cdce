/*
 * Lists the kinds a tab can have, with NOT_DEFINED returned by parse for any code that names no
 * constant.
 */
package com.linecorp.linetv.initinfo;

import com.linecorp.linetv.common.log.LineLog;

public enum TabType {
    NOT_DEFINED,
    SPOTLIGHT,
    TAG,
    CATEGORY,
    LIVE;

    public static TabType parse(String code) {
        try {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for null; both are caught and logged.
            return valueOf(code);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
        }
        return NOT_DEFINED;
    }


}
