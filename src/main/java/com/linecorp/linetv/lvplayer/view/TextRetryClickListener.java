/*
 * Closes the shared dialog and resends the same text comment, so a failed retry can open the
 * dialog again.
 */
package com.linecorp.linetv.lvplayer.view;

import android.view.View;

class TextRetryClickListener implements View.OnClickListener {

	final TextCommentCallback callback;
	TextRetryClickListener(TextCommentCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View view) {
		callback.listener.owner.dialog.cancel();
		callback.listener.owner.dialog.dismiss();
		callback.listener.onCommentSend(callback.comment);
	}
}
