/*
 * Each constant carries its fixed English text.
 */
package com.naver.vid.data;

import android.content.Context;

/**
 * Texts of the SDK's progress dialogs.
 */
public enum NaverVIdString {
	navervidsdk_string_signing_in("Signing in..."),
	navervidsdk_string_signing_out("Signing out..."),
	navervidsdk_string_updating("Updating...");

	private final String text;

	NaverVIdString(String text) {
		this.text = text;
	}

	/**
	 * The context is ignored; the stored text comes back unchanged.
	 */
	public String getString(Context context) {
		return text;
	}
}
