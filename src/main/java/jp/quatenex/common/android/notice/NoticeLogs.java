package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.http.TagLogger;

/**
 * The notice library's loggers.
 */
public final class NoticeLogs {

    /** General library log. */
    public static final TagLogger LOG = new TagLogger("LineNotice");

    /** Log of the notice (notification) part. */
    public static final TagLogger NoticeLog = new TagLogger("LineNotice.notice");

    private NoticeLogs() {
    }
}
