package jp.quatenex.common.android.notice.notification.model;

/**
 * Which version a version target compares: the app's (appVer) or the platform's (osVer).
 */
public enum VersionType {
    appVer, osVer;

    /** The version type of a target type name, or null when it is not a version target. */
    public static VersionType parse(String name) {
        for (VersionType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
