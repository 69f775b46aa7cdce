/*
 * Handles the Close button of the single-button event error popup: it sends the option-two event
 * request, closes the fragment's notify dialog, re-enables logging and restores the playback saved
 * when the popup was prepared.
 */
package com.linecorp.linetv.end.pages;

import android.view.View;
import android.view.View.OnClickListener;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.network.ClickLogger;

class PopupOptionTwoClickListener implements OnClickListener {
    final ShowEventPopupRunnable popupRunnable;
    final LVPlayerFragment playerFragment;

    PopupOptionTwoClickListener(ShowEventPopupRunnable showEventPopupRunnable, LVPlayerFragment lVPlayerFragment) {
        this.popupRunnable = showEventPopupRunnable;
        this.playerFragment = lVPlayerFragment;
    }

    @Override
    public void onClick(View view) {
        ClickLogger.NetworkApi.get().getEventApi().new OptionTwoRequest().execute();
        ((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog.cancel();
        ((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog.dismiss();
        // Follows the same teardown order as the option-one button: the dialog is closed first,
        // then logging and playback are restored, then the dialog field is nulled.
        LineTvApplication.setLoggingEnabled(true);
        this.playerFragment.restorePlayState();
        ((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog = null;
    }
}
