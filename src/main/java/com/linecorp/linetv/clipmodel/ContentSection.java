/*
 * Lists the tabs a clip screen can open on and maps a name to one of them.
 */
package com.linecorp.linetv.clipmodel;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;

/**
 * 탭 정보
 *
 */
public enum ContentSection {
    /**
	 * 기본(Playlist)
	 */
	PLAYLIST,
	/**
	 * 상세정보
	 */
	INFO, 
	/**
	 * 댓글 탭
	 */
	COMMENTS;
	
	/**
	 * Exact, case-sensitive match; null or "info" is logged and yields PLAYLIST.
	 */
	public static ContentSection fromString(String s) {
		try {
			return ContentSection.valueOf(s);
		} catch (RuntimeException e) {
            LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
		} catch (Exception e) {
            LineLog.logCategoryThrowable(LogCategory.DATA_PARSE, e);
		}

        return ContentSection.PLAYLIST;
	}
}
