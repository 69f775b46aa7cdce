package jp.quatenex.common.android.notice.app;

import jp.quatenex.common.android.notice.api.NoticeApi;

/**
 * Cache window of the app-info (version) answer.
 */
public final class ServerTime {

    private ServerTime() {
    }

    /** Minutes a stored app-info answer stays valid (NoticeApi's appinfo.cache setting). */
    public static long getCacheMinutes() {
        return NoticeApi.getAppInfoCache();
    }
}
