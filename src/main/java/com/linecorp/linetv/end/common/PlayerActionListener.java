/*
 * Player callback contract. It extends BaseEventListener, so implementers also receive onEvent. On
 * top of that it adds clip selection, adding and removing by Comment, notice closing, and dialog
 * results with a retry flag.
 */
package com.linecorp.linetv.end.common;

import android.app.Dialog;

import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.end.ui.viewdata.CommentListViewData;

public interface PlayerActionListener extends BaseEventListener {
    public void onClipSelected(Comment comment);

    public void onNoticeClosed(CommentListViewData viewData);

    public void onDialogResult(boolean isRetry, Dialog dialog);

    public void onClipAdded(Comment comment);

    public void onClipRemoved(Comment comment);
}
