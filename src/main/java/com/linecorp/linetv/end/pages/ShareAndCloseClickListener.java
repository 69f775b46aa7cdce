package com.linecorp.linetv.end.pages;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.inappbrowser.WebViewActivity;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.network.ClickLogger;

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
        // Both checks make repeat or late clicks do nothing once another button has closed the
        // dialog and nulled the field.
        if (((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog != null) {
            if (((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog.isShowing()) {
                Intent webIntent = new Intent(this.activity, WebViewActivity.class);
                // The URL is the sticker URL from the like response, as passed to
                // ShowEventPopupRunnable.
                webIntent.putExtra("com.linecorp.linetv.extraurl", this.popupRunnable.url);
                this.activity.startActivity(webIntent);
                ClickLogger.NetworkApi.get().getEventApi().new ShareRequest().execute();
                ((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog.cancel();
                ((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog.dismiss();
                LineTvApplication.setLoggingEnabled(true);
                this.playerFragment.restorePlayState();
                ((BaseEndTopFragment) this.popupRunnable.callback.listener.fragment).notifyDialog = null;
            }
        }
    }
}
