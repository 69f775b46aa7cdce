/*
 * Collects the notice types to filter by when fetching notifications; the list stays null until
 * the first add call creates it.
 */
package jp.quatenex.common.android.notice.model;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.notification.model.NoticeType;

/**
 * notificationsを取得するときにフィルタするタイプのリスト
 * 
 */
public class NotificationTypeFilter {

	public List<NoticeType> notificationTypes = null;

	/**
	 * デフォルトのタイプを追加する
	 * 
	 * 追加されるタイプ
	 * <ul>
	 * <li>{@link NoticeType#update}</li>
	 * <li>{@link NoticeType#system}</li>
	 * <li>{@link NoticeType#forceupdate}</li>
	 * <li>{@link NoticeType#maintenance}</li>
	 * <li>{@link NoticeType#page}</li>
	 * </ul>
	 */
	public void addDefaultTypes() {
		// Each call appends the five defaults again, so calling it twice, or after addType with
		// one of them, gives duplicates, because ArrayList does not deduplicate.
		if (notificationTypes == null) {
			notificationTypes = new ArrayList<NoticeType>();
		}
		notificationTypes.add(NoticeType.update);
		notificationTypes.add(NoticeType.system);
		notificationTypes.add(NoticeType.forceupdate);
		notificationTypes.add(NoticeType.maintenance);
		notificationTypes.add(NoticeType.page);
	}

	public void addType(NoticeType type) {
		if (notificationTypes == null) {
			notificationTypes = new ArrayList<NoticeType>();
		}
		notificationTypes.add(type);
	}
}
