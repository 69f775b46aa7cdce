package jp.quatenex.common.android.notice.notification.model;

import java.util.Locale;

/**
 * Publication state of a notice (the JSON "status"); only OPENED notices are shown.
 */
public enum NoticeStatus {
    OPENED, CLOSED, DELETED, UNKNOWN;

    /** The status named by the server (case ignored); UNKNOWN for null or unknown names. */
    public static NoticeStatus parse(String name) {
        if (name == null) {
            return UNKNOWN;
        }
        try {
            return valueOf(name.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return UNKNOWN;
        }
    }
}
