/*
 * Bridge screen, shown without transition animation, that runs the login sequence chosen by the
 * REQUEST_TYPE extra and reports exactly one LoginResult as the app-local "LineTVLoginAction"
 * broadcast before finishing. Type 3841 calls LineLoginManager.requestLogin unless it is already
 * logged in, and type 3842 always calls requestLineLogin. In both, a SUCCESS or NEED_NAVER_LOGIN
 * status chains into NaverLoginManager with the first step's login info, while any other status
 * ends the flow. The resultSent flag lets onDestroy broadcast CANCELLED when the screen closes
 * without a result.
 */
package com.linecorp.linetv.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.activity.BaseActivity;
import com.linecorp.linetv.common.log.AppLogger;

public class LoginBridgeActivity extends BaseActivity {
	/**
	 * Set once a result broadcast has gone out; onDestroy reads it so no second broadcast is sent.
	 */
	private boolean resultSent = false;
	/**
	 * Created in onCreate, so it posts to the main thread. The login callbacks use it to start the
	 * second step after the callback returns rather than inside it.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.debug("AUTH_LoginBridgeActivity", "onCreate");
		super.onCreate(savedInstanceState);

		/**
		 * Bridge 용 Activity에서는 Animation 효과를 사용하지 않습니다.
		 */
		overridePendingTransition(0, 0);

		// Finishing here leaves resultSent false, so onDestroy still broadcasts CANCELLED to
		// whoever started the bridge.
		if (getIntent() == null) {
			finish();
			AppLogger.error("AUTH_LoginBridgeActivity", "onCreate - finish by no intent", null);
			return;
		}

		int requestType = getIntent().getIntExtra("REQUEST_TYPE", -1);

		AppLogger.debug("AUTH_LoginBridgeActivity",
				"onCreate requestType:" + String.valueOf(requestType));
		if (requestType == -1) {
			finish();
			AppLogger.error("AUTH_LoginBridgeActivity",
					"onCreate - finish by no requestType", null);
			return;
		}

		handler = new Handler();

		// Any value other than 3841 or 3842 ends the screen, which again yields a CANCELLED
		// broadcast from onDestroy.
		if (requestType == 3841) {
			requestLoginProcess();
		} else if (requestType == 3842) {
			requestLineLoginProcess();
		} else {
			finish();
			AppLogger.error("AUTH_LoginBridgeActivity",
					"onCreate - finish by invalid requestType", null);
		}
	}

	private void requestLoginProcess() {
		// Skip the LINE login when it is already done and go on with the NAVER login.
		if (!LineLoginManager.INSTANCE.isLoggedIn()) {
			AppLogger.debug("AUTH_LoginBridgeActivity",
					"requestLoginProcess - request line login");
			LineLoginManager.INSTANCE.requestLogin(this, new LoginManager.OnLoginListener() {
				@Override
				public void onLoginChanged(LoginResult result) {
					AppLogger.debug(
							"AUTH_LoginBridgeActivity",
							"requestLoginProcess onChangeLogin:::requestLoginProcess onLoginChanged result:"
									+ result.toString());

					// Both SUCCESS and NEED_NAVER_LOGIN continue to the second login. Every other
					// status is reported as the final result.
					if (result.getStatus() != LoginResult.Status.SUCCESS
							&& result.getStatus() != LoginResult.Status.NEED_NAVER_LOGIN) {
						notifyLoginResult(result);
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								naverLoginProcess();
							}
						});
					}
				}
			});
		} else {
			naverLoginProcess();
		}
	}

	private void requestLineLoginProcess() {
		LineLoginManager.INSTANCE.requestLineLogin(this, new LoginManager.OnLoginListener() {
			@Override
			public void onLoginChanged(LoginResult result) {
				AppLogger.debug("AUTH_LoginBridgeActivity",
						"requestLoginProcess onLoginChanged result:"
								+ result.toString());

				if (result.getStatus() != LoginResult.Status.SUCCESS
						&& result.getStatus() != LoginResult.Status.NEED_NAVER_LOGIN) {
					notifyLoginResult(result);
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							naverLoginProcess();
						}
					});
				}
			}
		});
	}

	private void naverLoginProcess() {
		AppLogger.debug("AUTH_LoginBridgeActivity", "naverLoginProcess");
		// Uses the login info left by the first step, so this must run only after that step
		// succeeded or was already done.
		NaverLoginManager.INSTANCE
				.requestLogin(this, LineLoginManager.INSTANCE.getLoginInfo(), new LoginManager.OnLoginListener() {
					@Override
					public void onLoginChanged(LoginResult result) {
						AppLogger.debug("AUTH_LoginBridgeActivity",
								"naverLoginProcess result:" + result.toString());
						// Whatever status the second login returns is the final result; nothing is
						// retried.
						notifyLoginResult(result);
					}
				});
	}

	private void notifyLoginResult(LoginResult result) {
		AppLogger.debug("AUTH_LoginBridgeActivity", "notifyLoginResult finish LoginBridgeActivity result:" + (result != null ? result.getStatus().name() : "null"));

		Intent intent = new Intent("LineTVLoginAction");
		intent.putExtra("LOGIN_RESULT", result);
		// Limiting the broadcast to this app's package keeps the result from reaching receivers in
		// other apps.
		intent.setPackage(LineTvApplication.getAppContext().getPackageName());
		LineTvApplication.getAppContext().sendBroadcast(intent);

		// Set before finish() so that the onDestroy that follows does not send CANCELLED on top of
		// this result.
		resultSent = true;

		if (LoginResult.Status.SUCCESS.equals(result.getStatus())) {
			LineTvApplication.onLoginSucceeded();
		}

		// When this runs from onDestroy the activity is already finishing, and this check skips a
		// second finish().
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (!resultSent) {
			AppLogger.debug("AUTH_LoginBridgeActivity", "onDestroy - send cancel broadcast");
			notifyLoginResult(new LoginResult(LoginResult.Status.CANCELLED, 0, null));
		}

		super.onDestroy();
	}

}
