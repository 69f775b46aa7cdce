/*
 * Lists tab kinds, with NOT_DEFINED for names that match no constant.
 */
package com.linecorp.linetv.model.linetv.init;

import com.linecorp.linetv.common.logging.AppLogManager;

public enum TabType {
    NOT_DEFINED,
    SPOTLIGHT,
    TAG,
    CATEGORY,
    LIVE;

    /**
     * valueOf needs the exact constant name. Null or unknown text is logged and mapped to
     * NOT_DEFINED.
     */
    public static TabType safeParseString(final String value) {
        try {
            return TabType.valueOf(value);
        } catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
        }

        return TabType.NOT_DEFINED;
    }
}
