/*
 * Builds the app-wide list of selectable video qualities and picks which stream of a PlayInfo to
 * play. initResolutions sets up the shared state: it fills VideoQuality.QUALITIES from given or
 * built-in heights, drops entries the screen or device cannot show, and loads the per-network
 * target heights from ApiEndpoints into the static fields that getTargetHeight reads.
 * selectClosestQuality compares that target with each stream's rank, while selectLowestQuality
 * ignores it. The remaining helpers read or rewrite the shared QUALITIES array.
 */
package com.linecorp.linetv.lvplayer.util;

import android.os.Build;
import android.text.TextUtils;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogLevel;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.player.params.StreamInfo2;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.setting.VideoQuality;

import java.util.ArrayList;

/**
 * class : VideoResolutionUtil.java description : 비디오 화질 관련 클래스
 */
public class VideoResolutionUtil {

	private static final String TAG = "VideoResolutionUtil";

	/**
	 * Target heights by play type, network and density; these initial values apply until
	 * initResolutions overwrites all eight from ApiEndpoints.
	 */
	private static int vodMobileHdHeight = 270;
	private static int vodMobileHeight = 480;
	private static int vodWifiHdHeight = 480;
	private static int vodWifiHeight = 720;
	private static int liveWifiHdHeight = 480;
	private static int liveWifiHeight = 480;
	private static int liveMobileHdHeight = 270;
	private static int liveMobileHeight = 270;

	// 설정된 화질이 없을 때 사용하는 기본 화질 목록
	private static final int[] SUPPORTED_HEIGHTS = { 144, 270, 360, 480, 720, 1080 };

	// 지원되는 화질 설정값
	private static ArrayList<Integer> customHeights = null;

	/**
	 * A non-empty list is kept by reference in customHeights; null or empty falls back to
	 * SUPPORTED_HEIGHTS. Either way the list starts with AppConfig.defaultSetting followed by one
	 * "<height>P" entry per height before filtering.
	 */
	public static void initResolutions (ArrayList<Integer> supportedHeights) {
		ArrayList<VideoQuality> videoQualities = new ArrayList<VideoQuality>();
		videoQualities.add (AppConfig.defaultSetting);

		// 설정된 화질이 있는경우
		if (supportedHeights != null && supportedHeights.size () > 0) {
			VideoResolutionUtil.customHeights = supportedHeights;

			for (int i = 0; i < supportedHeights.size (); i++) {
				int height = supportedHeights.get (i);
				videoQualities.add (new VideoQuality (height + "P", height));
			}
		}

		// 설정된 화질 데이터 없는경우
		else {

			customHeights = new ArrayList<>();
			for (int i = 0; i < SUPPORTED_HEIGHTS.length; i++) {
				int height = SUPPORTED_HEIGHTS[i];
				customHeights.add (height);

				videoQualities.add (new VideoQuality (height + "P", height));
			}
		}


		if (videoQualities.size () > 0) {
			final int shortEdge = Math.min (ScreenUtils.getWidth (), ScreenUtils.getHeight ());

			for (int i = 0; i < videoQualities.size (); i++) {

				VideoQuality vq = videoQualities.get (i);

				// An entry survives if its height is at most the screen's short edge and, below
				// API 21 or on a blocked model, also at most 720. Example: on a 1080x1920 screen
				// an unblocked API 21+ device keeps 1080, while a 720x1280 screen drops it.
				if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !ApiEndpoints.INSTANCE.isModelInBlockList ()) || vq == null || vq.height <= 720) {
					if (vq!= null && vq.height > shortEdge) {
						videoQualities.remove (i);
						// Stepping back re-checks the element that shifted into index i.
						i--;
					}
				} else {
					videoQualities.remove (i);
					i--;
					LineLog.log (LogLevel.INFO, TAG, " device is [ under API 21 ] or [ in black list ] - resolution limit to 720p | removed resolution : " + vq.label);
				}
			}

			// If every entry was filtered out, the previous QUALITIES array stays in place.
			if (videoQualities.size () > 0) {
				VideoQuality.QUALITIES = new VideoQuality[videoQualities.size ()];
				for (int i = 0; i < VideoQuality.QUALITIES.length; i++) {
					VideoQuality.QUALITIES[i] = videoQualities.get (i);
				}
			}

		}

		vodWifiHeight = ApiEndpoints.INSTANCE.getPlaybackHighHeight ();
		vodWifiHdHeight = ApiEndpoints.INSTANCE.getPlaybackMidHeight ();
		vodMobileHdHeight = ApiEndpoints.INSTANCE.getPlaybackLowHeight ();
		vodMobileHeight = ApiEndpoints.INSTANCE.getPlaybackDefaultHeight ();

		liveWifiHdHeight = ApiEndpoints.INSTANCE.getDrmHighHeight ();
		liveWifiHeight = ApiEndpoints.INSTANCE.getDrmMidHeight ();
		liveMobileHdHeight = ApiEndpoints.INSTANCE.getDrmLowHeight ();
		liveMobileHeight = ApiEndpoints.INSTANCE.getPlaybackDefaultHeight ();
	}

	/**
	 * 지원되는 화질중에서 가장 낮은 화질의 StreamInfo 를 리턴한다
	 */
	public static StreamInfo2 selectLowestQuality (PlayInfo playInfo) {
		if (playInfo == null || playInfo.qualityInfos == null || playInfo.qualityInfos.size () == 0) {
			return null;
		}

		// Unofficial entries are never picked over the current choice, but an unofficial starting
		// entry gives way to the first official one. Example: [unofficial 144, 480, 270] moves to
		// 480, then 270. If all are unofficial, the first is returned.
		StreamInfo2 lowest = playInfo.qualityInfos.get (0);

		for (int i = 1; i < playInfo.qualityInfos.size (); i++) {
			int score = playInfo.qualityInfos.get (i).rank;

			// isUnofficialQuality 가 true 인 경우(이내믹 화질), 목표 화질보다 좋아도 선택 하지 않는다.
			if (playInfo.qualityInfos.get (i).isUnofficialQuality) {
				continue;
			}

			if (lowest.isUnofficialQuality || lowest.rank > score) { // lowest 가 이내믹 화질일 경우, 선택 했다가 이전에 확인한 StreamInfo 가
												   // 이내믹 화질일 경우, 스코어로 비교 한다.
				lowest = playInfo.qualityInfos.get (i);
			}
		}
		return lowest;
	}

	/**
	 * 지원되는 화질중에서 getTargetHeight 와 가장 비슷한 화질로 리턴한다
	 */
	public static StreamInfo2 selectClosestQuality (PlayInfo playInfo) {
		if (playInfo == null || playInfo.qualityInfos == null || playInfo.qualityInfos.size () == 0) {
			return null;
		}

		int targetHeight = getTargetHeight (playInfo);

		// closeLow ends as the highest rank not above the target and closeHigh as the lowest rank
		// not below it; the first-entry seed only matters when every rank exceeds the target.
		// Example: ranks 270, 480, 720 give 480 for target 600 and 270 for target 200.
		StreamInfo2 closeLow = null, closeHigh = playInfo.qualityInfos.get (0);

		for (int i = 0; i < playInfo.qualityInfos.size (); i++) {
			int h = playInfo.qualityInfos.get (i).rank;

			if (targetHeight >= h && (closeLow == null || closeLow.rank < h)) {
				closeLow = playInfo.qualityInfos.get (i);
			}

			if (targetHeight <= h && (closeHigh == null || closeHigh.rank > h)) {
				closeHigh = playInfo.qualityInfos.get (i);
			}
		}

		// Preferring closeLow keeps the pick at or below the target unless every stream is above
		// it.
		return closeLow != null ? closeLow : closeHigh;
	}

	/**
	 * 재생 유형, 네트워크, 화면 밀도에 따른 목표 화질 높이를 리턴한다
	 */
	public static int getTargetHeight (PlayInfo playInfo) {
		// The "Hd" fields are used only on HDPI density; other buckets use the non-Hd fields.
		boolean isHDPI = ScreenUtils.getDensityBucket (LineTvApplication.getAppContext ()) == ScreenUtils.DensityBucket.HDPI;

		if (playInfo != null) {
			switch (playInfo.playType) {
				case VOD:
					int targetVodHeight;
					if (NetworkUtil.isWifiConnected ()) { // wifi
						targetVodHeight = isHDPI ? vodWifiHdHeight : vodWifiHeight;
					} else { // mobile
						targetVodHeight = isHDPI ? vodMobileHdHeight : vodMobileHeight;
					}
					LineLog.debug (TAG, "playInfo not nulll:VOD =  " + playInfo.playType + " /  height = " + targetVodHeight);
					return targetVodHeight;

				case LIVE:
					int targetLiveHeight;

					if (NetworkUtil.isWifiConnected ()) { // wifi
						targetLiveHeight = isHDPI ? liveWifiHdHeight : liveWifiHeight;
					} else { // mobile
						targetLiveHeight = isHDPI ? liveMobileHdHeight : liveMobileHeight;
					}
					LineLog.debug (TAG, "playInfo not nulll:Live =  " + playInfo.playType + " /  height = " + targetLiveHeight);
					return targetLiveHeight;
			}
		}

		// A null PlayInfo or a play type other than VOD or LIVE falls back to the VOD heights.
		if (NetworkUtil.isWifiConnected ()) { // wifi
			int targetVodHeight = isHDPI ? vodWifiHdHeight : vodWifiHeight;

			LineLog.debug (TAG, "playInfo  nulll wifi =  height = " + targetVodHeight);
			return targetVodHeight;

		} else { // mobile
			int targetMobileHeight = isHDPI ? vodMobileHdHeight : vodMobileHeight;
			LineLog.debug (TAG, "playInfo  nulll mobile =  height = "+ targetMobileHeight);
			return targetMobileHeight;
		}

	}

	/**
	 * 주어진 이름이 실제로 지원가능한 화질인지 확인한다.
	 */
	public static boolean isSupportedQualityName (String qualityName) {
		if (VideoQuality.QUALITIES == null || VideoQuality.QUALITIES.length <= 0 || TextUtils.isEmpty (qualityName)) {
			return false;
		}
		// Matching ignores case, so "720p" matches the "720P" label built by initResolutions.
		for (VideoQuality q : VideoQuality.QUALITIES) {
			if (q != null && qualityName.equalsIgnoreCase (q.label)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Keeps each QUALITIES entry whose 16:9 size meets either limit, with width from int
	 * arithmetic (height 480 gives 7680/9 = 853), and always replaces the array, even with an
	 * empty one.
	 */
	public static void filterResolutionsByScreen () {
		ArrayList<VideoQuality> newVq = new ArrayList<VideoQuality> ();
		int length = VideoQuality.QUALITIES.length;
		// 기기에 출력할 수 있는 화질만 재정의
		int screenWidth = ScreenUtils.getWidth ();
		int screenHeight = ScreenUtils.getHeight ();
		int shortEdge = Math.min (screenWidth, screenHeight);
		int longEdge = Math.max (screenWidth, screenHeight);
		int maxWidth = com.linecorp.linetv.sdk.core.config.LVPlayerPolicy.PLAYER_VIDEO_MANDATORY_QUALITY_MAX_WIDTH;
		int maxHeight = com.linecorp.linetv.sdk.core.config.LVPlayerPolicy.PLAYER_VIDEO_MANDATORY_QUALITY_MAX_HEIGHT;
		for (int i = 0; i < length; i++) {
			try {
				int newHeight = VideoQuality.QUALITIES[i].height;
				int newWidth = Math.round (VideoQuality.QUALITIES[i].height * 16 / 9);
				// An entry is kept when it is within the player's mandatory 1280x720, or when it fits the
				// screen in either orientation. A 1280x720 entry fits a 1080x1920 screen.
				if ((newWidth <= maxWidth && newHeight <= maxHeight)
						|| (Math.min (newWidth, newHeight) <= shortEdge && Math.max (newWidth, newHeight) <= longEdge)) {
					newVq.add (VideoQuality.QUALITIES[i]);
				}
			} catch (Exception e) {
				LineLog.logCategoryThrowable (LineLog.LogCategory.ETC, e);
			}
		}

		VideoQuality.QUALITIES = new VideoQuality[newVq.size ()];
		if (newVq.size () > 0) {
			for (int i = 0; i < newVq.size (); i++) {
				VideoQuality.QUALITIES[i] = newVq.get (i);
			}
		}

	}

	public static int parseQualityHeight (StreamInfo2 qualityInfo) {
		try {
			if (qualityInfo != null && !TextUtils.isEmpty (qualityInfo.quality)) {
				// Every ASCII letter is stripped before parsing: "720p" gives 720, "HD" leaves
				// nothing and gives 0, and a non-integer remainder throws, is logged and also
				// gives 0.
				String qualityName = qualityInfo.quality.replaceAll ("[A-Za-z]", ""); // Extract Number from StreamInfo qualityName
				LineLog.debug (TAG, "qualityInfo.quality = " + qualityInfo.quality + " / qualityName after replace = " + qualityName);
				return !TextUtils.isEmpty (qualityName) ? Integer.valueOf (qualityName) : 0;
			}
		} catch (Exception e) {
			LineLog.logCategoryThrowable (LineLog.LogCategory.ETC, e);
		}
		return 0;
	}

	/**
	 * Stops at the first entry no closer than the current pick, so the nearest height is found
	 * when QUALITIES ascends. Example: [144, 270, 360, 480] with 300 gives 270, since 360 (off by
	 * 60) is no closer than 270 (off by 30).
	 */
	public static int nearestHeight (int height) {
		VideoQuality nearValue = VideoQuality.QUALITIES[0];

		try {
			for (int i = 1; i < VideoQuality.QUALITIES.length; i++) {
				VideoQuality currentValue = VideoQuality.QUALITIES[i];
				if (Math.abs (currentValue.height - height) < Math.abs (nearValue.height - height)) {
					nearValue = currentValue;
				} else {
					break;
				}
			}
		} catch (Exception e) {
			LineLog.error (TAG, "getNearHeight(" + height + ") error, nearValue = " + nearValue, e);
		}

		return nearValue.height;
	}
}
