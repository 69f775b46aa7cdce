/*
 * Immutable holder for five user identifiers handed over by the app; toString prints them only
 * when NoticeContext.isDebug() is true.
 */
package jp.quatenex.common.android.notice.model;

import jp.quatenex.common.android.notice.NoticeContext;

/**
 * アプリから受け取ったユーザ情報
 *
 */
public class AppInfo {

	public final String mid;
	public final String userHash;
	public final String udid;
	public final String phoneNumber;
	public final String email;

	@Override
	public String toString() {
		// Outside debug mode the default Object string (class name and hash) is returned, so none
		// of the five values appear in text built from toString. In debug mode each field becomes
		// one "name:value" line, with a null field printed as "null".
		if(NoticeContext.isDebug()){
			StringBuilder builder = new StringBuilder();
			builder.append("mid");
			builder.append(":");
			builder.append(mid);
			builder.append("\n");
			builder.append("userHash");
			builder.append(":");
			builder.append(userHash);
			builder.append("\n");
			builder.append("udid");
			builder.append(":");
			builder.append(udid);
			builder.append("\n");
			builder.append("phoneNumber");
			builder.append(":");
			builder.append(phoneNumber);
			builder.append("\n");
			builder.append("email");
			builder.append(":");
			builder.append(email);
			builder.append("\n");
		
			return builder.toString();
		} else {
			return super.toString();
		}
	}

	public AppInfo(String mid, String userHash, String udid, String phoneNumber, String email) {
		super();
		this.mid = mid;
		this.userHash = userHash;
		this.udid = udid;
		this.phoneNumber = phoneNumber;
		this.email = email;
	}
}
