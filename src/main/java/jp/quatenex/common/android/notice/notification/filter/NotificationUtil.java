/*
 * Decides whether notices may be shown. filterNotices applies an optional NotificationFilter and
 * then isAvailableShowing, which checks the status, the open/close window against a
 * server-corrected clock, the per-notice display interval kept in NoticeDatabase, the version
 * targets and the startup-only flag. isValid is a lighter check of status, close time and versions
 * with the relaxed non-startup version rules. updateShownRecord writes or deletes the shown time
 * that isValidInterval reads, so interval gating depends on it being called after a notice is
 * displayed.
 */
package jp.quatenex.common.android.notice.notification.filter;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.NoticeContext;
import jp.quatenex.common.android.notice.http.TagLogger;
import jp.quatenex.common.android.notice.notification.NoticeSettings;
import jp.quatenex.common.android.notice.notification.db.NoticeDatabase;
import jp.quatenex.common.android.notice.notification.manager.NotificationManager2;
import jp.quatenex.common.android.notice.notification.model.Notice;
import jp.quatenex.common.android.notice.notification.model.NoticeStatus;
import jp.quatenex.common.android.notice.notification.model.NoticeType;
import jp.quatenex.common.android.notice.notification.model.VersionTarget;
import jp.quatenex.common.android.notice.notification.model.VersionType;
import jp.quatenex.common.android.notice.support.AppInfo;
import jp.quatenex.common.android.notice.support.PreferenceHelper;
import jp.quatenex.common.android.notice.support.VersionUtil;

public class NotificationUtil {
	private static TagLogger logger = new TagLogger("LAN-NotificationUtil");

	
	/**
	 * One hour in milliseconds, 3,600,000, used to turn the hour-based interval into a time
	 * offset.
	 */
	public static long hourMillis =  1000L * 60 * 60;

	/**
	 * 입력된 notice list에서 조건에 맞는 것만 filter링한다.
	 */
	public static List<Notice> filterNotices(List<Notice> noticeList, NotificationFilter filer) {
		// A null or empty input yields this new empty list rather than null.
		List<Notice> filteredList = new ArrayList<Notice>();
		
		if (noticeList != null && noticeList.size() > 0) {
			for (Notice notice : noticeList) {
				// A null filter accepts every notice; the filter runs before the display checks,
				// so notices it rejects never touch the database.
				if (filer == null || filer.accept(notice)) {
					
					if (!isAvailableShowing(notice)) {
						continue;
					}
					
					logger.debug("filterNoticeList add" + describe(notice)); 
					filteredList.add(notice);
				}
			}
			
		}
		return filteredList;
	}
	
	/**
	 * Unlike isAvailableShowing, this ignores the open time, the interval and the startup flag,
	 * and checks versions with startupEvent false, which lets eq and ge targets pass more often.
	 */
	public static boolean isValid(Notice notice) {
		if (notice == null) {
			logger.debug("isValidNotification notice is filtered by null.");
			return false;
		}

		if (!isOpened(notice.getStatus())) {
			logger.debug("isValidNotification filtered by status." + describe(notice) + " status:" + notice.getStatus());
			return false;
		}
		
		if (!isWithinDateRange(notice.getOpenTimestamp(), notice.getCloseTimestamp(), DateRange.UNDER_CLOSE)) {
			logger.debug("isValidNotification filtered by close timestamp." + describe(notice) + " open:" + notice.getOpenTimestamp() + " close:" + notice.getCloseTimestamp());
			return false;
		}
		
		// 버전 조건이 맞지 않으면 노출되지 않는다. 
		if (!matchesVersions(notice, false)) {
			logger.debug("isValidNotification filtered by version.:" + describe(notice));
			return false;
		}
		
		return true;
	}

	/**
	 * 공지 노출 가능 여부 확인.
	 * 		개별 필터링 체크의 조건은 다음과 같다.
	 * 		- isOpened : OPEN 상태
	 * 		- isWithinDateRange : open시간 < now < close 시간
	 * 		- isValidInterval : interval에 따른 필터링.
	 * 		- matchesVersions : version에 따른 필터링.
	 * 		- isStatusMatched : startup 여부에 따른 필터링. 테스트 모드에 따라 필터 조건이 반대로 설정 됨!
	 * 
	 * @param notice 체크 대상 Notice
	 * @return 노출 여부
	 */
	public static boolean isAvailableShowing(Notice notice) {
		if (notice == null) {
			logger.debug("isAvailableShowing :  notice is filtered by null.");
			return false;
		}
		
		if (!isOpened(notice.getStatus())) {
			logger.debug("isAvailableShowing filtered by opened status:" + describe(notice));
			return false;
		}
		
		if (!isWithinDateRange(notice.getOpenTimestamp(), notice.getCloseTimestamp(), DateRange.BETWEEN_OPEN_CLOSE)) {
			logger.debug("isAvailableShowing filtered by date." + describe(notice));
			return false;
		}
		
		if (!isValidInterval(notice.getId(), notice.isIntervalEnabled(), notice.getInterval())) {
			logger.debug("isAvailableShowing filtered by Interval." + describe(notice));
			return false;
		}
		
		// 버전 조건이 맞지 않으면 노출되지 않는다. 
		if (!matchesVersions(notice, true)) { 
			logger.debug("isAvailableShowing filtered by version." + describe(notice));
			return false;
		}
		
		// Manual notices skip the startup check; for the rest, isStatusMatched passes startup-only
		// notices only in test mode and non-startup-only ones only outside it.
		if (!notice.isManual() && !isStatusMatched(notice.isStartupOnly())) {
			logger.debug("isAvailableShowing filtered by startup only." + describe(notice));
			return false;
		}
		
		return true;
	}

	/**
	 * 현재 count 된 시간이 설정된 시간 이후 일때만 true, 그 이전의 경우 false.
	 * 로컬 DB 조회를 통해 결과를 판별한다.
	 * @param id notice id
	 * @param needTriggerCheck interval 체크 여부
	 * @param interval 시간 단위 interval
	 * @return interval이 지났는지 여부
	 */
	private static boolean isValidInterval(long id, boolean needTriggerCheck, long interval) {
		// With no database record the notice is blocked; a stored time of 0 always passes; e.g.
		// shown at time T with interval 2, it stays hidden until T + 7,200,000 ms.
		boolean result = true;
		
		// interval이 설정되어있는 경우에만 체크가 필요함. 
		if (!needTriggerCheck) {
			return result;
		}
		
		NoticeDatabase noticeDB = new NoticeDatabase(NoticeContext.getContext());
		NoticeDatabase.NoticeRecord record = noticeDB.getRecord(id);
		
		if (record != null) {
			long timestamp = record.shownTimestamp;
			
			if (timestamp != 0) {
				// 저장된 시간이 0 이면 무조건 valid! 
				long dealyTime = timestamp + (interval * hourMillis);
				if (System.currentTimeMillis() < dealyTime) {
					result = false;
				}
			}
		} else {
			logger.debug("isValidInterval : not exist DB!, notification id -> " + id);
			result = false;
		}
		
		return result; 
	}
	
	private static boolean isStatusMatched(boolean notiCondition) {
		// 매뉴얼 테스트인 경우의  조건 filter
		if (NoticeSettings.isTestMode()) {
			return notiCondition;
		}
		else {
			return !notiCondition;
		}
	}
	
	public static boolean isOpened(NoticeStatus status) {
		return (status == NoticeStatus.OPENED);
	}
	
	private static String describe(Notice notice) {
		return " id:" + notice.getId() + " type:" + notice.getType() + " title:" + notice.getTitle();
	}
	
	public enum DateRange {
		UNDER_CLOSE,
		BETWEEN_OPEN_CLOSE,
	}

	/**
	 * open/close타임을 확인한다.
	 * close 타임을 지난 경우는 false, range가 between일 경우 open 타임 앞일 경우도 false.
	 * 
	 * @param openTime
	 * @param closeTime
	 * @param range
	 * @return
	 */
	public static boolean isWithinDateRange(long openTime, long closeTime, DateRange range) {
	
		long serverSecond = NotificationManager2.getServerTimestamp ();
		long localSecond  = NotificationManager2.getLocalTimestamp ();
		// The device clock is shifted by the difference between the two NotificationManager2
		// timestamps, so a server 5,000 ahead moves now forward by 5,000.
		long now = System.currentTimeMillis () + (serverSecond - localSecond);

		// The comparison is strict, so a notice whose close time equals now still passes.
		if (now > closeTime) {
			logger.debug ("filtered by close timestamp!!");
			return false;
		}
		
		if (range == DateRange.BETWEEN_OPEN_CLOSE) {
			if (now < openTime) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * noti count 후 DB에 시간을 저장 또는 삭제한다.
	 * 
	 * @param id
	 * @param isever
	 */
	public static void updateShownRecord(long id, boolean isever) {
		NoticeDatabase noticeDB = new NoticeDatabase(NoticeContext.getContext());
		if (isever) {
			noticeDB.updateRecord(id, null, System.currentTimeMillis()); // 현재시간으로 갱신.
		} else {
			noticeDB.deleteRecord(id);
			logger.debug("delete db data. noticeId -> " + id);
		}
	}
	
	/**
	 * A null target list passes; otherwise every target must match, so an empty list also passes.
	 */
	public static boolean matchesVersions(Notice notice, boolean check) {
		List<VersionTarget> versions = notice.getVersionTargets();
		
		if (versions == null) {
			return true;
		}
		
		for (VersionTarget version : versions) {
			if (!matchesVersionCondition(version, check)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Only maintenance notices can be white-listed, and only when the stored "white_list"
	 * preference is true; it defaults to false.
	 */
	public static boolean isMaintenanceWhiteListed(Notice notice) {
		if (notice.getType() != NoticeType.maintenance) {
			return false;
		}
		
		return PreferenceHelper.getBoolean(
				"white_list", false);
	}
	
	public static boolean matchesVersionCondition(VersionTarget versionTarget, boolean startupEvent) {
		if (versionTarget == null) {
			return true;
		}
		
		// An appVer target compares the app version; any other target type compares the platform
		// version, and only the sign of the comparison is used below.
		String binVersion = (versionTarget.getType() == VersionType.appVer) 
				? AppInfo.getAppVersion() : AppInfo.getPlatformVersion();
		String targetVersion = versionTarget.getVersion();
		int compare = VersionUtil.compareVersion(binVersion, targetVersion, 3);
		
		// le rejects when the installed version is newer than the target.
		if (versionTarget.getOperator().equalsIgnoreCase("le")) { //	binVersion <= severVersion
			if (compare > 0) {
				logger.debug("filtered by " + versionTarget.getType() + " version! " + binVersion + " le " + targetVersion);
				return false;
			}
		}
		else if (versionTarget.getOperator().equalsIgnoreCase("eq")) { //	binVersion == severVersion
			// For eq outside a startup event, an older installed version passes; e.g. 1.2.0
			// against target 1.3.0 passes here but fails at startup because the versions differ.
			if ((startupEvent == false) && (compare < 0)) {
				//  binVersion < serverVersion
				return true;
			}
			
			if (compare != 0) {
				logger.debug("filtered by " + versionTarget.getType() + " version! " + binVersion + " eq " + targetVersion);
				return false;
			}
		}
		else if (versionTarget.getOperator().equalsIgnoreCase("ge")) { //	binVersion >= severVersion
			// Outside a startup event a ge target always passes; at startup an older installed
			// version is rejected. An operator other than le, eq or ge passes.
			if (startupEvent == false) {
				return true;
			}
			
			if (compare < 0) {
				logger.debug("filtered by " + versionTarget.getType() + " version! " + binVersion + " ge " + targetVersion);
				return false;
			}
		}
		
		return true;
	}
	
	public interface NotificationFilter {
		public boolean accept(Notice noti);
	}
	
	public static class ShowingOptionFilter implements NotificationFilter {
		/**
		 * A null list lets every type through.
		 */
		public List<NoticeType> allowedTypes = null;
		
		public ShowingOptionFilter(List<NoticeType> allowedTypes) {
			this.allowedTypes = allowedTypes;
		}

		public boolean accept(Notice noti) {
			if (allowedTypes == null) {
				return true;
			}
			else if (allowedTypes.contains(noti.getType())){
				return true;
			}
			else {
				logger.debug("filtered by ShowingOptionFilter. id:" + noti.getId() + " type:" + noti.getType() + " title:" + noti.getTitle());
				return false;
			}
		}
	}
	
	public static class ImmediatelyFilter implements NotificationFilter {
		public boolean accept(Notice noti) {
			NoticeType showingType = noti.getType();

			// manual일 경우 모두 통과! 
			if (noti.isManual()) {
				return true;
			}
			
			// 즉시 노출가능 타입은 maintenance, forceupdate 두가지 뿐임!
			if (showingType == NoticeType.maintenance
					|| showingType == NoticeType.forceupdate) {
				return true;
			} else {
				logger.debug("filtered by ImmediatelyFilter. id:" + noti.getId() + " type:" + noti.getType() + " title:" + noti.getTitle());
				return false;
			}
		}
	}
}
