/*
 * Adds notice-specific request parameters on top of the parent's common ones: the stored notice
 * revision, a timestamp and a new-term parameter built for the set prefix, and category entries
 * for the new-term keys.
 */
package jp.quatenex.common.android.notice.notification.manager;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.api.DataFetcher;
import jp.quatenex.common.android.notice.http.NameValueList;

public class NotificationDataSource<UnifiedNoticesData> extends DataFetcher<UnifiedNoticesData> {
	private String prefix;
	private ArrayList<String> newTermKeys;
	
	/**
	 * Call before a request is built; addCommonParams passes both fields on.
	 */
	public void setKeys(String prefix, ArrayList<String> newTermKeys) {
		this.prefix = prefix;
		this.newTermKeys = newTermKeys;
	}
	
	@Override
	protected void addCommonParams(NameValueList params) {
		super.addCommonParams(params);
		
		params.addParam("notificationLocalRv", NotificationManager2.getLastRevision() + "");
		addTimestampParam(params, this.prefix, "noticeTimestamp");
		addNewTermParam(params, this.prefix, "noticeNewTerm");
		
		addCategoryParams(params, this.newTermKeys);
	}
}
