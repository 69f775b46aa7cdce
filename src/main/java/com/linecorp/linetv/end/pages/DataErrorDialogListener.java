/*
 * Handles the result of a data request made before sharing a clip. It first closes the progress
 * dialog. On success it goes on to the share action. On failure it shows a data-error dialog whose
 * single Retry button is wired to RetryClickListener, which reads this object's listener, target
 * view and clip data.
 */
package com.linecorp.linetv.end.pages;

import android.app.ProgressDialog;
import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.CustomAlertDialog.ButtonMode;
import com.linecorp.linetv.end.data.EndDataController;
import com.linecorp.linetv.end.display.EndNavigator;
import com.linecorp.linetv.end.ui.viewdata.EndClipViewData;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.network.client.api2.ResultCode;

class DataErrorDialogListener implements EndDataController.ResultCallback {
    final EndTopClipInfoListener listener;
    final ProgressDialog progressDialog;
    final View targetView;
    final EndClipViewData clipViewData;

    DataErrorDialogListener(EndTopClipInfoListener endTopClipInfoListener, ProgressDialog progressDialog, View view, EndClipViewData endClipViewData) {
        this.listener = endTopClipInfoListener;
        this.progressDialog = progressDialog;
        this.targetView = view;
        this.clipViewData = endClipViewData;
    }

    @Override
    public void onResult(boolean success, ResultCode resultCode, ApiResult apiResult) {
        // The dialog is dismissed before branching so the spinner never stays up behind the share
        // screen or the error dialog.
        this.progressDialog.dismiss();
        if (success) {
            this.listener.onShareClicked(this.targetView, this.clipViewData);
        } else {
            EndNavigator.showDialog(this.listener.fragment.getActivity(), -1, R.string.Common_DataError, R.string.Retry, ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE, false, new RetryClickListener(this), null);
        }
    }
}
