/*
 * Static entry point that picks a player implementation by URI scheme and builds the HTTP
 * data-source chain, wrapped in the file cache when one is given, for ExoMediaPlayer. It also
 * holds process-wide state: a lazily created file cache, a cached user-agent string, a cache event
 * listener and a thread helper. The lazy getters are synchronized, so the first caller creates
 * each instance and later callers receive the same one. createPlayer sends file, empty, asset and
 * content URIs to MediaPlayerImpl, rtsp URIs to ProxyMediaPlayer, and every other scheme to
 * ExoMediaPlayer, because isCacheSupported returns true.
 */
package com.linecorp.multimedia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.cache.CacheDataSource;
import com.linecorp.multimedia.cache.FileCache;
import com.linecorp.multimedia.cache.ListeningHttpDataSource;
import com.linecorp.multimedia.cache.TrackingDataSource;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Creates media players and the data sources they read from.
 */
public class MediaPlayerFactory {

    /**
     * The static instance in eventListener is handed to each TrackingDataSource made by
     * createMediaSource.
     */
    public interface CacheListener {
        void onCacheStart(String key);
        void onCacheProgress(String key, long loaded);
        void onCacheFinish(String key, long totalUsed);
    }

    public interface ErrorReporter {
        void reportError(Throwable error, String title, String message, String details);
    }
    /**
     * Created on the first successful getCache call and shared by every later player.
     */
    private static FileCache cache;
    private static CacheListener eventListener;
    private static String userAgent;
    /**
     * When true, getCache returns null before any cache is created.
     */
    private static boolean cacheDisabled;
    private static ErrorReporter sharedPlayer;
    private static ThreadUtils threadUtils;

    /**
     * Returns whether the multimedia player can be used.
     */
    public static boolean isPlayerAvailable() {
        return isStreamingSupported();
    }

    /**
     * Returns the shared file cache, or null if caching is not available.
     */
    public static synchronized FileCache getCache(Context context) {
        // A null result is not remembered, so a later call tries again, for example once external
        // storage becomes available.
        if (cacheDisabled) {
            return null;
        }
        if (cache==null) {
            if (!isCacheSupported()) {
                return null;
            }
            File tmpCacheFile = context.getExternalCacheDir();
            // if sdcard is not available, do not use cache
            if (tmpCacheFile==null) {
                return null;
            }
            // The cache lives in the "mm" subdirectory of the app's external cache directory.
            File file = new File(tmpCacheFile.getAbsolutePath()+"/mm");
            cache=new FileCache(file);
        }
        return cache;
    }

    /**
     * Returns the android user agent
     */
    public static synchronized String getUserAgent(Context context) {
        // Built once per process, as "Android/" plus the app's versionName (versionName "2.1.0"
        // gives "Android/2.1.0"); any failure, including a null context, stores plain "Android".
        if (userAgent==null) {
            StringBuilder userAgentBuilder= new StringBuilder();
            try {
                userAgentBuilder.append("Android").append("/").append(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName);
                userAgent = userAgentBuilder.toString();
            } catch (Exception e) {
                userAgent = "Android";
            }
        }
        return userAgent;

    }
    public static synchronized ErrorReporter getSharedPlayer() {
        return sharedPlayer;
    }

    /**
     * Gives a fixed pool of count threads with an unbounded queue; count must be at least 1, or
     * the ThreadPoolExecutor constructor throws IllegalArgumentException.
     */
    public static synchronized ExecutorService createExecutor(int count) {
        ThreadUtils local = ensureThreadUtils();
        return local.newThreadPool(count);
    }

    /**
     * Each call starts a new thread; no pool is reused.
     */
    public static synchronized void runInBackground(final Runnable runnable) {
        ThreadUtils local = ensureThreadUtils();
        local.startThread(runnable);
    }

    private static synchronized ThreadUtils ensureThreadUtils() {
        if (threadUtils==null) {
            threadUtils = new ThreadUtils();
        }
        return threadUtils;
    }

    /**
     * This method returns the data source for ExoPlayer, wrapped by the cache when one is given.
     */
    public static UriDataSource createMediaSource(Context context, FileCache cache, String ua, Map<String, String> headers, boolean isNetworkUri, TransferListener listener, ListeningHttpDataSource.ConnectionListener connectionListener) {
        if (ua==null) {
            ua = getUserAgent(context);
        }
        TrackingDataSource trackingDataSource = new TrackingDataSource(listener, eventListener);
        // Each entry in headers is then passed as a key and value to dataSource.a.
        com.google.android.exoplayer.upstream.HttpDataSource dataSource = new ListeningHttpDataSource(ua, null, trackingDataSource, 8000, 8000, true, connectionListener);
        if (headers!=null) {
            for (Map.Entry<String,String> h : headers.entrySet()) {
                dataSource.a(h.getKey(), h.getValue());
            }
        }
        trackingDataSource.setDataSpec(dataSource);
        // With a cache, the HTTP source sits behind CacheDataSource; either way
        // DefaultUriDataSource wraps the result together with the context.
        UriDataSource source = cache != null ? new CacheDataSource(cache, dataSource, isNetworkUri) : dataSource;
        return new DefaultUriDataSource(context, null, source);
    }

    public static String hashKey(final String key) {
        // Null or empty keys give null, which SniffingSampleSource receives in ExoMediaPlayer.
        if (key==null || key.length()<=0) {
            return null;
        }
        // use simple hash first
        int hash = 0;
        // The result joins the decimal char sum with String.hashCode: "ab" gives 97+98=195 and
        // 97*31+98=3105, so "1953105". A negative hashCode adds a minus sign in the middle, and a
        // very long key can wrap the int sum.
        for (int i=0,size=key.length();i<size;i++) {
            hash=hash+key.charAt(i);
        }
        return ""+hash+key.hashCode();
    }


    /**
     * Creates the player implementation suited to the scheme of the given URI.
     * @param uri - source URI
     * @param ua - user agent
     * @param cache - cache instance
     */
    public static MediaPlayerBase createPlayer(final Uri uri, final String ua, final FileCache cache, Looper looper) {
        final String scheme = uri.getScheme();
        // A null looper falls back to the calling thread's looper, then to the main looper.
        if (looper == null) {
            if (Looper.myLooper() != null) {
                looper = Looper.myLooper();
            } else {
                looper = Looper.getMainLooper();
            }
        }
        MediaPlayerBase base;
        if ("file".equals(scheme) || TextUtils.isEmpty(scheme)) {
            if (uri.getPath().startsWith("/android_asset/")) {
                base = new MediaPlayerImpl(looper);
            } else {
                base = new MediaPlayerImpl(looper);
            }
        } else if ("asset".equals(scheme)) {
            base= new MediaPlayerImpl(looper);
        } else if ("content".equals(scheme)) {
            // content provider
            base= new MediaPlayerImpl(looper);
        } else if ("rtsp".equals(scheme)) {
            base = new ProxyMediaPlayer(looper);
        } else if (isCacheSupported()) {
            base = new ExoMediaPlayer(ua, cache, looper);
        } else {
            base = new MediaPlayerImpl(looper);
        }
        if (DebugConfig.enabled) {
            if (base instanceof MediaPlayerImpl) {
                Log.v("MMPlayer", "Create MMPlayerMediaPlayerImpl.");
            } else if (base instanceof ProxyMediaPlayer) {
                Log.v("MMPlayer", "Create MMPlayerMangoPlayerImpl.");
            } else if (base instanceof ExoMediaPlayer) {
                Log.v("MMPlayer", "Create MMPlayerExoPlayerImpl.");
            }
        }
        return base;
    }

    /**
     * Whether the file cache and ExoPlayer can be used.
     */
    public static boolean isCacheSupported() {
        // Constant true, so createPlayer sends every scheme not matched earlier to ExoMediaPlayer.
        return true;
    }

    /**
     * Whether media streaming is supported.
     */
    public static boolean isStreamingSupported() {
        return true;
    }

    /**
     * ThreadUtils helper class
     */
    public static class ThreadUtils {
        public static synchronized ExecutorService newThreadPool(int count) {
            // Core and maximum sizes are equal, so the pool neither grows nor shrinks, and the 0
            // ms keep-alive never applies.
            return new ThreadPoolExecutor(count, count, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>()
                    );
        }

        public static synchronized void startThread(final Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }
}
