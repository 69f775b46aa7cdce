/*
 * Shows a full-screen WebView that loads the URL from the launching Intent, or HTML content with
 * that URL as its base, under a thin progress bar and above a bottom bar with a close button. Its
 * WebViewClient checks every navigation. A URL starting with the finish prefix stops loading,
 * returns that URL as RESULT_OK data when the token-login flag is set, and closes the screen.
 * Other non-empty URLs that are not about:blank and lack the permitted prefix go to an external
 * app through ACTION_VIEW, and the rest load in place. Downloads are also handed off, and a layout
 * listener hides the bottom bar while the visible window frame is shrunk.
 */
package com.naver.vid.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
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

import com.naver.vid.data.NaverVIdDefine;
import com.naver.vid.util.DeviceAppInfo;

public class NaverVIdInAppBrowserActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "NaverVIdInAppBrowser";

	/*
	 * input data.
	 */
	public class NaverVIdInAppBrowserInIntentData {
		/**
		 * Extras the caller supplies: the URL to load (also used as the base URL for content),
		 * optional HTML content, and a boolean flag for the token-login case.
		 */
		public static final String INTENT_PARAM_KEY_URL = "url";
		public static final String INTENT_PARAM_KEY_CONTENT = "content";
		public static final String INTENT_PARAM_KEY_FROM_TOKEN_LOGIN = "from_token_login";
	}

	/*
	 * output data.
	 */
	public class NaverVIdInAppBrowserOutIntentData {
		/**
		 * Extra key under which the finish URL is returned to the caller.
		 */
		public static final String INTENT_PARAM_KEY_URL = "url";
	}

	private WebView mWebView = null;
	private ProgressBar mWebviewProgressbar;
	private LinearLayout mWholeView;
	private LinearLayout mNaviBar;
	private ImageView mImgCloseButton;
	private ImageView mImgSeperator;
	private String mWebViewContent = null;
	/**
	 * When false, reaching the finish URL sets no result, so the caller gets Activity's default
	 * RESULT_CANCELED.
	 */
	private boolean mInFromTokenLoginActivity;

	private Context mContext;
	/* 생성시 Intent에 담겨 들어오는 input data. */
	public String mInOAuthUrl;

	/**
	 * Decoded image bytes for the bar background and the close button. They are filled in initView
	 * and dropped in onDestroy.
	 */
	private byte[] drawableByteBottomBackGroundImg;
	private byte[] drawableByteCloseBtnImg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initData must run first because initView uses mContext and the load below uses the URL.
		// initView must precede registerSizeChangeListener, which attaches to mWholeView.
		initData();

		// 웹뷰 초기화
		initView();

		registerSizeChangeListener();

		// With no content, the URL is loaded directly. Otherwise the HTML is rendered with the URL
		// as its base so relative links resolve against it.
		if (TextUtils.isEmpty(mWebViewContent)) {
			if(NaverVIdDefine.DEVELOPER_VERSION){
				Log.d(TAG, "webview url -> "+mInOAuthUrl);	
			}
			mWebView.loadUrl(mInOAuthUrl);
		} else {
			if(NaverVIdDefine.DEVELOPER_VERSION){
				Log.d(TAG, "webview url -> "+mInOAuthUrl);
				Log.d(TAG, "webview content -> "+mWebViewContent);
			}
			mWebView.loadDataWithBaseURL(mInOAuthUrl, mWebViewContent, "text/html", null, null);
		}
	}

	private void initData() {
		mContext = this;
		// Missing extras fall back to false and null.
		if(null != getIntent()){
			mInFromTokenLoginActivity = getIntent().getBooleanExtra(NaverVIdInAppBrowserInIntentData.INTENT_PARAM_KEY_FROM_TOKEN_LOGIN, false);
			mInOAuthUrl = getIntent().getStringExtra(NaverVIdInAppBrowserInIntentData.INTENT_PARAM_KEY_URL);
			mWebViewContent = getIntent().getStringExtra(NaverVIdInAppBrowserInIntentData.INTENT_PARAM_KEY_CONTENT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if ( null != mWebView) {
			mWebView.resumeTimers();
	  		// WebView.onResume and onPause exist only from API 11. resumeTimers affects every
	  		// WebView in the process, not just this one.
	  		if (android.os.Build.VERSION.SDK_INT >= 11) {
	  			mWebView.onResume();
	  		}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if ( null != mWebView) {
	  		if (android.os.Build.VERSION.SDK_INT >= 11) {
	  			mWebView.onPause();
	  		}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		drawableByteBottomBackGroundImg = null;
		drawableByteCloseBtnImg = null;

		// mWebView is already null if the close path ran, and in that case this cleanup is
		// skipped. Otherwise the view is detached from its parent before destroy.
		if ( null != mWebView ) {
			mWebView.stopLoading();

			 if (mWholeView != null) {
				 mWholeView.removeView(mWebView);
			 }

            mWebView.removeAllViews();
		    mWebView.destroy();
		}
   	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// Must be called before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		drawableByteBottomBackGroundImg = NaverVIdImage.hexToByteArray(NaverVIdImage.drawableByteStrBottomBackGroundImg);
		drawableByteCloseBtnImg = NaverVIdImage.hexToByteArray(NaverVIdImage.drawableByteStrCloseBtnImg);

		// Horizontal bar 5 px tall, hidden until a page starts. Its max of 100 matches the 0–100
		// progress from the chrome client.
		mWebviewProgressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		LinearLayout.LayoutParams progressParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 5);
		mWebviewProgressbar.setLayoutParams(progressParams);
		mWebviewProgressbar.setVisibility(View.GONE);
		mWebviewProgressbar.setMax(100);

		mWebView = new WebView(this);

		// Weight 1 lets the WebView take all height left between the progress bar and the bottom
		// bar.
		LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		mWebView.setLayoutParams(webViewParams);

		mWebView.getSettings().setJavaScriptEnabled(true);
		if(Build.VERSION.SDK_INT < 23){
			mWebView.setVerticalScrollbarOverlay(true);
			mWebView.setHorizontalScrollbarOverlay(true);
		}

		mWebView.setWebViewClient(new InAppWebViewClient());
        mWebView.setWebChromeClient(new InAppWebChromeClient());
		mWebView.setDownloadListener(mDefaultDownloadListener);
		// Appends the SDK's device and app user agent to the WebView's default string, separated
		// by a space.
		String useragent = mWebView.getSettings().getUserAgentString() + " " + DeviceAppInfo.getBaseInstance().getUserAgent(NaverVIdInAppBrowserActivity.this);
		mWebView.getSettings().setUserAgentString(useragent);

		mNaviBar = new LinearLayout(this);
		// A 40 dp high bar whose children are right-aligned and vertically centred.
		int height = (int) NaverVIdImage.convertDpToPixel(40.0f, mContext);
		LinearLayout.LayoutParams naviBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		mNaviBar.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		mNaviBar.setLayoutParams(naviBarParams);
		mNaviBar.setOrientation(LinearLayout.HORIZONTAL);

		Bitmap navibar_bg_bitmap = BitmapFactory.decodeByteArray(drawableByteBottomBackGroundImg, 0, drawableByteBottomBackGroundImg.length);
		BitmapDrawable navibar_bg_bitmap_drawable = new BitmapDrawable(getResources(), navibar_bg_bitmap);
		try {
			// setBackground exists only from API 16. Older versions use the deprecated
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN) {
				mNaviBar.setBackground(navibar_bg_bitmap_drawable);
			} else {
				mNaviBar.setBackgroundDrawable(navibar_bg_bitmap_drawable);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		mImgSeperator = new ImageView(this);
		// A 1 dp wide black line placed just left of the close button.
		mImgSeperator.setLayoutParams(new LinearLayout.LayoutParams((int) NaverVIdImage.convertDpToPixel(1.0f, mContext), LinearLayout.LayoutParams.FILL_PARENT));
		mImgSeperator.setBackgroundColor(Color.argb(255, 0, 0, 0));
		mImgSeperator.invalidate();

		mImgCloseButton = new ImageView(this);
		// The close button is a quarter of the screen width, so a 1080 px screen gives 270 px, and
		// 21.333334 dp high.
		int width = NaverVIdImage.getScreenWidth(((Activity) mContext)) / 4;
		height = (int) NaverVIdImage.convertDpToPixel(21.333334f, mContext);

		mImgCloseButton.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		Bitmap closeBtnBitmap = BitmapFactory.decodeByteArray(drawableByteCloseBtnImg, 0, drawableByteCloseBtnImg.length);
		BitmapDrawable btn_bitmap_drawable = new BitmapDrawable(getResources(), closeBtnBitmap);
		mImgCloseButton.setImageDrawable(btn_bitmap_drawable);
		mImgCloseButton.setClickable(true);
		mImgCloseButton.setOnClickListener(this);

		mNaviBar.addView(mImgSeperator);
		mNaviBar.addView(mImgCloseButton);

		mWholeView = new LinearLayout(this);
		mWholeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		mWholeView.setOrientation(LinearLayout.VERTICAL);

		// Child order sets the vertical layout: progress bar on top, WebView in the middle, bar at
		// the bottom.
		mWholeView.addView(mWebviewProgressbar);
		mWholeView.addView(mWebView);
		mWholeView.addView(mNaviBar);

		setContentView(mWholeView);
	}

	// Hides the navigation bar while the soft keyboard is shown
	private void registerSizeChangeListener() {
		final View activityRootView = mWholeView;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// Runs on every layout pass, so the bar is hidden and shown again as the
						// visible frame shrinks and grows.
						Rect r = new Rect();
						activityRootView.getWindowVisibleDisplayFrame(r);

						// Root height minus the bottom of the visible frame. For example, 1920 −
						// 1100 = 820 px, which is above 100, so the keyboard is assumed open and
						// the bar is hidden.
						int heightDiff = activityRootView.getRootView().getHeight() - r.bottom;
						// The threshold is 100 raw pixels, not dp, so its physical size varies
						// with screen density.
						if ( heightDiff > 100) {
							mNaviBar.setVisibility(View.GONE);
						} else {
							mNaviBar.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the close button registers this listener.
		if(v == mImgCloseButton){
			finishInAppActivity();
		}
	}

	/**
	 * Nulling mWebView here makes onDestroy skip its own cleanup. finish() is outside the try, so
	 * the screen closes even if cleanup throws.
	 */
	private void finishInAppActivity(){
		try{
			mWebView.stopLoading();
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			parent.removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}catch(Exception e){
			Log.e(TAG, "clear webView fail");
			e.printStackTrace();
		}
		finish();
	}

	private class InAppWebViewClient extends WebViewClient {

		/**
		 * Holds the last URL this client loaded in place; it starts empty and is passed to
		 * isFinalUrl.
		 */
		private String preUrl = "";

		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(NaverVIdDefine.DEVELOPER_VERSION){
				Log.d(TAG, "[star] pre url : "+ preUrl);
				Log.d(TAG, "[star]     url : "+ url);
			}

			// This covers loads that never pass through shouldOverrideUrlLoading, such as the
			// initial load and the loadUrl calls this client makes itself.
			if(isFinalUrl(false, preUrl, url)){
				mWebView.stopLoading();
				if(mInFromTokenLoginActivity){
					// The result is set before finishing so the caller receives the URL.
					NaverVIdInAppBrowserActivity.this.setResult(RESULT_OK, new Intent().putExtra(NaverVIdInAppBrowserOutIntentData.INTENT_PARAM_KEY_URL, url));
				}
				finishInAppActivity();
			} else {
				super.onPageStarted(view, url, favicon);
				if(mWebviewProgressbar!=null){
					mWebviewProgressbar.setVisibility(View.VISIBLE);
				}
			}
        }

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(NaverVIdDefine.DEVELOPER_VERSION){
				Log.d(TAG, "[over] pre url : "+ preUrl);
				Log.d(TAG, "[over]     url : "+ url);
			}

			// Returning true tells the WebView that this client has handled the navigation.
			if(isFinalUrl(true, preUrl, url)){
				mWebView.stopLoading();
				if(mInFromTokenLoginActivity){
					NaverVIdInAppBrowserActivity.this.setResult(RESULT_OK, new Intent().putExtra(NaverVIdInAppBrowserOutIntentData.INTENT_PARAM_KEY_URL, url));
				}
				finishInAppActivity();
				return true;
			}

			// External handoff. If no app can handle the URL, the exception is printed and the
			// navigation is dropped, with the WebView staying on its current page.
			if(loadBrowser(url)){
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                	startActivity(i);
                } catch (android.content.ActivityNotFoundException e) {
                	e.printStackTrace();
                }
                return true;
			}else{
				// A permitted URL is loaded explicitly and recorded in preUrl. The method still
				// returns true because the load was issued here.
				view.loadUrl(url);
				preUrl = url;
			}

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(mWebviewProgressbar!=null)
            	mWebviewProgressbar.setVisibility(View.GONE);
        }

		/**
		 * The API 23 overload is used on newer versions and the deprecated one below on older
		 * versions. Both hide the progress bar.
		 */
		@TargetApi(Build.VERSION_CODES.M)
		@Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
			if(mWebviewProgressbar!=null)
				mWebviewProgressbar.setVisibility(View.GONE);
	
			Log.e(TAG, "onReceivedError() errorCode:"+rerr.getErrorCode() +" , desc:"+rerr.toString() +", url:" +req.getUrl());

			super.onReceivedError(view, req, rerr);
        }

		@Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
			if(mWebviewProgressbar!=null)
				mWebviewProgressbar.setVisibility(View.GONE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                Message resend) {
            super.onFormResubmission(view, dontResend, resend);
        }
	}

	private class InAppWebChromeClient extends WebChromeClient {
        /**
         * WebView reports progress from 0 to 100, matching the bar's max.
         */
        public void onProgressChanged(WebView view, int progress) {
            if(mWebviewProgressbar!=null)
            	mWebviewProgressbar.setProgress(progress);
        }
    }

	// Hands downloads to an external app; falls back to the URL alone if no app handles the MIME type
	final DownloadListener mDefaultDownloadListener = new DownloadListener() {
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.parse(url), mimetype);
	        try {
	        	startActivity(intent);
	        } catch (Throwable e) {
	            e.printStackTrace();
				try{
					// Intent.setData clears the MIME type, so this retries with the URL alone. A
					// second failure is swallowed.
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}catch(Exception e2){
					// do nothing!
				}
			}
		}
	};

	/**
	 * Returns true when the URL should open outside the WebView. "" and "about:blank" return false
	 * and load in place.
	 */
	private boolean loadBrowser(String url) {
		if (url.length() > 0
				&& !url.contentEquals("about:blank")
				&& !url.startsWith(NaverVIdDefine.URLCOND_WEBVIEW_PERMITTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only the finish prefix decides the result, and a null URL never counts as final.
	 */
	private boolean isFinalUrl(boolean isOverride, String pre_url, String url){

		// if url is null, do nothing and return.
		if(url == null){
			return false;
		}

		if(url.startsWith(NaverVIdDefine.URLCOND_FINISH)){
			if(NaverVIdDefine.DEVELOPER_VERSION){
				Log.d(TAG, "finish url : " + url);
			}
			return true;
		}

		return false;
	}
}
