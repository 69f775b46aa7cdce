/*
 * Data holder for a board list: a count, a list of named, sized items and an enabled flag, all set
 * from outside. Both toString methods hand off to ModelToString for debug text.
 */
package jp.quatenex.common.android.notice.board.model;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.support.ModelToString;

public class BoardList {

	public static class Item {
		public String name;
		public int size;

		@Override
		public String toString() {
			return ModelToString.toDebugString(this);
		}

	}

	private int count;
	private ArrayList<Item> items;

	private boolean enabled = false;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}

	public ArrayList<Item> getItems() {
		return items;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		return ModelToString.toDebugString(this);
	}

}
