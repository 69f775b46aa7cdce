package com.linecorp.linetv.badge;

/**
 * 배너 타입
 */
public enum BannerType {
	/**
	 * 사용할 수 없는 배너 
	 */
	NOT_AVAILABLE_BANNER,
	/**
	 * 이미지를 사용하는 배너
	 */
	IMAGE,
	/**
	 * LIVE 배너
	 */
	LIVE,
	/**
	 * CLIP 배너
	 */
	CLIP;

	/**
	 * Exact, case-sensitive name match. "image", an unknown name or null gives
	 * NOT_AVAILABLE_BANNER.
	 */
	public static BannerType parse(String type) {
		try {
			return BannerType.valueOf(type);

		} catch (RuntimeException e) {
			return NOT_AVAILABLE_BANNER;
		}
	}
}
