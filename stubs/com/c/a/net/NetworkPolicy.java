package com.c.a.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): whether pings can go out now (a
 * connected network), when they are sent, and the SDK's configuration values (error ping URL and
 * length). Written from its callers (AppTaskPendingUploader, ErrorPingUploader).
 */
class NetworkPolicy {

    private final Context context;
    private final Dictionary dictionary;

    NetworkPolicy(Context context, Dictionary dictionary) {
        this.context = context;
        this.dictionary = dictionary;
    }

    boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    boolean canSend() {
        return isNetworkAvailable();
    }

    /** The SDK's time now (seconds), and the given time (or now when negative). */
    Pair<Long, Long> getTime(long given) {
        long now = CodecUtils.currentTime();
        return new Pair<Long, Long>(now, given < 0 ? now : given);
    }

    /** The send time of a ping sent now (seconds), and the time it was asked for. */
    Pair<Long, Long> getSendTimes(long now) {
        return new Pair<Long, Long>(now, now);
    }

    Dictionary getDictionary() {
        return dictionary;
    }
}
