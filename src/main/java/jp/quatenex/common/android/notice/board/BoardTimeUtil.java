package jp.quatenex.common.android.notice.board;

import java.util.List;

import jp.quatenex.common.android.notice.api.NoticeApi;

/**
 * Board settings read by the support classes: the new-count cache window and the hosts whose links
 * may open in the board.
 */
public final class BoardTimeUtil {

    private BoardTimeUtil() {
    }

    /** Minutes a stored board new-count stays valid (NoticeApi's board.newCount.cache setting). */
    public static long getCacheMinutes() {
        return NoticeApi.getBoardNewCountCache();
    }

    /** Hosts (or URLs) whose links stay in the board; the notice server's own host is always in. */
    public static List<String> getWhitelist() {
        return NoticeApi.getWhitelist();
    }
}
