/*
 * Splits a notice list into one display order plus a list of update notices that lost out, and
 * drops the banner, banner2 and bannerlg types entirely. Maintenance notices go first, then at
 * most one chosen update, then the remaining types, then page notices, with the last two groups
 * sorted by descending id through NotificationSorter. All work is done in the constructor, so the
 * getters only return finished lists.
 */
package jp.quatenex.common.android.notice.notification.filter;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.notification.model.Notice;
import jp.quatenex.common.android.notice.notification.model.NoticeType;

/**
 * NoticeList 중 배너를 삭제하고 연달아 유니크한 업데이트를 하나로 정리한다.
 * 
 * 정렬 우선순위
 * 1. 점검(maintenance)
 * 2. 업데이트(유니크: 하나만 남기고 나머지는 replaced 목록으로)
 * 3. 기타
 * 4. 페이지
 *  
 */
public class NoticeOrdering {
	
	private List<Notice> ordered = new ArrayList<Notice>();
	private List<Notice> replaced = new ArrayList<Notice>();
	
	public NoticeOrdering(List<Notice> list) {
		this.arrange(list);
	}
	
	public List<Notice> getOrdered() {
		return ordered;
	}
	
	public List<Notice> getReplaced() {
		return replaced;
	}
	
	private void arrange(List<Notice> list) {
		List<Notice> pageList = new ArrayList<Notice>();
		List<Notice> otherList = new ArrayList<Notice>();
		Notice update = null;
		
		// 기본 정렬: page, 기타, maintenance, UNIQUE(update, forceupdate) 로 리스트를 나눈다.
		for (Notice notice : list) {
			if (notice.getType() == NoticeType.page) {
				pageList.add(notice);
			}
			else if (notice.getType() == NoticeType.banner ||
					notice.getType() == NoticeType.banner2 || 
					notice.getType() == NoticeType.bannerlg) {
				// pass 
			}
			else if (notice.getType() == NoticeType.update ||
					notice.getType() == NoticeType.forceupdate) {
				update = selectUpdate(update, notice);
			}
			else if (notice.getType() == NoticeType.maintenance) {
				// Each maintenance notice is inserted at index 0, so several of them end up in
				// reverse input order.
				ordered.add(0, notice);
			}
			else {
				otherList.add(notice);
			}
		}
		
		NotificationSorter.sortDescending(otherList);
		NotificationSorter.sortDescending(pageList);
		
		// A plain update goes just after the front maintenance notice; a forceupdate, or any
		// update when no maintenance exists, goes to index 0 ahead of everything.
		if (update != null) {
			if (ordered.size() > 0 
					&& ordered.get(0).getType() == NoticeType.maintenance 
					&& update.getType() != NoticeType.forceupdate) {
				ordered.add(1, update);
			}
			else {
				ordered.add(0, update);
			}
		}
		
		if (otherList.size() > 0) {
			ordered.addAll(otherList);
		}
		
		if (pageList.size() > 0) {
			ordered.addAll(pageList);
		}
	}
	
	/**
	 * Keeps one winning update and puts every loser into replaced; e.g. updates with ids 4, 9 and
	 * 2 leave 9 as winner and 4 and 2 in replaced.
	 */
	private Notice selectUpdate(Notice update, Notice notice) {
		if (update != null) {
			if (!isNewerPreferred(update, notice)) {
				replaced.add(notice);
			}
			else {
				replaced.add(update);
				update = notice;
			}
		}
		else {
			update = notice;
		}
		
		return update;
	}
	
	/**
	 * A forceupdate always beats a non-forceupdate regardless of id; otherwise the later notice
	 * wins unless its id is smaller, so equal ids favour the later one.
	 */
	private boolean isNewerPreferred(Notice update, Notice notice) {
		if (update.getType() != NoticeType.forceupdate && notice.getType() == NoticeType.forceupdate) {
			return true;
		}
		
		if (update.getType() == NoticeType.forceupdate && notice.getType() != NoticeType.forceupdate) {
			return false;
		}
		
		if (notice.getId() < update.getId()) {
			return false;
		}
		
		return true; 
	}
}
