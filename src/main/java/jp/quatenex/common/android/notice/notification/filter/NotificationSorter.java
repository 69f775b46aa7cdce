/*
 * Sorts a notice list in place by id, highest first, through a raw Comparator that casts each
 * element to Notice.
 */
package jp.quatenex.common.android.notice.notification.filter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.quatenex.common.android.notice.notification.model.Notice;

public class NotificationSorter {
	public static void sortDescending(List<Notice> noticeList) {
		Collections.sort(noticeList, new PriorityComparator());
	}

	@SuppressWarnings("unchecked")
	static class PriorityComparator implements Comparator{
		public int compare(Object obj1, Object obj2) {
			return comparePriority((Notice)obj1, (Notice)obj2);
		}

		/**
		 * Returns positive when o1 has the smaller id, so ids 3, 9, 5 sort to 9, 5, 3;
		 * Collections.sort is stable, so equal ids keep their input order.
		 */
		public int comparePriority(Notice o1, Notice o2) {
			if (o1.getId() < o2.getId()) {
				return 1;
			}
			else if (o1.getId() > o2.getId()) {
				return -1;
			}
			else {
				return 0;
			}
		}
	}
}
