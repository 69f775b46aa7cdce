/*
 * Closes the shared dialog and sends the same sticker comment again through the listener, which
 * builds a new callback for it.
 */
package com.linecorp.linetv.lvplayer.view;

import android.view.View;

class StickerRetryClickListener implements View.OnClickListener {

	final StickerCommentCallback callback;

	StickerRetryClickListener(StickerCommentCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		callback.listener.owner.dialog.cancel();
		callback.listener.owner.dialog.dismiss();
		callback.listener.onCommentSend(callback.comment);
	}
}
