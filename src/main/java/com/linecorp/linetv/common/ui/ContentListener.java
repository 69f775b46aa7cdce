package com.linecorp.linetv.common.ui;

import com.linecorp.linetv.badge.NoticeMessage;

/**
 * Callbacks for a paged notice list and for item selection.
 */
public interface ContentListener {
    void onLoadMore();

    void onLoadFinished();

    boolean hasMore();

    void onItemSelected(NoticeMessage noticeMessage);
}
