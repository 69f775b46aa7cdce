/*
 * An in-app browser screen loads the URL from the launching intent into a WebView and offers back,
 * forward, reload, open-outside and close buttons. InAppWebViewClient routes each link: URLs
 * starting with "http" stay in the view with a Referer header, "tel:" opens the dialer, and every
 * other scheme goes to launchOutsideApp. launchOutsideApp resolves intent: URIs or hands the URL
 * to another app. InAppChromeClient turns script alerts and confirms into native dialogs, drives
 * the progress bar and gives fullscreen video to a FullscreenHelper. The dialog, pendingJsResult,
 * referer and inAppVideoView fields are shared across these callbacks and the lifecycle methods.
 */
package com.linecorp.linetv.common.inappbrowser;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.BaseActivity;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.useragent.UserAgentProvider;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
	private static final String TAG = "COMMON_WebViewActivity";

	private WebView webView;

	private TextView titleView;
	private View prevButton;
	private View nextButton;
	private View refreshButton;
	private View redirectButton;
	private View closeButton;

	private FileChooserHelper fileChooserHelper;
	/**
	 * JsResult of the latest script alert or confirm; keyListener cancels it when Back closes that
	 * dialog.
	 */
	private JsResult pendingJsResult;

	/**
	 * Non-null only while a fullscreen custom view is shown; onPause, onBackPressed and the chrome
	 * client hide it and set it back to null.
	 */
	private FullscreenHelper inAppVideoView;

	private ProgressBar progressBar;

	private String originalUrl;
	/**
	 * Starts equal to originalUrl and advances to each http URL loaded through
	 * shouldOverrideUrlLoading; the redirect button opens this value outside the app.
	 */
	private String referer;

	private AlertDialog.Builder dialogBuilder;
	/**
	 * Most recent dialog, shared by showErrorDialog and both script dialogs; keyListener acts on
	 * whichever one was created last.
	 */
	private AlertDialog dialog;

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("InlinedApi")
	public void onCreate(Bundle savedInstanceState) {
		LineLog.debug(TAG, "onCreate");

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// When this check is true, the screen loads nothing: it finishes and shows an
		// unknown-error dialog instead.
		if (IntentLauncher.canOpenWebViewCacheDb(this)) {

			finish();

			final CustomAlertDialog alertDialog = new CustomAlertDialog(this,
					CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
			alertDialog.setMessage(R.string.Common_UnknowError);
			alertDialog.setPositiveClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.cancel();
					alertDialog.dismiss();
				}
			});
			// Showing a dialog on an activity that is already finishing may throw, so any
			// exception is logged instead of ending onCreate abruptly.
			try {
				alertDialog.show();
			} catch (Exception e) {
				LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
			}
			return;
		}
		setContentView(R.layout.activity_webview);

		Intent intent = getIntent();
		originalUrl = intent
				.getStringExtra("com.linecorp.linetv.extraurl");
		// A missing or empty URL extra ends the activity before any view is looked up, so webView
		// stays null.
		if (TextUtils.isEmpty(originalUrl)) {
			LineLog.error(TAG, "empty url", null);
			finish();
			return;
		}
		this.webView = (WebView) findViewById(R.id.WebViewActivity_webview);

		WebSettings settings = this.webView.getSettings();

		// onJsAlert and onJsConfirm only fire because JavaScript is enabled here.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// no cache
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// WebView 확대축소
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
		
		String userAgent = UserAgentProvider.getUserAgent();
		settings.setUserAgentString(userAgent);
		LineLog.debug(TAG, "ua:" + userAgent);

		// Both clients and the download listener are installed before loadUrl, so the first page
		// already reports its start, progress and title to them.
		this.webView.setWebChromeClient(new InAppChromeClient());
		this.webView.setWebViewClient(new InAppWebViewClient());

		this.webView.setDownloadListener(downloadListener);

		this.webView.setVerticalScrollbarOverlay(true);

		prevButton = findViewById(R.id.WebViewActivity_prev_btn);
		nextButton = findViewById(R.id.WebViewActivity_next_btn);
		refreshButton = findViewById(R.id.WebViewActivity_refresh_btn);
		redirectButton = findViewById(R.id.WebViewActivity_redirect_btn);
		closeButton = findViewById(R.id.WebViewActivity_close_btn);

		titleView = (TextView) findViewById(R.id.WebViewActivity_title);

		prevButton.setOnClickListener(mClickListener);
		nextButton.setOnClickListener(mClickListener);
		refreshButton.setOnClickListener(mClickListener);
		redirectButton.setOnClickListener(mClickListener);
		closeButton.setOnClickListener(mClickListener);

		progressBar = (ProgressBar) findViewById(R.id.WebViewActivity_progress);

		// The first request sends its own URL as the Referer.
		referer = originalUrl;
		Map<String, String> additionalHeaders = new HashMap<String, String>();
		additionalHeaders.put("Referer", referer);
		webView.loadUrl(originalUrl, additionalHeaders);

		// On releases before FROYO the helper stays null, and onActivityResult then ignores file
		// chooser results.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			fileChooserHelper = new FileChooserHelper(this);
		}
		// Sets the buttons from the history right after the first load is requested;
		// onPageFinished refreshes them after each page.
		updateNavigationButtons();
	}

	/**
	 * Decodes the URL-encoded message before showing it. The dialog cannot be cancelled, so it
	 * closes only through OK or the Back key, which keyListener handles.
	 */
	private void showErrorDialog(String msg) {
		LineLog.debug(TAG, "showErrorDialog msg:" + msg);

		dialogBuilder = new AlertDialog.Builder(this);
		dialog = dialogBuilder.setMessage(URLDecoder.decode(msg))
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				}).setCancelable(false).setOnKeyListener(keyListener).create();
		dialog.show();
	}

	private final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialogInterface, int event, KeyEvent keyEvent) {
			LineLog.debug(TAG, "onKey");
			// The int parameter holds the key code. Keys other than Back, or a dialog that is
			// missing or already hidden, fall through to default handling. Back usually arrives
			// twice (down, then up): the first call dismisses the dialog, and the second returns
			// false here.
			if (event != KeyEvent.KEYCODE_BACK || dialog == null
					|| !dialog.isShowing()) {
				return false;
			}
			dialog.dismiss();

			// Back on a script dialog ends the script's wait with cancel; for an error dialog
			// there is no pending result.
			if (pendingJsResult == null) {
				return true;
			}
			pendingJsResult.cancel();
			return true;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LineLog.debug(TAG, "onActivityResult reqCode:" + String.valueOf(requestCode)
				+ " resCode:" + String.valueOf(resultCode));
		// 128 marks a file chooser result; all other request codes go to the default handling.
		if (requestCode != 128) {
			super.onActivityResult(requestCode, resultCode, intent);
			return;
		}
		if (fileChooserHelper != null) {
			fileChooserHelper.handleFileChooserResult(requestCode, resultCode, intent);
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.WebViewActivity_prev_btn:
				LineLog.debug(TAG, "mClickListener - prev");
				goBack(v);
				break;
			case R.id.WebViewActivity_next_btn:
				LineLog.debug(TAG, "mClickListener - next");
				goForward(v);
				break;
			case R.id.WebViewActivity_refresh_btn:
				LineLog.debug(TAG, "mClickListener - refresh");
				// The current load is stopped before reloading.
				webView.stopLoading();
				webView.reload();
				break;
			case R.id.WebViewActivity_redirect_btn:
				LineLog.debug(TAG, "mClickListener - redirect");
				// Opens the last http URL loaded inside this view, or the original URL if none has
				// been loaded since.
				launchOutsideApp(referer);
				break;
			case R.id.WebViewActivity_close_btn:
				LineLog.debug(TAG, "mClickListener - close");
				closeActivity(v);
				break;
			default:
				break;
			}
		}
	};

	private void goBack(View view) {
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	private void goForward(View view) {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}

	private void closeActivity(View view) {
		finish();
	}

	private void updateNavigationButtons() {
		// Skipped while finishing or after onDestroy has set webView to null, since late page
		// callbacks can still arrive.
		if (isFinishing()) {
			return;
		}
		if (this.webView == null) {
			return;
		}

		boolean prevEnabled = this.webView.canGoBack();
		prevButton.setEnabled(prevEnabled);
		boolean nextEnabled = this.webView.canGoForward();
		nextButton.setEnabled(nextEnabled);
	}

	private void updateTitle(String title) {
		LineLog.debug(TAG, "upateTitle title:" + title);

		titleView.setText(title);

	}

	/**
	 * Returns true in both non-intent branches, so shouldOverrideUrlLoading treats the URL as
	 * handled and the WebView does not load it. For example, "mailto:" opens a mail app if one
	 * resolves, and otherwise shows the no-program error dialog.
	 */
	private boolean launchOutsideApp(String url) {
		LineLog.debug(TAG, "launchOutsideApp url:" + url);

		// An intent: URL returns whatever processCustomScheme returns, which is false when parsing
		// fails or the package is empty.
		if (isIntentUrl(url)) {
			return processCustomScheme(url);
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(i,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (list != null && list.size() > 0) {
			startActivity(i);
			return true;
		}
		showErrorDialog(getString(R.string.webViewActivity_no_program));
		return true;
	}

	/**
	 * Prefix check is case-sensitive, and a null URL gives false.
	 */
	private boolean isIntentUrl(String url) {
		if (url == null) {
			return false;
		}
		if (url.startsWith("intent:")) {
			return true;
		}
		return false;
	}

	private boolean processCustomScheme(String url) {
		final String intentData;
		String packageName = "";

		try {
			Intent inIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			// a web page must not target a specific (possibly internal) component
			inIntent.setComponent(null);
			// Intent selectors exist only from ICE_CREAM_SANDWICH_MR1, so they are cleared only
			// there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				inIntent.setSelector(null);
			}
			packageName = inIntent.getPackage();

			// Without a package there is neither a target nor a store fallback, so the method
			// returns false and the WebView handles the URL itself.
			if (TextUtils.isEmpty(packageName)) {
				LineLog.error(TAG, "processCustomScheme package is empty", null);
				return false;
			}
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(
					inIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list == null || list.isEmpty()) {
				intentData = "market://details?id=" + packageName;
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(intentData));
				startActivity(intent);
			} else {
				startActivity(inIntent);
			}
			return true;
		} catch (URISyntaxException us) {
			// A parse failure is logged twice, once by category and once with the URL.
			LineLog.logCategoryThrowable(LogCategory.LAYOUT, us);

			LineLog.error(TAG, "processCustomScheme:" + url, us);
			return false;
		}
	}

	@Override
	protected void onPause() {
		LineLog.debug(TAG, "onPause");

		// Fullscreen video is hidden before the activity pauses and then dropped, so it does not
		// survive a trip to the background.
		if (inAppVideoView != null) {
			inAppVideoView.hide();
			inAppVideoView = null;
		}
		super.onPause();
		if (this.webView != null) {
			this.webView.onPause();
		}

	}

	@Override
	protected void onDestroy() {
		LineLog.debug(TAG, "onDestroy");

		if (webView != null) {
			// Child views are removed before destroy, and the field is set to null so later
			// callbacks detect that the view is gone.
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		LineLog.debug(TAG, "onResume");

		if (webView != null) {
			webView.onResume();
		}
		super.onResume();
	}

	/**
	 * Back is consumed in this order: closing fullscreen video, then stepping back in web history,
	 * then the default behaviour.
	 */
	@Override
	public void onBackPressed() {
		LineLog.debug(TAG, "onBackPressed");

		if (inAppVideoView != null) {
			// hide() returning false means nothing was closed, so the helper is dropped and Back
			// continues to the next step.
			if (inAppVideoView.hide()) {
				inAppVideoView = null;
				LineLog.debug(TAG, "onBackPressed - return by mInAppVideoView");
				return;
			}
			inAppVideoView = null;
		}
		if (webView != null && this.webView.canGoBack()) {
			this.webView.goBack();
			LineLog.debug(TAG, "onBackPressed - return by webView");
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Clamps progress to 0..100. A value of 0, sent by onPageStarted, shows the bar. At 100 the
	 * bar is filled and then hidden 300 ms later, so the full bar is briefly visible. Example: -5
	 * becomes 0 and shows the bar; 100 fills it and then schedules the hide.
	 */
	private void updateProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > 100) {
			progress = 100;
		}
		if (progress == 0) {
			progressBar.setVisibility(View.VISIBLE);
		}
		progressBar.setProgress(progress);
		if (progress == 100) {
			progressBar.postDelayed(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
				}
			}, 300);
		}
	}

	/**
	 * Nothing is downloaded inside the app: the URL and MIME type go to any activity that can view
	 * them. If none resolves, the no-program error dialog is shown.
	 */
	DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimeType, long contentLength) {
			LineLog.debug(TAG, "onDownloadStart");

			if (TextUtils.isEmpty(url)) {
				LineLog.error(TAG, "onDownloadStart return by emptyUrl", null);
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);

			intent.setDataAndType(Uri.parse(url), mimeType);

			List<ResolveInfo> list = getPackageManager()
					.queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
			boolean canStartActivity = list != null && list.size() > 0;

			if (canStartActivity) {
				LineLog.debug(TAG, "onDownloadStart startActivity");
				startActivity(intent);
			} else {
				LineLog.error(TAG, "onDownloadStart no application found", null);
				showErrorDialog(getString(R.string.webViewActivity_no_program));
			}

		}

	};

	private class InAppWebViewClient extends WebViewClient {
		/**
		 * Returning true stops the WebView from loading the URL itself, and an empty URL falls
		 * back to the default handling.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LineLog.debug(TAG, "shouldOverrideUrlLoading : " + view + ", url:" + url);

			if (TextUtils.isEmpty(url)) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
				return true;
			}
			// The header carries the previous referer, and only then does referer move to the new
			// URL. Example: original A, then tap B sends Referer A and sets referer to B, then tap
			// C sends Referer B.
			if (url.startsWith("http")) {
				Map<String, String> additionalHeaders = new HashMap<String, String>();
				additionalHeaders.put("Referer", referer);
				referer = url;
				view.loadUrl(url, additionalHeaders);
				return true;
			}
			// Every other scheme is handed to launchOutsideApp; only a failed intent: URL comes
			// back false and reaches the WebView.
			return launchOutsideApp(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LineLog.debug(TAG, "onPageFinished url:" + url);

			super.onPageFinished(view, url);
			updateTitle(view.getTitle());
			updateNavigationButtons();
		}

		/**
		 * Each page start shows the loading title and resets the bar to 0, which makes it visible.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LineLog.debug(TAG, "onPageStarted url:" + url);

			updateTitle(getString(R.string.InApp_Loading));
			updateProgress(0);
			super.onPageStarted(view, url, favicon);
		}
	}

	private class InAppChromeClient extends WebChromeClient {

		/**
		 * Returning true tells the WebView that this dialog will complete the result. The result
		 * is stored so that Back can cancel it through keyListener.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			LineLog.debug(TAG, "onJsAlert - url:" + url + " message:"
					+ message);

			pendingJsResult = result;
			dialogBuilder = new AlertDialog.Builder(view.getContext());

			dialog = dialogBuilder.setMessage(message)
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An alert returns no value to the script, so OK only needs to end the
							// wait.
							result.cancel();
						}
					}).setCancelable(false).setOnKeyListener(keyListener)
					.create();
			try {
				dialog.show();
			} catch (Exception e) {
				LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
			}
			return true;
		}
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			LineLog.debug(TAG, "onJsConfirm url:" + url + " message:" + message);

			pendingJsResult = result;

			dialogBuilder = new AlertDialog.Builder(view.getContext());
			// Like the alert, this dialog is not cancelable, so the script always gets an answer.
			dialog = dialogBuilder.setMessage(message)
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK makes the script's confirm() return true, while Cancel or Back
							// make it return false.
							result.confirm();
						}
					}).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					}).setCancelable(false).setOnKeyListener(keyListener).create();
			try {
				dialog.show();
			} catch (Exception e) {
				LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
				LineLog.error(TAG, "onJsAlert - dialog show exception", e);
			}
			return true;
		}

		/**
		 * If a helper already exists, this call only hides it and returns, so a second request
		 * closes the current fullscreen view instead of opening a new one.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onShowCustomView(View view, int requestedOrientation,
				CustomViewCallback callback) {
			LineLog.debug(TAG, "onShowCustomView");
			super.onShowCustomView(view, requestedOrientation, callback);
			if (inAppVideoView != null) {
				inAppVideoView.hide();
				inAppVideoView = null;
				LineLog.debug(TAG, "onShowCustomView - return by mInAppView hide");
				return;
			}
			inAppVideoView = new FullscreenHelper(WebViewActivity.this);
			inAppVideoView.show(view, requestedOrientation, callback);
		}

		/**
		 * Behaves like the three-argument form, but the orientation is always sensor-based.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			LineLog.debug(TAG, "onShowCustomView");
			super.onShowCustomView(view, callback);
			if (inAppVideoView != null) {
				inAppVideoView.hide();
				inAppVideoView = null;
				LineLog.debug(TAG, "onShowCustomView - return by mInAppView hide");
				return;
			}
			inAppVideoView = new FullscreenHelper(WebViewActivity.this);
			inAppVideoView.show(view, ActivityInfo.SCREEN_ORIENTATION_SENSOR, callback);
		}

		@Override
		public void onHideCustomView() {
			LineLog.debug(TAG, "onHideCustomView");
			super.onHideCustomView();
			if (inAppVideoView == null) {
				LineLog.debug(TAG, "onHideCustomView - return by mInappView is null");
				return;
			}
			inAppVideoView.hide();
			inAppVideoView = null;
		}

		/**
		 * Uses the helper's loading view when fullscreen video is active and it supplies one, and
		 * otherwise the default.
		 */
		@Override
		public View getVideoLoadingProgressView() {
			LineLog.debug(TAG, "getVideoLoadingProgressView");
			if (inAppVideoView != null) {
				View v = inAppVideoView.createLoadingView();
				if (v != null) {
					return v;
				}
			}
			return super.getVideoLoadingProgressView();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			updateProgress(newProgress);
		}
	}
}
