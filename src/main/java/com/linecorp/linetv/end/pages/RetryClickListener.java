/*
 * Handles the Retry button of the data-error dialog by calling the fragment data listener's share
 * action with the failed request's view and clip data, then navigating the activity to the home
 * screen.
 */
package com.linecorp.linetv.end.pages;

import android.view.View;
import android.view.View.OnClickListener;

import com.linecorp.linetv.end.display.EndNavigator;

class RetryClickListener implements OnClickListener {
    final DataErrorDialogListener dialogListener;

    RetryClickListener(DataErrorDialogListener dataErrorDialogListener) {
        this.dialogListener = dataErrorDialogListener;
    }

    @Override
    public void onClick(View view) {
        this.dialogListener.listener.fragment.dataListener.onShareClicked(this.dialogListener.targetView, this.dialogListener.clipViewData);
        EndNavigator.goHome(this.dialogListener.listener.fragment.getActivity());
    }
}
