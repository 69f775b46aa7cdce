/*
 * Turns the server reply to a text comment into user feedback. A failure picks a dialog message
 * from the reply code, or shows the wait toast for codes not listed, and an expired token starts
 * the logout and login flow. Success only moves the list to the newest comment. The shared dialog
 * retries the send for data errors and simply closes otherwise.
 */
package com.linecorp.linetv.lvplayer.view;

import android.widget.Toast;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.d.comment.CommentResponse;
import com.linecorp.linetv.network.client.api2.RawCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;

class TextCommentCallback implements RawCallback {

	final CommentSendListener listener;
	final Comment comment;
	
	TextCommentCallback(CommentSendListener listener, Comment comment) {
		this.listener = listener;
		this.comment = comment;
	}
	
	@Override
	public void onResponse(ResultCode result, CommentResponse response) {
		if (!result.isSuccess() || response == null || response.isFatal()) {
			// -1 means no dialog. PROHIBIT_SCRIBBLES and LIMIT_COUNT keep this too-many message;
			// any code not listed shows the wait toast and no dialog.
			int message = R.string.Comments_TooMany;

			if (response != null) {
				if (response.code == CommentResponse.ResultCode.USED_PROHIBIT_WORDS) {
					message = R.string.Comments_Denied;
				} else if (response.code == CommentResponse.ResultCode.BLOCKED_USER) {
					message = R.string.Comments_IDrestrict;
				} else if (response.code == CommentResponse.ResultCode.PROHIBIT_SCRIBBLES) {
				} else if (response.code == CommentResponse.ResultCode.CONTENT_LENGTH_UNDERFLOW) {
					message = R.string.Comments_InputText;
				} else if (response.code == CommentResponse.ResultCode.LIMIT_COUNT) {
				} else {
					Toast.makeText(listener.owner.getContext(), R.string.Comments_WaitForWirte, Toast.LENGTH_LONG).show();
					message = -1;
				}
			} else {
				// A null reply is set to -1 here, but the check below turns it into the data-error
				// message, so it still gets a dialog with Retry.
				message = -1;
			}

			if (response != null && response.isExpiredAccessToken()) {
				listener.requestLoginThenFinish();
				LineLog.debug("LVPlayer_LivePlayerController", "sendMessageCommonTop - requestCreateClipTextComment - Need login");
			}
			message = (response == null) ? R.string.Common_DataError : message;

			if (message != -1) {
				if (listener.owner.dialog == null) {
					listener.owner.dialog = new CustomAlertDialog(listener.owner.getContext(), CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
				} else {
					listener.owner.dialog.setMode(CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
				}
				listener.owner.dialog.setMessage(message);
				// Only the data-error dialog is not cancelable and retries; the others can be
				// dismissed and their button just closes.
				if (message == R.string.Common_DataError) {
					listener.owner.dialog.setCancelable(false);
					listener.owner.dialog.setPositiveText(R.string.Retry);
					listener.owner.dialog.setPositiveClickListener(new TextRetryClickListener(this));
				} else {
					listener.owner.dialog.setCancelable(true);
					listener.owner.dialog.setPositiveClickListener(new TextCloseClickListener(this));
				}
				try {
					listener.owner.dialog.show();
				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
				}
			}
		} else {
			if (listener.owner.liveCommentListView != null) {
				listener.owner.liveCommentListView.setSelection(listener.owner.liveCommentListView.getCount());
				listener.owner.handler.removeCallbacks(listener.owner.scrollDownRunnable);
			}
		}

	}

}
