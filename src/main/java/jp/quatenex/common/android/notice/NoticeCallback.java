package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.model.NoticeCallbackResult;

/**
 * Receives the result of a notice library request on the main thread (the app's `c_2`).
 */
public interface NoticeCallback<T> {

    /** success is true when the result holds data; otherwise result.getError() tells why. */
    void onResult(boolean success, NoticeCallbackResult<T> result);
}
