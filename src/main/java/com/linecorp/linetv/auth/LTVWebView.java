package com.linecorp.linetv.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of the login and info pages: JavaScript and DOM storage on, and cookies kept, so
 * that a web login leaves its session cookies in the cookie store.
 */
public class LTVWebView extends WebView {
    private WebViewClient mLoginWebViewClient;

    public LTVWebView(Context context) {
        super(context);
        init();
    }

    public LTVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LTVWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
    }

    /** The client that follows the login pages. */
    public void setMLoginWebViewClient(WebViewClient client) {
        mLoginWebViewClient = client;
        setWebViewClient(client);
    }

    public WebViewClient getMLoginWebViewClient() {
        return mLoginWebViewClient;
    }
}
