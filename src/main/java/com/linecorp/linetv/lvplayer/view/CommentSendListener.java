/*
 * Sends a comment from the live chat input through the owner controller's comment dispatcher. It
 * picks the text or sticker request by comment type and passes a callback that holds this listener
 * and the comment, so a retry can resend it.
 */
package com.linecorp.linetv.lvplayer.view;

import android.app.Activity;
import android.widget.Toast;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.lvplayer.view.component.LiveChattingInputView;
import com.linecorp.linetv.d.comment.Comment;

class CommentSendListener implements LiveChattingInputView.OnCommentSendListener {

	final LivePlayerController owner;
	
	CommentSendListener(LivePlayerController owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCommentSend(final Comment params) {
		if (params.commentType == Comment.CommentType.txt) {
			owner.commentManager.requestTextComment(params, new TextCommentCallback(this, params));
			// Checked after the request is already sent, so it only warns: 999 characters shows
			// nothing, 1000 shows the toast.
			if (params.contents.length() >= 1000) {
				Toast.makeText(owner.getContext(), R.string.Comments_WordCountOver, Toast.LENGTH_LONG).show();
			}
			if (owner.overlayComponent != null) {
				owner.overlayComponent.hidePanel();
			}
		} else if (params.commentType == Comment.CommentType.stk) {
			owner.commentManager.requestStickerComment(params, new StickerCommentCallback(this, params));
			if (owner.overlayComponent != null) {
				owner.overlayComponent.hidePanel();
				owner.callbackOnControllerVisibilityChanged("onSendComment", false);
			}
		}

	}

	/**
	 * Logs out first so the login flow starts from a logged-out state; with no host activity, or
	 * one that is finishing, it stops after logout.
	 */
	void requestLoginThenFinish() {
		if (LoginManager.isLoggedIn()) {
			LoginManager.logout(LineTvApplication.getAppContext());
		}
		Activity activity = owner.playerView.getHostActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		LoginManager.runWhenLoggedIn(activity, new FinishActivityTask(this, activity));
	}

}
