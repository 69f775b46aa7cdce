/*
 * Handles the server reply to a sticker comment sent by CommentSendListener. Failure shows the
 * wait toast; success moves the comment list to its newest row, drops a pending scroll-down and
 * records an analytics success event. A transport error or missing reply also opens the shared
 * dialog with a retry that resends the same comment, and an expired token starts the logout and
 * login flow.
 */
package com.linecorp.linetv.lvplayer.view;

import android.widget.Toast;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.d.comment.CommentResponse;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.client.api2.RawCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;

class StickerCommentCallback implements RawCallback {

	final CommentSendListener listener;
	final Comment comment;
	
	StickerCommentCallback(CommentSendListener listener, Comment comment) {
		this.listener = listener;
		this.comment = comment;
	}
	
	@Override
	public void onResponse(ResultCode result, CommentResponse responseComment) {
		// A null reply counts as failure here, so it gets the toast and, below, the retry dialog
		// too.
		if (!result.isSuccess() || responseComment == null || responseComment.isFatal()) {
			Toast.makeText(listener.owner.getContext(), R.string.Comments_WaitForWirte, Toast.LENGTH_LONG).show();
		} else {
			if (listener.owner.liveCommentListView != null) {
				listener.owner.liveCommentListView.setSelection(listener.owner.liveCommentListView.getCount());
				// The pending scroll-down is removed because the list has just been moved to its
				// end.
				listener.owner.handler.removeCallbacks(listener.owner.scrollDownRunnable);
			}
			// The analytics event needs a presenter with play data and a tracking request. Without them
			// the event is skipped.
			if (listener.owner.playerView != null && listener.owner.playerView.getPlayerPresenter() != null && listener.owner.playerView.getPlayerPresenter().endData != null && listener.owner.playerView.getPlayerPresenter().endData.trackingRequest != null) {
				AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.Event(AnalyticsTracker.EventType.END_COMMENT_SUCCESS), listener.owner.playerView.getPlayerPresenter().endData.trackingRequest, listener.owner.playerView.getPlayerPresenter().endData.liveData);
			}
		}
		// Only an error result or a null reply offers a retry; a fatal reply without an error
		// result gets just the toast.
		if (result.isError() || responseComment == null) {
			if (listener.owner.dialog == null) {
				listener.owner.dialog = new CustomAlertDialog(listener.owner.getContext(), CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE, false, null);
			} else {
				listener.owner.dialog.setMode(CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
				listener.owner.dialog.setCancelable(false);
			}
			listener.owner.dialog.setMessage(R.string.Common_DataError);
			listener.owner.dialog.setPositiveText(R.string.Retry);
			listener.owner.dialog.setPositiveClickListener(new StickerRetryClickListener(this));
			try {
				listener.owner.dialog.show();
			} catch (Exception e) {
				LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
			}
		}

		// Token expiry is checked whatever the result, after any dialog is shown.
		if (responseComment != null) {
			if (responseComment.isExpiredAccessToken()) {
				listener.requestLoginThenFinish();
				LineLog.debug("LVPlayer_LivePlayerController", "sendMessageCommonTop - requestCreateStickerComment - Need login");
			}
		}
	}

}
