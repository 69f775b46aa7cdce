/*
 * Relays page-start and page-finish events from a WebView to a WebPageCallback, passing only the
 * URL. Each event is relayed after the base WebViewClient handling has run.
 */
package com.linecorp.linetv.setting.info

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

class InfoWebViewClient(val webPageCallback: WebPageCallback) : WebViewClient() {
    interface WebPageCallback {
        fun onPageStarted(url: String?)
        fun onPageLoaded(url: String?)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        webPageCallback.onPageStarted(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        webPageCallback.onPageLoaded(url)
    }
}
