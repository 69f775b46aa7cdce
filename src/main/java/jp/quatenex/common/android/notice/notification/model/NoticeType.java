package jp.quatenex.common.android.notice.notification.model;

import java.util.Locale;

/**
 * Kind of a notice from the notice server (the JSON "type").
 */
public enum NoticeType {
    update, forceupdate, maintenance, system, page, banner, banner2, bannerlg, undefined;

    /** The type named by the server (case ignored); undefined for null or unknown names. */
    public static NoticeType parse(String name) {
        if (name == null) {
            return undefined;
        }
        try {
            return valueOf(name.toLowerCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return undefined;
        }
    }
}
