package jp.quatenex.common.android.notice.notification;

/**
 * Switches of the notification part of the notice library. In test mode only startup-only notices
 * pass the startup check (the opposite of normal runs), so a tester sees them on demand.
 */
public final class NoticeSettings {

    private static volatile boolean testMode;

    private NoticeSettings() {
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean value) {
        testMode = value;
    }
}
