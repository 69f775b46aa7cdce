/*
 * Host and query joined into a URL as host?query; with the empty defaults, buildUrl returns "?".
 */
package jp.quatenex.common.android.notice.model;

public class LanSchemePair {

	public String host = "";
	public String query = "";

	public String buildUrl() {
		return host + "?" + query;
	}

	@Override
	public String toString() {
		return "LanSchmePair [host=" + host + ", query=" + query + "]";
	}
}
