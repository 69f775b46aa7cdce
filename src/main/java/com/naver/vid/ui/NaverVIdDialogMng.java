package com.naver.vid.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The progress dialog shown while a VID request runs.
 */
public class NaverVIdDialogMng {
	private ProgressDialog progressDialog;

	public void showProgressDlg(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
		hideProgressDlg();
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(cancelListener != null);
			if (cancelListener != null) {
				progressDialog.setOnCancelListener(cancelListener);
			}
			progressDialog.show();
		} catch (Exception e) {
			// a context that can't show a window (not an activity, or finishing) gets no dialog
			progressDialog = null;
		}
	}

	public void hideProgressDlg() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				// the window is already gone
			}
			progressDialog = null;
		}
	}
}
