package jp.quatenex.common.android.notice.notification.model;

import jp.quatenex.common.android.notice.appinfo.model.AppConverter;
import jp.quatenex.common.android.notice.board.model.BoardList;
import jp.quatenex.common.android.notice.model.NoticeErrorDto;

/**
 * The notice server's combined answer: notifications, board new-count and app info, each either its
 * data or its error.
 */
public class NoticeResponse {
    public NotificationListResponse notifications;
    public NoticeErrorDto notificationsError;
    public BoardList noticeNewCount;
    public NoticeErrorDto noticeNewCountError;
    public AppConverter app;
    public NoticeErrorDto appError;
}
