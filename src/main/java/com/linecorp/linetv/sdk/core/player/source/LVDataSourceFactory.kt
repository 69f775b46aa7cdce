/*
 * Builds ExoPlayer DataSource.Factory objects for media loading, either a default factory or one
 * backed by a shared OkHttp client. A Builder creates the factory instance up front, and each
 * setter writes one configuration field onto it. buildHttpDataSourceFactory reads those fields
 * when it runs, so settings must be applied before building. The OkHttp path keeps its client in a
 * companion field shared by all instances. It rebuilds from the previous client when one exists
 * and attaches a query-adding request interceptor plus, when caching is on, a response-rewriting
 * network interceptor. Companion methods shut down, close the cache of, or drop that shared
 * client.
 */
package com.linecorp.linetv.sdk.core.player.source

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.StoreData
import java.io.IOException
import java.net.URI
import java.util.Collections
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class LVDataSourceFactory {
    /**
     * Name/value pair that the request interceptor appends to outgoing URLs; the value may be
     * null.
     */
    private var query: Pair<String, String?>? = null
    private var userAgent: String? = null
    private var isCache: Boolean? = false
    private var isgZip: Boolean? = false
    private var factory: DataSource.Factory? = null
    private var bandwidthMeter: DefaultBandwidthMeter? = null
    private var httpDebugLog: Boolean? = false
    private var isDRMContent = false
    private var isProtocal_1_1 = false
    /**
     * Seconds used for both max-age and max-stale in rewritten responses: 9 * 60 * 60 = 32,400.
     */
    private var cacheTime = 9 * 60 * 60
    /**
     * Cache capacity in bytes: 400 * 1024 * 1024 = 419,430,400.
     */
    private var cacheSize = 400 * 1024 * 1024 //400mb
    private var maxIdleConnection = 50
    /**
     * Passed to ConnectionPool with TimeUnit.SECONDS, so the default 20 * 1000 gives a keep-alive
     * of 20,000 seconds.
     */
    private var aliveDuration: Long = 20 * 1000
    /**
     * Seconds, applied alike to the read, write and connect timeouts.
     */
    private var timeout: Long = (10).toLong()

    /**
     * Each setter writes through factory?.apply and returns this for chaining; nothing is
     * validated until a build call reads the fields.
     */
    class Builder(var context: Context, var proxyEnabled: Boolean? = null) {

        var factory: LVDataSourceFactory? = null

        // Runs once per Builder, and factory always starts null here, so every Builder creates its
        // own LVDataSourceFactory.
        init {
            if (factory == null) {
                factory = LVDataSourceFactory(context, proxyEnabled)
            }
        }

        fun setDRMContent(isDRMContent: Boolean): Builder {
            factory?.apply {
                this.isDRMContent = isDRMContent
            }
            return this
        }

        fun setQueryParameter(queryList: Pair<String, String?>?): Builder {
            factory?.apply {
                query = queryList
            }
            return this
        }

        fun setUserAgent(userAgent: String?): Builder {
            factory?.apply {
                this.userAgent = userAgent
            }
            return this
        }

        fun setIsCache(isCache: Boolean): Builder {
            factory?.apply {
                this.isCache = isCache
            }
            return this
        }

        fun setIsGzipEnabled(isgZip: Boolean): Builder {
            factory?.apply {
                this.isgZip = isgZip
            }
            return this
        }

        fun setCacheTime(cacheTime: Int): Builder {
            factory?.apply {
                this.cacheTime = cacheTime
            }
            return this
        }

        fun setBandwidthMeter(bandwithMeter: DefaultBandwidthMeter?): Builder {
            factory?.apply {
                this.bandwidthMeter = bandwithMeter
            }
            return this
        }

        fun setAliveDuration(keepAliveDuration: Long): Builder {
            factory?.apply {
                this.aliveDuration = keepAliveDuration
            }
            return this
        }

        fun setCacheSize(cacheSize: Int): Builder {
            factory?.apply {
                this.cacheSize = cacheSize
            }
            return this
        }

        fun setMaxIdleConnection(maxIdleConnection: Int): Builder {
            factory?.apply {
                this.maxIdleConnection = maxIdleConnection
            }
            return this
        }

        fun setTimeout(timeout: Long): Builder {
            factory?.apply {
                this.timeout = timeout
            }
            return this
        }

        fun setHttpDebugLog(debugLog: Boolean): Builder {
            factory?.apply {
                this.httpDebugLog = debugLog
            }
            return this
        }

        fun setHttpProtocal1Dot1(protocal: Boolean): Builder {
            factory?.apply {
                this.isProtocal_1_1 = protocal
            }
            return this
        }

        // Returns null when the OkHttp path throws while building.
        fun buildHttpDataSourceFactory(): DataSource.Factory? {
            // A null proxyEnabled means no proxy.
            return factory?.buildHttpDataSourceFactory(this.context, this.proxyEnabled ?: false)
        }
    }

    /**
     * Only logs; context and proxyEnabled are not stored, so the factory's state comes from the
     * Builder setters that follow.
     */
    constructor(context: Context, proxyEnabled: Boolean?) {
        LVAppLogManager.info("LVDataSourceFactory", "$context $proxyEnabled")
    }

    /**
     * Non-OkHttp path, in which the bandwidth meter becomes the transfer listener.
     */
    private fun buildDataSourceFactory(
        context: Context,
        userAgent: String?,
        bandwidthMeter: DefaultBandwidthMeter?
    ): DataSource.Factory {
        return DefaultDataSourceFactoryBuilder(context).setUserAgent(userAgent)
            .setTransferListener(bandwidthMeter)
            .buildDataSourceFactory()
    }

    private fun configHttpDataSourceCreatePlayer(context: Context): DataSource.Factory {
        return buildDataSourceFactory(context, userAgent, bandwidthMeter)
    }

    private val filterInterceptor: Interceptor =
        Interceptor { chain -> // adds the configured query parameter unless the URL already carries it
            val original = chain.request()
            try {
                val originalHttpUrl: HttpUrl = original.url()
                val url: HttpUrl.Builder = originalHttpUrl.newBuilder()
                // DRM requests keep their URL unchanged, though the request is still rebuilt and
                // proceeds.
                if (!isDRMContent) {
                    val key = query?.first
                    if (query != null && key != null) {
                        if (!original.url().toString().contains(key)) {
                            url.addQueryParameter(key, query?.second)
                        } else {
                            if (!(original.url().toString()).contains((query?.second).toString())) {
                                url.addQueryParameter(key, query?.second)
                            }
                        }
                    } else {
                        // With no configured pair, the URL's own query text, as read by
                        // android.net.Uri, is re-added only if that text is not found verbatim in
                        // the URL string. Only the first two pieces of the "=" split are used.
                        val parameters = Uri.parse(original.url().toString())
                        val value = parameters.query
                        if (value != null) {
                            if (!original.url().toString().contains(value)) {
                                val params = value.split("=")
                                url.addQueryParameter(params[0], params[1])
                            }
                        }
                    }
                }
                val finalUrl: HttpUrl = url.build()
                val requestBuilder: Request.Builder = original.newBuilder().url(finalUrl)
                val request: Request = requestBuilder.build()
                return@Interceptor chain.proceed(request)
            } catch (ignore: Throwable) {
                // IOExceptions are rethrown so OkHttp reports network errors. Any other failure
                // falls through, and the original, unmodified request proceeds.
                if (ignore is IOException) throw ignore
            }
            return@Interceptor chain.proceed(original)
        }



    /**
     * As a network interceptor, this rewrites server responses before the OkHttp cache stores
     * them. cacheTime is read as seconds, so the default 9 * 60 * 60 means nine hours.
     */
    private val networkInterceptor: Interceptor =
        Interceptor { chain ->
            val cacheControl: CacheControl =
                CacheControl.Builder().maxStale(cacheTime, TimeUnit.SECONDS)
                    .maxAge(cacheTime, TimeUnit.SECONDS)
                    .build()
            // proceed sits outside the try, so its IOException propagates instead of being
            // swallowed below.
            var originalResponse: Response = chain.proceed(chain.request())
            try {
                // Only 200 and 206 responses are rebuilt here; other codes reach the online check
                // unchanged.
                if (originalResponse.code() == 206 || originalResponse.code() == 200) {
                    originalResponse = if (originalResponse.code() == 200) {
                        val header: Headers = originalResponse.headers().newBuilder()
                            .removeAll("Expires")
                            .removeAll("Pragma").build()
                        originalResponse.newBuilder().body(originalResponse.body())
                            .headers(header).build()
                    } else {
                        originalResponse.newBuilder().body(originalResponse.body()).build()
                    }
                }
                originalResponse.newBuilder()
                    .header("Accept-Encoding", "gzip")
                    .header(
                        "Content-Type",
                        "application/x-mpegurl; charset=utf-8"
                    )
                // When online, the response gets Cache-Control with max-age and max-stale of
                // cacheTime. Offline, it is rebuilt without header changes.
                if (isOnline()) {
                    originalResponse = originalResponse.newBuilder()
                        .header("Accept-Encoding", "gzip")
                        .header(
                            "Content-Type",
                            "application/x-mpegurl; charset=utf-8"
                        )
                        .header(
                            "Cache-Control", cacheControl.toString()
                        ).build()
                } else {
                    originalResponse = originalResponse.newBuilder().build()
                }
            } catch (ignored: Throwable) {

            }
            return@Interceptor originalResponse
        }

    /**
     * Returns null if any step throws, including the !! below when builder stayed null.
     */
    private fun configOkHttpCreatePlayer(): OkHttpDataSourceFactory? {
        try {
            var builder: OkHttpClient.Builder? = null
            // httpClient is the companion field shared by every instance. The first build creates
            // a disk cache in the app cache directory and a fresh connection pool.
            if (httpClient == null) {
                val mcache = Cache(
                    StoreData.getApplicationContext()
                        .getCacheDir(), cacheSize.toLong()
                )
                val httpClient =
                    ConnectionPool(maxIdleConnection, aliveDuration, TimeUnit.SECONDS)
                builder = OkHttpClient.Builder()
                    .connectionPool(httpClient)
                    .cache(mcache)
            } else {
                // When reusing, newBuilder keeps the previous client's pool and cache. Both
                // interceptor lists are cleared so repeated builds do not stack copies of the
                // interceptors added below.
                if (httpClient != null)
                    builder = httpClient?.newBuilder()
                builder?.networkInterceptors()?.clear()
                builder?.interceptors()?.clear()
            }
            builder?.readTimeout(timeout, TimeUnit.SECONDS)
            builder?.writeTimeout(timeout, TimeUnit.SECONDS)
            builder?.connectTimeout(timeout, TimeUnit.SECONDS)
            // Either HTTP/1.1 only, or HTTP/2 with HTTP/1.1 as fallback.
            if (isProtocal_1_1) {
                builder?.protocols(Collections.singletonList(Protocol.HTTP_1_1))
            } else {
                builder?.protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
            }
            // isCache is nullable; comparing with true treats null as off.
            if (isCache == true) {
                builder?.addNetworkInterceptor(networkInterceptor)
            }
            if (httpDebugLog == true) {
                val httpLoggingInterceptor = HttpLoggingInterceptor()
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
                // Each setLevel replaces the previous one, so HEADERS is the level in effect.
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS)
                builder?.addInterceptor(httpLoggingInterceptor)
            }
            // Added after the logging interceptor, so logging sees each request before the query
            // parameter is appended.
            builder?.addInterceptor(filterInterceptor)
            // Replaces the shared client; later builds from any instance start from this one.
            httpClient = builder?.build()
            return OkHttpDataSourceFactory(httpClient!!, userAgent, bandwidthMeter)
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * Called by the network interceptor on every response. Returns true while the active network
     * is connected or connecting.
     */
    private fun isOnline(): Boolean {
        val cm = StoreData.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.getActiveNetworkInfo()
        return netInfo != null && netInfo.isConnectedOrConnecting()
    }

    internal fun appendUri(uri: String?, appendQuery: String): URI {
        val oldUri = URI(uri)
        var newUri: URI? = null
        newUri = URI(
            oldUri.getScheme(),
            oldUri.getAuthority(),
            oldUri.getPath(),
            if (oldUri.getQuery() == null) appendQuery else oldUri.getQuery().toString() + "&" + appendQuery,
            oldUri.getFragment()
        )
        return newUri
    }

    fun buildHttpDataSourceFactory(
        context: Context, proxyEnabled: Boolean
    ): DataSource.Factory? {
        // A true value uses the default factory; false uses the OkHttp path, which can return
        // null.
        return if (proxyEnabled) configHttpDataSourceCreatePlayer(context) else configOkHttpCreatePlayer()
    }

    companion object {
        /**
         * Set by configOkHttpCreatePlayer, and nulled by forceClose and clear.
         */
        var httpClient: OkHttpClient? = null
        /**
         * The dispatcher is shut down on the calling thread. Evicting the pool closes sockets, so
         * it runs off the calling thread; the shared client is cleared first.
         */
        @JvmStatic fun forceClose() {
            try {
                // Captured before nulling, so the next build creates a fresh client while this one
                // is shut down.
                val client = httpClient
                httpClient = null
                client?.dispatcher()?.executorService()?.shutdown()
                object : AsyncTask<Any, Void, Void>() {
                    override fun doInBackground(vararg params: Any?): Void? {
                        client?.connectionPool()?.evictAll()
                        return null
                    }
                }.execute()
            }catch (e: Throwable){
                e.printStackTrace()
            }
        }
        @JvmStatic fun cacheClose() {
            try {
                // Closes the current shared client's cache but keeps the client reference.
                httpClient?.cache()?.close()
            }catch (e: Throwable){
                e.printStackTrace()
            }
        }
        @JvmStatic fun clear() {
            // Drops the reference without shutting the dispatcher or closing the cache. The next
            // OkHttp build then creates a new client, cache and pool.
            httpClient = null
        }
    }

}
