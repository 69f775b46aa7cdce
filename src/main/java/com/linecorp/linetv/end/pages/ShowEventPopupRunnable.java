package com.linecorp.linetv.end.pages;

import android.view.View.OnClickListener;

import androidx.fragment.app.FragmentActivity;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.ui.CustomAlertDialog.ButtonMode;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;

class ShowEventPopupRunnable implements Runnable {
    final LikeClipCallback callback;
    final String url;

    ShowEventPopupRunnable(LikeClipCallback likeClipCallback, String url) {
        this.callback = likeClipCallback;
        this.url = url;
    }

    @Override
    public void run() {
        // The activity may be null if the fragment was detached during the delay; neither
        // instanceof test passes then, so nothing happens.
        FragmentActivity context = this.callback.listener.fragment.getActivity();
        OnClickListener eventFragmentPopupOpenButtonListener = new EmptyClickListener(this);
        if (context instanceof EndTopActivity) {
            EndTopActivity endTopActivity = (EndTopActivity) this.callback.listener.fragment.getActivity();
            LVPlayerFragment playerFragment = PlayerFragmentManager.findPlayerFragment(endTopActivity);
            OnClickListener eventFragmentPopupDismissButtonListener;
            // With no player there is nothing to pause or restore, so the dismiss button reuses
            // the empty listener as well.
            if (endTopActivity == null || playerFragment == null) {
                eventFragmentPopupDismissButtonListener = eventFragmentPopupOpenButtonListener;
            } else {
                // Playback is paused while the event popup is shown and restored by its buttons
                LineTvApplication.setLoggingEnabled(false);
                playerFragment.setMuted(false);
                // The state is saved before pausing so that the popup buttons can bring it back
                // with restorePlayState.
                playerFragment.savePlayState();
                playerFragment.pausePlayback();
                eventFragmentPopupOpenButtonListener = new ShareAndCloseClickListener(this, endTopActivity, playerFragment);
                // Only the two-button popup uses this negative listener; the error popup builds
                // its own PopupOptionTwoClickListener with the same player fragment.
                eventFragmentPopupDismissButtonListener = new PopupOptionOneClickListener(this, playerFragment);
            }
            if (this.url.startsWith("line://")) {
                ((BaseEndTopFragment) this.callback.listener.fragment).notifyDialog = new CustomAlertDialog(endTopActivity, ButtonMode.TITLE_BUTTON_TWO, false, null);
                ((BaseEndTopFragment) this.callback.listener.fragment).notifyDialog.setTitleAndMessage(R.string.Popup_Event_Title, R.string.Popup_Event_Contents);
                ((BaseEndTopFragment) this.callback.listener.fragment).notifyDialog.setPositiveText(R.string.Popup_Event_button);
                ((BaseEndTopFragment) this.callback.listener.fragment).notifyDialog.setPositiveClickListener(eventFragmentPopupOpenButtonListener);
                ((BaseEndTopFragment) this.callback.listener.fragment).notifyDialog.setNegativeClickListener(eventFragmentPopupDismissButtonListener);
            } else if (!this.url.equals("stickerSendFail")) {
                ((BaseEndTopFragment) this.callback.listener.fragment).notifyDialog = new CustomAlertDialog(endTopActivity, ButtonMode.TITLE_BUTTON_ONE_NEGATIVE, false, null);
                ((BaseEndTopFragment) this.callback.listener.fragment).notifyDialog.setTitleAndMessage(R.string.Popup_Event_Error, R.string.Popup_Event_ErrorMsg);
                ((BaseEndTopFragment) this.callback.listener.fragment).notifyDialog.setPositiveText(R.string.Close);
                ((BaseEndTopFragment) this.callback.listener.fragment).notifyDialog.setPositiveClickListener(new PopupOptionTwoClickListener(this, playerFragment));
            } else {
                // stickerSendFail shows no popup; the playback paused above is restored.
                if (playerFragment != null) {
                    LineTvApplication.setLoggingEnabled(true);
                    playerFragment.restorePlayState();
                }
                return;
            }
            // Any exception from show() is logged rather than propagated to the Handler.
            try {
                ((BaseEndTopFragment) this.callback.listener.fragment).notifyDialog.show();
                return;
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
                return;
            }
        }
        if (context instanceof EndActivity) {
            ((EndActivity) context).findNextClipAndPlay().handleScheme(this.url);
        }
    }
}
