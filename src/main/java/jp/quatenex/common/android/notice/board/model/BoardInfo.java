/*
 * Mutable settings for one board category. The initial values are the defaults kept when the
 * properties file omits a key, for example newMarkTerm 3 and listSize 20.
 */
package jp.quatenex.common.android.notice.board.model;

public class BoardInfo {
	public String category = "";
	public long listSize = 20;
	public boolean includeBody = false;
	public int newMarkTerm = 3;
	public boolean pcView = false;
	public String headerTitle = "";
	public int headerResId = 0;
	
	public BoardInfo() {}
	public BoardInfo(String category) {
		super();
		this.category = category;
	}
	
	@Override
	public String toString() {
		return "BoardInfo [category=" + category + ", listSize=" + listSize
				+ ", includeBody=" + includeBody + ", newMarkTerm="
				+ newMarkTerm + ", pcView=" + pcView + ", headerTitle="
				+ headerTitle + ", headerResId=" + headerResId + "]";
	}
	
}
