package com.linecorp.linetv.end.ui;

import android.view.ViewStub;

import com.linecorp.linetv.common.ui.BottomNotification;

/**
 * The bottom notification bar of the share screens: the message is set first and shown with
 * show(), which then hides itself after the bar's usual delay.
 */
public class BottomNotificationView extends BottomNotification {
    private int iconId = -1;
    private int stringId;
    private boolean networkError;

    public BottomNotificationView(ViewStub stub) {
        super(stub);
    }

    public void setMessage(int iconId, int stringId) {
        this.iconId = iconId;
        this.stringId = stringId;
        networkError = false;
    }

    public void setContent(int iconId, int stringId) {
        setMessage(iconId, stringId);
    }

    public void setNetworkErrorMessage() {
        networkError = true;
    }

    public void show() {
        if (networkError) {
            showNoNetwork();
        } else {
            showMessage(iconId, stringId);
        }
        autoHideDelayed();
    }
}
