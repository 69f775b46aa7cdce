package jp.quatenex.common.android.notice.board;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.quatenex.common.android.notice.api.NoticeApi;
import jp.quatenex.common.android.notice.board.model.BoardInfo;

/**
 * Board categories and opening a board. The board page is the notice server's
 * (server URL from the app's config) "/board/{category}[/{documentId}]", shown by
 * NoticeBoardActivity.
 */
public final class BoardNavigator {

    private BoardNavigator() {
    }

    /** Settings of a board category; defaults when the category was not configured. */
    public static BoardInfo getBoardInfo(String category) {
        BoardInfo info = NoticeApi.getBoardInfo(category);
        return info != null ? info : new BoardInfo(category);
    }

    public static void openBoard(String category) {
        openBoard(category, null);
    }

    public static void openBoard(String category, String documentId) {
        Context context = NoticeApi.getContext();
        boolean document = documentId != null && documentId.length() > 0;
        context.startActivity(new Intent(context, NoticeBoardActivity.class)
                .putExtra("openType", document ? NoticeBoardActivity.OPEN_DOCUMENT : NoticeBoardActivity.OPEN_LIST)
                .putExtra("category", category)
                .putExtra("documentId", documentId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The board page's address on the notice server. */
    public static Uri getBoardUri(String category, String documentId) {
        Uri.Builder builder = Uri.parse(NoticeApi.getServerUrl()).buildUpon()
                .appendPath("board").appendPath(category);
        if (documentId != null && documentId.length() > 0) {
            builder.appendPath(documentId);
        }
        BoardInfo info = getBoardInfo(category);
        return builder.appendQueryParameter("listSize", String.valueOf(info.listSize))
                .appendQueryParameter("lang", NoticeApi.getLanguage())
                .build();
    }
}
