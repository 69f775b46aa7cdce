/*
 * A click listener that does nothing, used by ShowEventPopupRunnable as the button handler when no
 * player fragment is available to pause and restore.
 */
package com.linecorp.linetv.end.pages;

import android.view.View;
import android.view.View.OnClickListener;

class EmptyClickListener implements OnClickListener {
    final ShowEventPopupRunnable popupRunnable;

    EmptyClickListener(ShowEventPopupRunnable showEventPopupRunnable) {
        this.popupRunnable = showEventPopupRunnable;
    }

    @Override
    public void onClick(View view) {
    }
}
