/*
 * Handles the dismiss button of the two-button event popup: it sends the option-one event request,
 * closes the fragment's notify dialog, turns logging back on and restores the playback state saved
 * when the popup opened.
 */
package com.linecorp.linetv.end.pages;

import android.view.View;
import android.view.View.OnClickListener;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.network.ClickLogger;

class PopupOptionOneClickListener implements OnClickListener {
    final ShowEventPopupRunnable popupRunnable;
    final LVPlayerFragment playerFragment;

    PopupOptionOneClickListener(ShowEventPopupRunnable showEventPopupRunnable, LVPlayerFragment lVPlayerFragment) {
        this.popupRunnable = showEventPopupRunnable;
        this.playerFragment = lVPlayerFragment;
    }

    @Override
    public void onClick(View view) {
        ClickLogger.NetworkApi.get().getEventApi().new OptionOneRequest().execute();
        ((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog.cancel();
        ((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog.dismiss();
        // This undoes the logging pause and player pause applied in ShowEventPopupRunnable. The
        // dialog reference is then cleared so that ShareAndCloseClickListener's null check treats
        // the popup as closed.
        LineTvApplication.setLoggingEnabled(true);
        this.playerFragment.restorePlayState();
        ((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog = null;
    }
}
