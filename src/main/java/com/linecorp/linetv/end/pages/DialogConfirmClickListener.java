/*
 * Confirms a like from the fragment's notification dialog: it forwards the stored like button,
 * like view and clip data to the fragment's data listener, then closes the dialog.
 */
package com.linecorp.linetv.end.pages;

import android.view.View;
import android.view.View.OnClickListener;

import com.linecorp.linetv.end.ui.viewdata.EndClipViewData;

class DialogConfirmClickListener implements OnClickListener {
    final EndTopClipInfoListener listener;
    final View likeButton;
    final View likeView;
    final EndClipViewData clipViewData;

    DialogConfirmClickListener(EndTopClipInfoListener endTopClipInfoListener, View button, View textView, EndClipViewData endClipViewData) {
        this.listener = endTopClipInfoListener;
        this.likeButton = button;
        this.likeView = textView;
        this.clipViewData = endClipViewData;
    }

    @Override
    public void onClick(View v) {
        // The like is dispatched before the dialog is closed; the casts below throw
        // ClassCastException unless the fragment is a BaseEndTopFragment.
        this.listener.fragment.dataListener.onLikeClicked(this.likeButton, this.likeView, this.clipViewData);
        ((BaseEndTopFragment) this.listener.fragment).notifyDialog.cancel();
        ((BaseEndTopFragment) this.listener.fragment).notifyDialog.dismiss();
    }
}
