package com.nhn.android.navervid.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nhn.android.navervid.data.NaverVIdDefine;
import com.nhn.android.navervid.util.DeviceAppInfo;

public class NaverVIdInAppBrowserActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "NaverVIdSDK|NaverVIdInAppBrowserActivity";

	public class NaverVIdInAppBrowserInIntentData {
		/* 로그인 화면에서 로드할 웹페이지 URL */
		public static final String INTENT_PARAM_KEY_URL = "url";

		/* 로그인 화면에서 표시할 웹페이지 HTML */
		public static final String INTENT_PARAM_KEY_CONTENT = "content";

		public static final String INTENT_PARAM_KEY_FROM_TOKEN_LOGIN = "from_token_login";
	}

	public class NaverVIdInAppBrowserOutIntentData {
		/* 종료 URL 이 로드되어 화면을 닫을 때 결과 Intent 에 담아 전달하는 URL */
		public static final String INTENT_PARAM_KEY_URL = "url";
	}

	private Context mContext;

	private WebView mWebView;
	public String mInOAuthUrl;
	private String mWebViewContent;

	private ImageView mImgCloseButton;
	private LinearLayout mNaviBar;
	private LinearLayout mWholeView;
	private ImageView mImgSeperator;
	private ProgressBar mWebviewProgressbar;

	private byte[] drawableByteBottomBackGroundImg;
	private byte[] drawableByteCloseBtnImg;

	private boolean mInFromTokenLoginActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 초기화 - 인텐트 데이터 인증용 url, 인증용 content HTML 을 갖고 있는다.
		initData();

		// 웹뷰와 하단의 닫기 버튼을 LinearLayout 에 붙여 화면을 구성한다.
		initView();

		// Has to follow initView, because the listener is attached to mWholeView, which initView
		// creates.
		registerSizeChangeListener();

		// content 가 없으면 url 을 로드하고, 있으면 url 을 base 로 하여 HTML content 를 로드한다.
		if (TextUtils.isEmpty(mWebViewContent)) {
			if (NaverVIdDefine.DEVELOPER_VERSION)
				Log.d(TAG, "webview url -> " + mInOAuthUrl);
			mWebView.loadUrl(mInOAuthUrl);
		} else {
			if (NaverVIdDefine.DEVELOPER_VERSION) {
				Log.d(TAG, "webview url -> " + mInOAuthUrl);
				Log.d(TAG, "webview content -> " + mWebViewContent);
			}
			// The URL serves as the base, so relative links and the page origin in the HTML
			// content resolve against it; the encoding and history URL are left null.
			mWebView.loadDataWithBaseURL(mInOAuthUrl, mWebViewContent, "text/html", null, null);
		}
	}

	private void initData() {
		mContext = this;

		if (getIntent() != null) {
			mInFromTokenLoginActivity = getIntent().getBooleanExtra(NaverVIdInAppBrowserInIntentData.INTENT_PARAM_KEY_FROM_TOKEN_LOGIN, false);
			mInOAuthUrl = getIntent().getStringExtra(NaverVIdInAppBrowserInIntentData.INTENT_PARAM_KEY_URL);
			mWebViewContent = getIntent().getStringExtra(NaverVIdInAppBrowserInIntentData.INTENT_PARAM_KEY_CONTENT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mWebView != null) {
			// resumeTimers acts on all WebViews in the process, not just this one.
			mWebView.resumeTimers();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				mWebView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if ((mWebView != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
			mWebView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// drawable 해제
		drawableByteBottomBackGroundImg = null;
		drawableByteCloseBtnImg = null;

		// After finishInAppActivity, mWebView is null, so this block is skipped and the WebView is
		// not destroyed twice.
		if (mWebView != null) {
			mWebView.stopLoading();
			if (mWholeView != null) {
				// The WebView is detached from its parent before destroy.
				mWholeView.removeView(mWebView);
			}
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// Must run before setContentView further down; requesting a window feature after content
		// is set throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 상단 title bar 제거

		drawableByteBottomBackGroundImg = NaverVIdImage.hexToByteArray(NaverVIdImage.drawableByteStrBottomBackGroundImg);
		drawableByteCloseBtnImg = NaverVIdImage.hexToByteArray(NaverVIdImage.drawableByteStrCloseBtnImg);

		mWebviewProgressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		// Height is a fixed 5 px. The max of 100 matches the 0–100 range passed to
		// onProgressChanged.
		mWebviewProgressbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5));
		mWebviewProgressbar.setVisibility(View.GONE);
		mWebviewProgressbar.setMax(100);

		// 웹뷰를 생성한다.
		mWebView = new WebView(this);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		mWebView.getSettings().setJavaScriptEnabled(true);

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			mWebView.setVerticalScrollbarOverlay(true);
			mWebView.setHorizontalScrollbarOverlay(true);
		}

		// InApp webBrowser 의 초기 세팅 구문
		mWebView.setWebViewClient(new InAppWebViewClient());
		mWebView.setWebChromeClient(new InAppWebChromeClient());
		mWebView.setDownloadListener(mDefaultDownloadListener);

		// The SDK's own user agent is appended to the WebView default rather than replacing it.
		String userAgent = mWebView.getSettings().getUserAgentString() + " " + DeviceAppInfo.getBaseInstance().getUserAgent(this);
		mWebView.getSettings().setUserAgentString(userAgent);


		// 닫기버튼을 붙여줄 하단 LinearLayout을 생성하고, 가로 방향으로 세팅
		mNaviBar = new LinearLayout(this);

		LinearLayout.LayoutParams navi_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) NaverVIdImage.convertDpToPixel(40, mContext));
		// Right gravity puts the 1 dp black separator and the close button at the right end of the
		// bar.
		mNaviBar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mNaviBar.setLayoutParams(navi_params);
		mNaviBar.setOrientation(LinearLayout.HORIZONTAL);

		// The bar background is decoded from the byte array built from hex at the start of
		// initView.
		Drawable bottomBackgroundImg = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(drawableByteBottomBackGroundImg, 0, drawableByteBottomBackGroundImg.length));
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mNaviBar.setBackground(bottomBackgroundImg);
			} else {
				mNaviBar.setBackgroundDrawable(bottomBackgroundImg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mImgSeperator = new ImageView(this);
		LinearLayout.LayoutParams seperator_params = new LinearLayout.LayoutParams(
				(int) NaverVIdImage.convertDpToPixel(1, mContext),
				LinearLayout.LayoutParams.MATCH_PARENT);
		mImgSeperator.setLayoutParams(seperator_params);
		mImgSeperator.setBackgroundColor(Color.argb(255, 0, 0, 0));
		mImgSeperator.invalidate();

		// 닫기버튼의 이미지를 설정해준다.
		mImgCloseButton = new ImageView(this);
		// Width is a quarter of the screen width in pixels; height is in dp, converted to pixels.
		LinearLayout.LayoutParams closebutton_params = new LinearLayout.LayoutParams(NaverVIdImage.getScreenWidth((Activity) mContext)/4, (int) NaverVIdImage.convertDpToPixel(21.333334f, mContext));
		mImgCloseButton.setLayoutParams(closebutton_params);
		Drawable closeButtonImg = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(drawableByteCloseBtnImg, 0, drawableByteCloseBtnImg.length));
		mImgCloseButton.setImageDrawable(closeButtonImg);
		mImgCloseButton.setClickable(true);
		mImgCloseButton.setOnClickListener(this);

		mNaviBar.addView(mImgSeperator);
		mNaviBar.addView(mImgCloseButton);


		// 웹뷰와 닫기버튼을 붙여줄 LinearLayout을 생성하고, 세로 방향으로 세팅한다.
		mWholeView = new LinearLayout(this);
		mWholeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mWholeView.setOrientation(LinearLayout.VERTICAL);

		mWholeView.addView(mWebviewProgressbar);
		// The weight of 1.0 lets the WebView take whatever height the progress bar and the bottom
		// bar leave.
		mWholeView.addView(mWebView);
		mWholeView.addView(mNaviBar);

		// 액티비티의 content를 위에서 작성한 LinearLayout으로 설정한다.
		setContentView(mWholeView);

	}

	// 키보드가 올라와 화면 높이가 줄어들면 하단 바를 숨긴다.
	private void registerSizeChangeListener() {
		final LinearLayout activityRootView = mWholeView;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				//r will be populated with the coordinates of your view that area still visible.
				activityRootView.getWindowVisibleDisplayFrame(r);

				int heightDiff = activityRootView.getRootView().getHeight() - r.bottom;

				// The threshold is in raw pixels, not dp. A visible frame ending more than 100 px
				// above the bottom of the root view is taken as the soft keyboard being shown, and the bottom bar
				// is hidden to give the WebView that space.
				if (heightDiff > 100) {
					// keyboard is up
					mNaviBar.setVisibility(View.GONE);
				} else {
					// keyboard is down
					mNaviBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 닫기 버튼을 클릭하면 InAppActivity를 종료한다.
	@Override
	public void onClick(View v) {
		if (v == mImgCloseButton) {
			finishInAppActivity();
		}
	}

	// 웹뷰를 정리한 뒤 InAppActivity를 종료한다.
	private void finishInAppActivity() {
		// mWebView can already be null here, e.g. when a final URL was caught once in
		// shouldOverrideUrlLoading and again in onPageStarted; the catch lets finish still run.
		try {
			// 웹뷰를 삭제한다.
			mWebView.stopLoading();
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		} catch (Exception e) {
			Log.e(TAG, "clear webView fail");
			e.printStackTrace();
		}

		finish();
	}

	// URL 을 인증용 웹뷰에서 로드할 것인지, 외부 브라우저로 넘길 것인지를 판단한다.
	private boolean loadBrowser(String url) {

		// Empty URLs, about:blank and URLs with the permitted prefix stay in the WebView; every
		// other URL is opened with ACTION_VIEW outside this screen.
		if (url.length() > 0 && (!url.contentEquals("about:blank"))
				&& (!url.startsWith(NaverVIdDefine.URLCOND_WEBVIEW_PERMITTED))
				) {
			return true;
		}
		return false;
	}

	// 콜백 URL에 따라 웹뷰를 닫아야 할 시점인지 판단한다.
	private boolean isFinalUrl(boolean is_over_ride, String previous_url, String url) {
		if (url == null)
			return false;

		if (url.startsWith(NaverVIdDefine.URLCOND_FINISH)) {
			if (NaverVIdDefine.DEVELOPER_VERSION) {
				Log.d(TAG, "finish url : " + url);
			}
			return true;
		}
		return false;

	}

	private class InAppWebViewClient extends WebViewClient {

		private String preUrl = "";

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (NaverVIdDefine.DEVELOPER_VERSION) {
				Log.d(TAG, "[star] pre url : " + preUrl);
				Log.d(TAG, "[star]     url : " + url);
			}

			if (isFinalUrl(false, preUrl, url)) {

				// 인증 중지 처리
				view.stopLoading();

				// 화면이 닫히기 전에 호출한 쪽에 결과 URL 을 전달한다.
				if (mInFromTokenLoginActivity)
					setResult(Activity.RESULT_OK, new Intent().putExtra(NaverVIdInAppBrowserOutIntentData.INTENT_PARAM_KEY_URL, url));

				// 인증 관련 액티비티 종료
				finishInAppActivity();

			} else {
				super.onPageStarted(view, url, favicon);

				// 로딩 progress 표시
				if (mWebviewProgressbar != null) {
					mWebviewProgressbar.setVisibility(View.VISIBLE);
				}
			}
		}

		// 웹뷰에서 새 URL 을 로드하려 할 때 호출된다.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (NaverVIdDefine.DEVELOPER_VERSION) {
				Log.d(TAG, "[over] pre url : " + preUrl);
				Log.d(TAG, "[over]     url : " + url);
			}
			if (isFinalUrl(true, preUrl, url)) {

				// 인증 중지 처리
				view.stopLoading();

				// 화면이 닫히기 전에 호출한 쪽에 결과 URL 을 전달한다.
				if (mInFromTokenLoginActivity)
					setResult(Activity.RESULT_OK, new Intent().putExtra(NaverVIdInAppBrowserOutIntentData.INTENT_PARAM_KEY_URL, url));

				// 인증 관련 액티비티 종료
				finishInAppActivity();
				return true;

			} else {
				// 나머지 url 에 대해 외부 브라우저로 넘길지 여부를 판단
				if (loadBrowser(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "no activity for url");
					}
					return true;

				} else {
					view.loadUrl(url);
				}
			}

			// Only URLs kept inside the WebView reach here; final URLs and URLs handed to an
			// external app return earlier and do not update preUrl.
			preUrl = url;

			// True is returned even for in-app loads because view.loadUrl has already started the
			// load; letting the WebView also handle it would load it twice.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// 로딩 progress 종료
			if (mWebviewProgressbar != null) {
				mWebviewProgressbar.setVisibility(View.GONE);
			}
		}

		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			if (mWebviewProgressbar != null) {
				mWebviewProgressbar.setVisibility(View.GONE);
			}

			Log.e(TAG, "onReceivedError() errorCode:" + error.getErrorCode() + " , desc:" + error.toString() + ", url:" + request.getUrl());
			super.onReceivedError(view, request, error);
		}

		// API 23 부터 사용되지 않는다.
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// 로딩 progress 종료
			if (mWebviewProgressbar != null) {
				mWebviewProgressbar.setVisibility(View.GONE);
			}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
			super.onFormResubmission(view, dontResend, resend);
		}
	}

	private class InAppWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int progress) {
			if (mWebviewProgressbar != null) {
				mWebviewProgressbar.setProgress(progress);
			}
		}
	}

	final DownloadListener mDefaultDownloadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse(url), mimetype);

			try {
				startActivity(i);
			} catch (Throwable t) {
				t.printStackTrace();
				try {
					// setData clears the MIME type set above, so the retry lets any app that
					// handles the URL alone take it. If that also fails, the download is dropped
					// silently.
					i.setData(Uri.parse(url));
					startActivity(i);
				} catch (Exception e) {
				}
			}
		}
	};
}
