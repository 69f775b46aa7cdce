/*
 * Stand-in for the client that posts a clip or station to the messenger: to the user's timeline with a
 * message, or as a message to chosen friends and groups. The real one calls the sign-in SDK (jp.line.android.sdk), a
 * sign-in and social service that no registry serves and that is not rebuilt here: every share
 * answers, on the main thread, that it failed, with the SDK's error type, so the share screens
 * show their error dialog.
 */
package com.linecorp.linetv.share;

import android.os.Handler;
import android.os.Looper;

import com.linecorp.linetv.model.linetv.ClipModel;
import com.linecorp.linetv.station.storage.StationInfoData;

import jp.line.android.sdk.f.g;

public final class TimelineShareClient {
    public interface ShareResultListener {
        void onShareResult(boolean isSuccess, g errorInfo);
    }

    private TimelineShareClient() {
    }

    public static void shareClip(String message, ClipModel clip, ShareResultListener listener) {
        fail(listener);
    }

    public static void shareStation(String message, StationInfoData station, ShareResultListener listener) {
        fail(listener);
    }

    public static void share(String[] receiverIds, ClipModel clip, ShareResultListener listener) {
        fail(listener);
    }

    public static void share(String[] receiverIds, StationInfoData station, ShareResultListener listener) {
        fail(listener);
    }

    private static void fail(final ShareResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onShareResult(false, new g("sharing is not available"));
            }
        });
    }
}
