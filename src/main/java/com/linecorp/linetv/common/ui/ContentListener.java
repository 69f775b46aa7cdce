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

    /**
     * The end screen hands its pages the playing clip's music information (null when it has
     * none), asks them to refresh their tab, and tells them the live status changed; a page that
     * shows these overrides them.
     */
    default void updateMusicInfo(NoticeMessage musicInfo) {
    }

    default void refreshTab() {
    }

    default void onLiveStatusChanged() {
    }
}
