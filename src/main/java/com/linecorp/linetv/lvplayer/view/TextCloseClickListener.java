/*
 * Closes the shared dialog from its positive button after a text send error that offers no retry.
 */
package com.linecorp.linetv.lvplayer.view;

import android.view.View;

class TextCloseClickListener implements View.OnClickListener {

	final TextCommentCallback callback;
	TextCloseClickListener(TextCommentCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		callback.listener.owner.dialog.cancel();
		callback.listener.owner.dialog.dismiss();
	}
}
