package jp.quatenex.common.android.notice.model;

/**
 * アプリの種類を表す
 * 
 */
public enum LineApp {

	/**
	 * 連携されているアプリの情報を表す
	 */
	LINE3RD,

	/**
	 * 本体アプリを表す
	 */
	LINE

}
