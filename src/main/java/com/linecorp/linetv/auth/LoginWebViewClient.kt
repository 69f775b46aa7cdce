/*
 * Watches the URLs a login WebView visits and turns them into callbacks. Finished pages under the
 * login or authorize URL are classified into a LoginPageType for webPageCallback. The result
 * redirect is intercepted and reported as SUCCESS to loginCallback or as a FAIL page, depending on
 * LoginManager's login state. intent: and market: links are handed to other apps instead of
 * loading. After each finished page while logged in, cookies are flushed and LoginManager.cookie
 * is saved.
 */
package com.linecorp.linetv.auth

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.util.PreferenceManager
import java.net.URISyntaxException

/**
 * webPageCallback receives page types, and loginCallback receives login results found from URLs,
 * separately from LoginManager's own listeners.
 */
class LoginWebViewClient(val webPageCallback: WebPageCallback, val loginCallback: LoginManager.LoginListener) : WebViewClient() {

    companion object {
        private const val TAG = "TV_LoginWebViewClient"

        // on the sign-in site that LoginManager loads (the app's setting "vid.server")
        private val URL_BASE get() = LoginManager.loginServer + "/oauth2/v2.1"
        /**
         * These getters rebuild each URL on every access, so they follow the current
         * LoginManager.loginServer: for a server S, URL_LOGIN is S/oauth2/v2.1/login.
         */
        private val URL_LOGIN get() = "$URL_BASE/login"
        private val URL_LOGIN_AUTH get() = "$URL_BASE/authorize"
        /**
         * Redirect target after sign-in, whose isLoginRedirect query parameter tells whether the
         * web login finished.
         */
        private val LOGIN_RESULT_URL get() = LoginManager.loginServer + "/?isLoginRedirect"
    }

    //region UI CallBack
    interface WebPageCallback {
        fun onPageStarted()
        fun onPageLoaded(pageType: LoginPageType)
    }
    //endregion

    //region Enum
    enum class LoginPageType {
        QR_CODE,
        QR_PINCODE,
        EMAIL,
        FAIL
    }
    //endregion

    //region override from WebViewClient
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        AppLogManager.d(TAG, "shouldOverrideUrlLoading() url:$url")

        if (view == null) {
            return super.shouldOverrideUrlLoading(view, request)
        }

        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, request)
        }

        // Intent.parseUri returns a view intent even for an ordinary web URL, so the scheme checks
        // below, not the null check, decide which branch runs.
        val intent = parseIntent(url)

        // For an intent: URL whose package is neither installed nor launchable, the store page for
        // that package opens instead. Returning true keeps the WebView from loading the URL.
        if (intent != null && isIntentUrl(url)) {
            val context = view.context
            return if (!isExistInfo(intent) && !isExistPackage(intent)) {
                gotoMarket(context, intent)
            } else {
                startIntent(context, intent)
            }
        } else if (intent != null && isMarketUrl(url)) {
            val context = view.context
            return startIntent(context, intent)
        } else if (url.startsWith(LOGIN_RESULT_URL)) {
            // The result redirect is consumed. isLoginRedirect=true while logged in reports
            // SUCCESS, while any other value or state reports the FAIL page. The WebView then goes
            // to about:blank instead of the redirect.
            val uri = Uri.parse(url)
            when (uri?.getQueryParameter("isLoginRedirect")) {
                "true" ->
                    if (LoginManager.isLoginState()) loginCallback.onLoginResult(LoginResult(LoginResult.ResultType.SUCCESS, ResultCode.ERR_NONE,
                                "Web Login success: set-cookie NID_SES and NID_AUT done."), LoginManager.isLoginState())
                    else webPageCallback.onPageLoaded(LoginPageType.FAIL)
                else ->
                    webPageCallback.onPageLoaded(LoginPageType.FAIL)
            }
            view.loadUrl("about:blank")
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        AppLogManager.d(TAG, "onPageStarted() url:$url")

        if (url == null) {
            super.onPageStarted(view, url, favicon)
            AppLogManager.e(TAG, "onPageStarted() url is null.")
            return
        }

        // Only pages under the login URL signal a page start, and reaching the result URL while
        // already logged in reports SUCCESS at once.
        if (url.startsWith(URL_LOGIN)) {
            webPageCallback.onPageStarted()
        } else if (url.startsWith(LOGIN_RESULT_URL) && LoginManager.isLoginState()) {
            AppLogManager.d(TAG, "logged in already.")
            loginCallback.onLoginResult(LoginResult(LoginResult.ResultType.SUCCESS, ResultCode.ERR_NONE, "Web Login Success already"), LoginManager.isLoginState())
        }
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        AppLogManager.d(TAG, "onPageFinished() url:$url")

        if (url == null) {
            super.onPageFinished(view, url)
            AppLogManager.e(TAG, "onPageFinished() url is null.")
            return
        }

        // The fragment, compared case-insensitively, picks the page type: #/qr gives QR_CODE,
        // #/pincode gives QR_PINCODE, and any other login URL gives EMAIL. The authorize URL lacks
        // the login prefix, so it is checked separately and also gives EMAIL.
        if (url.startsWith(URL_LOGIN)) {
            when {
                url.endsWith("#/qr", true) -> {
                    AppLogManager.d(TAG, "start QR_CODE page load.")
                    webPageCallback.onPageLoaded(LoginPageType.QR_CODE)
                }
                url.endsWith("#/pincode", true) -> {
                    AppLogManager.d(TAG, "start QR_PINCODE page load.")
                    webPageCallback.onPageLoaded(LoginPageType.QR_PINCODE)
                }
                else -> {
                    AppLogManager.d(TAG, "start EMAIL login page load.")
                    webPageCallback.onPageLoaded(LoginPageType.EMAIL)
                }
            }
        } else if (url.startsWith(URL_LOGIN_AUTH)) {
            webPageCallback.onPageLoaded(LoginPageType.EMAIL)
        }

        //keep cookie
        if (LoginManager.isLoginState()) {
            try {
                val cookieManager = CookieManager.getInstance()
                cookieManager.flush()
                PreferenceManager.setString(LineTvApplication.getContext(), "PREF_KEY_NID_COOKIE", LoginManager.cookie)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        super.onPageFinished(view, url)
    }
    //endregion

    //region Private functions

    private fun isIntentUrl(url: String?): Boolean {
        return if (url != null) "^intent:?\\w*://\\S+$".toRegex().matches(url) else false
    }

    private fun isMarketUrl(url: String?): Boolean {
        return url?.let { "^market://\\S+$".toRegex().matches(url) } ?: false
    }

    private fun isExistInfo(intent: Intent?): Boolean {
        var existInfo = false

        intent?.let {
            existInfo = try {
                // A missing package name is looked up as "", and NameNotFoundException counts as
                // not installed.
                val info = LineTvApplication.getContext().packageManager.getPackageInfo(it.getPackage() ?: "", PackageManager.GET_ACTIVITIES)
                info != null
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        return existInfo
    }

    private fun isExistPackage(intent: Intent?): Boolean {
        intent?.let {
            val pm = LineTvApplication.getContext().packageManager
            // True only when the package has a launcher intent.
            val checkIntent = pm.getLaunchIntentForPackage(it.getPackage() ?: "")
            if (checkIntent != null) return true
        }

        return false
    }

    /**
     * A malformed URI gives null, so such URLs skip the intent and market branches.
     */
    private fun parseIntent(url: String): Intent? {
        return try {
            // only browsable activities: a link may not name a component or selector of its own
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                component = null
                selector = null
            }
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Always returns true, even when starting fails, so the WebView never loads the URL it was
     * given.
     */
    private fun startIntent(context: Context, intent: Intent?): Boolean {
        try {
            intent?.let { context.startActivity(it) }
        } catch (e: ActivityNotFoundException) {

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return true
    }

    /**
     * Opens the store details page for the intent's package through startIntent, and always
     * returns true.
     */
    private fun gotoMarket(context: Context, intent: Intent?): Boolean {
        intent?.let {
            val intently = Intent(Intent.ACTION_VIEW)
            intently.data = Uri.parse("market://details?id=${it.getPackage()}")
            startIntent(context, intently)
        }
        return true
    }
    //endregion

}
