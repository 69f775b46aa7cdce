/*
 * Runs after the login flow and finishes the stored activity only when the user is still logged
 * out; any exception is logged instead of thrown.
 */
package com.linecorp.linetv.lvplayer.view;

import android.app.Activity;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.login.LoginManager;

class FinishActivityTask implements Runnable {

	final CommentSendListener listener;
	final Activity activity;

	FinishActivityTask(CommentSendListener listener, Activity activity) {
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (!LoginManager.isLoggedIn()) {
				activity.finish();
			}
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
		}
	}

}
