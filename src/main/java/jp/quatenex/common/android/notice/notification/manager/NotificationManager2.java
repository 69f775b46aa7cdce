/*
 * Keeps the app's notice state. mergeNotices stores each valid incoming notice in the notice
 * database, rebuilds the list from every stored record and saves the new revision; processNotices
 * filters and orders such a list and deletes replaced notices from storage. Banner notices are
 * read back with an image URL matched to the screen density, and missing images are downloaded.
 * The revision and two timestamps live in shared preferences and the current list in a static
 * field; synchronized methods share the class lock, but the preference getters and clearNotices
 * take none.
 */
package jp.quatenex.common.android.notice.notification.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.quatenex.common.android.notice.NoticeContext;
import jp.quatenex.common.android.notice.http.TagLogger;
import jp.quatenex.common.android.notice.json.JsonMapper;
import jp.quatenex.common.android.notice.json.NotificationJsonConverter;
import jp.quatenex.common.android.notice.model.NotificationTypeFilter;
import jp.quatenex.common.android.notice.notification.BannerImageDownloader;
import jp.quatenex.common.android.notice.notification.NotificationController.NoticeFetchType;
import jp.quatenex.common.android.notice.notification.model.Notice;
import jp.quatenex.common.android.notice.notification.model.NoticeType;
import jp.quatenex.common.android.notice.notification.db.NoticeDatabase;
import jp.quatenex.common.android.notice.notification.db.NoticeDatabase.NoticeRecord;
import jp.quatenex.common.android.notice.notification.filter.NoticeOrdering;
import jp.quatenex.common.android.notice.notification.filter.NotificationUtil;
import jp.quatenex.common.android.notice.support.PreferenceHelper;

import org.json.JSONException;

public class NotificationManager2 {
	
	private static TagLogger logger = new TagLogger("LAN-NDManager");
	/**
	 * Replaced wholesale by setNotices; getNotices hands out this same list object.
	 */
	private static List<Notice> notices = new ArrayList<Notice>();
	
	public synchronized static List<Notice> getNotices() {
		return notices;
	}
	
	public synchronized static void setNotices(List<Notice> notices) {
		NotificationManager2.notices = notices;
	}
	
	public synchronized static void setLastRevision(long lastRevision) {
		PreferenceHelper.putLong("notice_last_revision", lastRevision);
	}
	
	public synchronized static void setServerTimestamp(long serverTimestamp) {
		PreferenceHelper.putLong("notice_server_timestamp", serverTimestamp);
	}
	
	public synchronized static void setLocalTimestamp(long localTimestamp) {
		PreferenceHelper.putLong("notice_local_timestamp", localTimestamp);
	}
	
	/**
	 * Returns 0 until a revision is saved or after preferences are cleared; NotificationDataSource
	 * sends this value as notificationLocalRv.
	 */
	public static long getLastRevision() {
		return PreferenceHelper.getLong("notice_last_revision", 0);
	}	
	
	public static long getServerTimestamp() {
		return PreferenceHelper.getLong("notice_server_timestamp", 0);
	}
	
	public static long getLocalTimestamp() {
		return PreferenceHelper.getLong("notice_local_timestamp", 0);
	}
	
	/**
	 * 서버에서 받아온 공지와 리비전 값을 처리한다
	 */
	public synchronized static List<Notice> mergeNotices(List<Notice> noticesFromServer, long revision) {
		// The returned list comes from the database after the merge, so it also holds still-valid
		// notices from earlier fetches, not just this batch.
		NoticeDatabase noticeDB = new NoticeDatabase(NoticeContext.getContext());
		JsonMapper<Notice> mapper = new JsonMapper<Notice>(new NotificationJsonConverter());
		List<Notice> displayedNotice = new ArrayList<Notice>();
		// Starts true so an empty server list still lets the revision be saved; afterwards it
		// holds the outcome of the last insert attempted.
		boolean result = true;
		
		//1. DB에 저장 및 후처리 대상 필터링
		for (Notice notice : noticesFromServer) {
			//1-1. 유효하지 않은 공지는 DB에서 삭제 한다
			if (NotificationUtil.isValid(notice) == false) {
				// Deleting by id purges a stored copy of a notice the server now sends in an
				// invalid state.
				noticeDB.deleteNotice(notice.getId());
				continue;
			}
			
			//1-2. 노출 후보에는 유효한 공지만 넣어 둔다
			displayedNotice.add(notice);
			
			//1-3. JSONString으로 변경후 DB에 저장		
			try {
				String jsonData = mapper.toJsonString(notice);
				result = noticeDB.insertNotice(notice.getId(), jsonData, 0);
				
				if (result == false) {
					logger.error("mergeToNotificationListInDB insertRet:" + result);
					// Leaves the remaining server notices unstored and keeps result false, so step
					// 3 does not save the revision.
					break;
				}
			} catch (JSONException e) {
				// A notice that fails to serialize stays a display candidate but is not stored,
				// and result is left unchanged.
				logger.error("mergeToNotificationListInDB id:" + notice.getId(), e);
			}
		}//for
		
		//2. 노출 대상 필터링
		List<NoticeRecord> dbNotificationList = noticeDB.getNoticeRecords();
		List<Notice> notifications = new ArrayList<Notice>();
		
		logger.debug("notification db size : " + dbNotificationList.size());
		for (NoticeRecord model : dbNotificationList) {
			
			try {
				String jsonData = model.jsonData;
				Notice notice = mapper.fromJsonString(jsonData);
				
				if (notice != null) {
					
					// A record survives if its id arrived valid in this batch or it still passes
					// isValid; otherwise it is deleted, which purges earlier notices that no
					// longer pass.
					if (containsId(displayedNotice, notice.getId()) || NotificationUtil.isValid(notice)) {
						notifications.add(notice);
					} else {
						noticeDB.deleteNotice(model.id);	
					}
				} else {
					logger.error("db data to notiData error JsonData : " + jsonData);
				}
			} catch (JSONException e) {
				logger.error("NoticePrefData json", e);
			}
		}
		
		List<Notice> resultNotices = notifications;
		
		//3. 유효 데이타일때 revision에 대한 업데이트를 한다
		if(revision != 0 && result == true) {
			logger.error("NoticePrefData saveLocalRvAtPreference data");
			setLastRevision(revision);
		}
		
		return resultNotices;
	}
	
	/**
	 * db에서 banner2, bannerlg 타입의 데이타를 가져온다
	 * @param isImageNeed 배너 이미지값까지 가져올것인가
	 * @return banner2, bannerlg 리스트
	 */
	public synchronized static List<Notice> getBannerNotices(boolean isImageNeed) {
		// Reads every stored record, keeps valid banner2 and bannerlg notices, deletes banner
		// records that fail isValid and leaves other types untouched.
		NoticeDatabase noticeDB = new NoticeDatabase(NoticeContext.getContext());
		JsonMapper<Notice> mapper = new JsonMapper<Notice>(new NotificationJsonConverter());
		List<Notice> bannerNotices = new ArrayList<Notice>();
		
		List<NoticeRecord> dbModelList = noticeDB.getNoticeRecords();
		logger.debug("getBannerNotificationListInDB");
		for (NoticeRecord model : dbModelList) {
			
			try {
				String jsonData = model.jsonData;
				Notice notice = mapper.fromJsonString(jsonData);
				
				if (notice != null && (notice.getType() == NoticeType.banner2 || notice.getType() == NoticeType.bannerlg)) {
					
					if(NotificationUtil.isValid(notice))  {
						bannerNotices.add(notice);
						if(isImageNeed == true) {
							int dpi = NoticeContext.getContext().getResources().getDisplayMetrics().densityDpi;
							
							// 이미지의 dpi와 디바이스의 dpi 정보로 이미지 정보 선택
							HashMap<String, String> map = notice.getImageUrls();
							String key = null;
							if (map != null && map.size() > 0) {
								key = map.get(String.valueOf(dpi));
								if  (key == null) {
									//순회하며 dpi를 기준으로 차이가 가장 적은 값을 찾는다
									Iterator<String> it = map.keySet().iterator();
									// Zero marks that no key has been read yet. Example: a 320
									// device with keys 240 and 480 gives differences 80 and 160,
									// so 240 wins; on a tie the key met first is kept because the
									// test is strict.
									int closedDpi = 0;
									int closedNum = 0;
									while(it.hasNext()) {
										int cmpKey = Integer.parseInt(it.next()); 
										if(closedDpi == 0) {
											closedDpi = cmpKey;
											closedNum = Math.abs(cmpKey - dpi);
											
										} else {
											int m = Math.abs(cmpKey - dpi);
											if(closedNum > m) {
												closedNum = m;
												closedDpi = cmpKey;
											}
										}
									}
									key = map.get(String.valueOf(closedDpi));
								}
								// The chosen URL replaces the notice's own, and checkBannerImages
								// later downloads from it.
								notice.setImageUrl(key);
							} else {
								key = notice.getImageUrl();
							}
							
							// Image bytes are cached in the database by URL; null means no bytes
							// are stored for this URL.
							byte[] image = noticeDB.getImage(key);
							if(image != null) {
								notice.setImage(image);
								logger.debug("bannerImg exist id : " + notice.getId() + notice.getTitle());
							} else {
								logger.debug("bannerImg null id : " + notice.getId() + " " + notice.getTitle());
							}
						}
					} else {
						noticeDB.deleteNotice(model.id);
					}
				}
			} catch (JSONException e) {
				logger.error("NoticePrefData json", e);
			}
		}
		
		return bannerNotices;
	}
	
	/**
	 * 노출 가능한 배너 이미지를 다운로드 받는다(banner2, bannerlg)
	 */
	public synchronized static void checkBannerImages() {
		logger.debug("checkBannerImage");
		// With isImageNeed true each notice already carries its chosen URL and any cached image,
		// so one downloader is started per banner whose image is missing.
		List<Notice> bannerList = getBannerNotices(true);
		for(Notice notice : bannerList) {
			if(notice.getImage() == null) {
				BannerImageDownloader downloader = new BannerImageDownloader(notice.getImageUrl(), notice.getId());
				downloader.startDownload(new Void[0]);
			} else {
				logger.debug("checkBannerImage image exist " + notice.getImageUrl());
			}
		}
		
		
		
	}
	
	/**
	 * UI에서 노출시킬 데이타 처리 
	 * @param typeFilter 응용프로그램에 설정된 타입 필터
	 * @param fetchType 노출 시나리오
	 * @return 노출시킬 데이타 리스트
	 */
	public synchronized static List<Notice> processNotices(List<Notice> unfilteredNotices, NotificationTypeFilter typeFilter, NoticeFetchType fetchType) {
		// typeFilter is dereferenced directly, so it must be non-null.
		List<Notice> notifications = unfilteredNotices;
		
		NotificationUtil.NotificationFilter filter = null;
		if (typeFilter.notificationTypes != null) {
			filter = new NotificationUtil.ShowingOptionFilter(typeFilter.notificationTypes);
		}
		
		// 바로 보여주는 옵션인 경우는 필터링을 통해서 즉시 보여주는 것만 남긴다.
		if (fetchType == NoticeFetchType.POLLING) {
			// Polling discards any type filter set above and keeps only notices the immediate
			// filter passes.
			filter = new NotificationUtil.ImmediatelyFilter();
		}
		
		notifications = NotificationUtil.filterNotices(notifications, filter);

		/*
		 * NoticeOrdering을 통해서 Notices를 정렬해 준다.
		 */
		NoticeOrdering noticeOrdering = new NoticeOrdering(notifications);

		List<Notice> replacedNotices = noticeOrdering.getReplaced();
		
		// replaced된 것에 해당하는 디비에서는 없애 준다.
		{
			NoticeDatabase noticeDB = new NoticeDatabase(NoticeContext.getContext());
			for (Notice replacedNotice : replacedNotices) {
				// Removing replaced notices keeps the next mergeNotices from reading them back.
				noticeDB.deleteNotice(replacedNotice.getId());
				
				
			}
		}
		
		/*
		 * 정렬이 완료된 Notices를 반환한다
		 */
		return noticeOrdering.getOrdered();
	}

	/**
	 *  주어진 List에 해당 id를 가진 notice가 있는지를 체크한다.
	 */
	private static boolean containsId(List<Notice> notices, long id) {
		for (Notice notice : notices) {
			if(notice.getId() == id) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * DB와 Preference를 모두 clear 한다 
	 */
	public static void clearNotices() {
		// PreferenceHelper.clear empties the whole preference file, so the revision and timestamps
		// read 0 afterwards and cached app info and board counts are lost too.
		NoticeDatabase noticeDB = new NoticeDatabase(NoticeContext.getContext());
		
		noticeDB.clear();
		PreferenceHelper.clear();
		
	}
}
