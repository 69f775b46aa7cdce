package jp.quatenex.common.android.notice;

/**
 * Listener of the notice library: app-link schemes tapped in a notice or board page, and the end of a
 * run of shown notifications. (The app extends it under its renamed name `a_2`: `a(String)` =
 * onSchemeReceived, `a()` = onFinishShowNotifications.)
 */
public abstract class NoticeListener {

    /** An app-link URL (the app's own scheme) was tapped. */
    public abstract void onSchemeReceived(String url);

    /** All notifications of a request have been shown and closed. */
    public void onFinishShowNotifications() {
    }
}
