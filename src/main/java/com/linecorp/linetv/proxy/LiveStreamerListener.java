/*
 * Delivers stream start, stop and error events for a numeric stream id to registered listeners on
 * the main thread. Each static onX method posts a Runnable to a main-looper Handler. That Runnable
 * first acts on the native stream manager for that id and then calls the matching callback on
 * every listener. Listeners sit in one process-wide copy-on-write list, so they may register or
 * unregister from any thread while dispatch walks a snapshot.
 */
package com.linecorp.linetv.proxy;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 스트리밍 상태 Listener
 * Activity 에서 등록시 반드시 removeLiveStreamerManagerListener 호출!!
 */
public class LiveStreamerListener {
    private static final String TAG = "LiveStreamerListener";

    public interface Listener {
        void onStart3(final int id, final boolean isResolutionChange);

        void onStop3(final int id);

        void onError3(final int id, final int code);
    }

    /**
     * Every dispatch is posted here, so callbacks run after the current main-thread message
     * finishes and never inside the onStart, onStop or onError call itself.
     */
    private static final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    private static final CopyOnWriteArrayList<Listener> sLiveStreamerManagerListeners = new CopyOnWriteArrayList<>();

    public static boolean addLiveStreamerManagerListener(Listener listener) {
        // Duplicates are allowed: a listener added twice gets each event twice, and one remove
        // drops only one copy.
        return sLiveStreamerManagerListeners.add(listener);
    }

    public static boolean removeLiveStreamerManagerListener(Listener listener) {
        return sLiveStreamerManagerListeners.remove(listener);
    }

    public static void removeAllLiveStreamerManagerListener() {
        // The loop walks the snapshot taken when it began, so removing inside it reaches every
        // element without a concurrent modification error.
        for (Listener listener : sLiveStreamerManagerListeners) {
            sLiveStreamerManagerListeners.remove(listener);
        }
    }

    /**
     * stream 구동이 시작되었음을 main thread 에서 listener 에 전달
     */
    public static void onStart(final int id, final boolean isResolutionChange) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                LiveStreamerMgr.INSTANCE.getUrl(id);
                for (Listener listener : sLiveStreamerManagerListeners) {
                    listener.onStart3(id, isResolutionChange);
                }
            }
        });
    }

    /**
     * stream 구동 해제 시 destroy 후 main thread 에서 listener 에 전달
     */
    public static void onStop(final int id) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Native destroy runs before onStop3, so listeners see a stream that is already
                // torn down.
                LiveStreamerMgr.INSTANCE.destroy(id);

                for (Listener listener : sLiveStreamerManagerListeners) {
                    listener.onStop3(id);
                }
            }
        });
    }

    /**
     * stream error 시 stop 후 main thread 에서 listener 에 error code 전달
     */
    public static void onError(final int id, final int errorCode) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The stream is stopped, not destroyed, before listeners get the error code.
                LiveStreamerMgr.INSTANCE.stop(id);

                for (Listener listener : sLiveStreamerManagerListeners) {
                    listener.onError3(id, errorCode);
                }
            }
        });
    }
}
