package com.linecorp.linetv.end.pages;

import android.view.View;
import android.view.View.OnClickListener;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.inappbrowser.InAppBrowserLauncher;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.network.NetworkApi;

class ShareAndCloseClickListener implements OnClickListener {
    final ShowEventPopupRunnable popupRunnable;
    final EndTopActivity activity;
    final LVPlayerFragment playerFragment;

    ShareAndCloseClickListener(ShowEventPopupRunnable showEventPopupRunnable, EndTopActivity endTopActivity, LVPlayerFragment lVPlayerFragment) {
        this.popupRunnable = showEventPopupRunnable;
        this.activity = endTopActivity;
        this.playerFragment = lVPlayerFragment;
    }

    @Override
    public void onClick(View view) {
        // Acts only while the popup is showing; notifyDialog is nulled at the end, so later clicks
        // do nothing.
        if (((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog != null) {
            if (((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog.isShowing()) {
                InAppBrowserLauncher.open(this.activity, this.popupRunnable.url);
                NetworkApi.instance.getApi().getEventService().new ShareRequest().execute();
                ((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog.cancel();
                ((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog.dismiss();
                // Re-enables logging and restores the play state saved when the popup opened.
                LineTvApplication.setLoggingEnabled(true);
                this.playerFragment.restorePlayState();
                ((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog = null;
            }
        }
    }
}
