/*
 * Sets up an optional local HTTP proxy for playback and gives the base address to reach it.
 * createProxyServer replaces the PlayManager's sdkRequester with an HttpProxyController bound to a
 * private handler, or leaves it null when the proxy is disabled. For each request, that handler
 * looks up the full URI string in ManifestCache. On a hit, it answers with the cached playlist
 * text. On a miss, it forwards the request to a UrlConnectionRequestHandler.
 */
package com.linecorp.linetv.proxy

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.text.format.Formatter
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.lvplayer.ContentLoadListener
import com.linecorp.linetv.lvplayer.ads.PlayManager
import com.linecorp.linetv.lvplayer.info.VodInfo
import com.linecorp.linetv.sdk.core.player.util.ManifestCache
import com.linecorp.linetv.sdk.http.HttpProxyController
import com.linecorp.linetv.sdk.http.HttpRequest
import com.linecorp.linetv.sdk.http.HttpResponse
import com.linecorp.linetv.sdk.http.RequestHandler as HttpRequestHandler
import com.linecorp.linetv.sdk.http.UrlConnectionRequestHandler
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import java.io.ByteArrayInputStream
import java.io.InputStream

class LVProxyDelegate(val proxyEnabled: Boolean, val controller: PlayManager) {

    private val requestHandler = RequestHandler()
    var vodInfo : VodInfo? = null
    var playInfoListener : ContentLoadListener? = null

    /**
     * Any existing requester is released and cleared first, so at most one is held. It stays null
     * when proxyEnabled is false.
     */
    fun createProxyServer() {
        if (controller.sdkRequester != null) {
            controller.sdkRequester?.release()
            controller.sdkRequester = null
        }

        if (!proxyEnabled) return

        // A new requester per request, serving through this delegate's handler.
        controller.sdkRequester = HttpProxyController().apply { setRequestHandler(requestHandler) }
    }

    @SuppressLint("MissingPermission")
    fun wifiIpAddress(context: Context): String {

        if (!controller.sdkReady) {
            return "http://127.0.0.1"
        }

        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager

        if (wifiManager.connectionInfo != null) {
            val wifiInfo: WifiInfo = wifiManager.connectionInfo
            return "http://" + Formatter.formatIpAddress(wifiInfo.ipAddress)
        }
        return "http://127.0.0.1"
    }

    private class RequestHandler : HttpRequestHandler {

        override fun setUri(uri: Uri?) {

            LineLog.debug("[HttpProxySDKLog]", "start() : $uri" )

        }

        override fun close() {

            LVAppLogManager.verbose("[HttpProxySDKLog]", "stop()" )

        }

        override fun handle(request: HttpRequest?): HttpResponse {

            // The cache key is the whole URI text, query included; a null request yields the text
            // "null".
            var content : String  = request?.uri.toString()

	        val cache = ManifestCache.getInstance().getEntries()[content]

	        // On a cache miss, a new handler with the proxy's default connect and read timeouts
	        // performs the real network request.
	        if( cache == null ){

                val connectTimeout = HttpProxyController.defaultConnectTimeout
                val readTimeout = HttpProxyController.defaultReadTimeout

                val urlConnectionRequestHandler = UrlConnectionRequestHandler(connectTimeout, readTimeout)
                LineLog.debug("[HttpProxySDKLog]", "url : $content  cache : \n ${request?.uri?.query}")
                return urlConnectionRequestHandler.handle(request)
            }

            val bytes = cache.toByteArray()

            // On a cache hit with a null request, this throws a NullPointerException instead of
            // returning a response.
            val uri = request?.uri ?: throw NullPointerException()
            val `is`: InputStream = ByteArrayInputStream(bytes)

            val response = HttpResponse(200, "OK", uri, `is`)
            LineLog.debug("[HttpProxySDKLog]", "url : $content  cache : \n ${request?.uri?.query}")
            // The length is the encoded byte count, not the character count, so it stays correct
            // for multi-byte text.
            response.contentLength = bytes.size.toLong()
            // The HLS playlist MIME type is set because cached entries are served as manifests.
            response.setHeader("Content-Type", "application/x-mpegurl")

            return response
        }
    }

}
