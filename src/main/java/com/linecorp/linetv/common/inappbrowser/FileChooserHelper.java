/*
 * Passes the outcome of a file-picking activity to a pending WebView value callback. Only results
 * with request code 128 are handled, and the callback is answered at most once per pending
 * request.
 */
package com.linecorp.linetv.common.inappbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

public class FileChooserHelper {

	Context context = null;
	ValueCallback<Uri> filePathCallback = null;

	public FileChooserHelper(Context context) {
		super();
		this.context = context;
	}

	public void handleFileChooserResult(int requestCode, int resultCode,
			Intent intent) {
		// 128 is the same request code that WebViewActivity.onActivityResult routes here.
		if (requestCode == 128) {
			if (filePathCallback == null) {
				return;
			}
			Uri uri = null;
			// A cancelled pick or a result with no intent leaves uri null, so the callback still
			// receives an answer.
			if (intent != null && resultCode == Activity.RESULT_OK) {
				uri = intent.getData();
			}
			filePathCallback.onReceiveValue(uri);

			// Clearing the callback means a repeated result for the same request returns early
			// instead of answering twice.
			filePathCallback = null;
		}
	}
}
