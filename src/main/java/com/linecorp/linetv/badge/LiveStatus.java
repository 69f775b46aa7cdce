package com.linecorp.linetv.badge;

import com.linecorp.linetv.common.log.LineLog;

/**
 * LIVE STATUS 구분
 */
public enum LiveStatus {
	/**
	 * 미지원
	 */
	NOT_AVAILABLE_LIVE,
	/**
	 * 방송 예정
	 */
	UPCOMING,
	/**
	 * 방송 진행 중
	 */
	LIVE,
	/**
	 * 클립 준비 중
	 */
	PREPARE_CLIP,
	/**
	 * 클립으로 이동 필요
	 */
	MOVE_TO_CLIP,
	/**
	 * 송출 종료됨
	 */
	LIVE_END;

	/**
	 * Case-sensitive. Null or an unknown name is logged and returns NOT_AVAILABLE_LIVE instead of
	 * throwing.
	 */
	public static LiveStatus parse(String status) {
		try {
			return LiveStatus.valueOf(status);

		} catch (Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);

			return NOT_AVAILABLE_LIVE;
		}
	}
}
