/*
 * A bound Android service that exposes TranscodingQueue to clients over binder, passing each
 * IVideoTranscodingService call straight to the queue. It stops itself when the queue's worker
 * drains its list, or on unbind if the queue is already idle, so unbinding alone does not stop it
 * while work remains.
 */
package com.linecorp.multimedia.transcoding;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.linecorp.errorlog.DebugConfig;

public class VideoTranscodingService extends Service {

    private final Binder                binder = new TranscodingBinder();
    private final TranscodingQueue      transcodingQueue;

    public VideoTranscodingService() {
        if (DebugConfig.enabled) {
            Log.v("VideoTranscoder", "Constructor");
        }

        // The listener runs on the queue's worker thread when no task is left, and it calls
        // stopSelf from there.
        transcodingQueue = new TranscodingQueue(this, new TranscodingQueue.CompletionListener() {
            @Override
            public void onCompleteWorking() {
                if (DebugConfig.enabled) {
                    Log.v("VideoTranscoder", "onCompleteWorking");
                }
                stopSelf();
            }
        });
    }

    @Override
    public void onCreate() {
        if (DebugConfig.enabled) {
            Log.v("VideoTranscoder", "onCreate");
        }
        super.onCreate();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        if (DebugConfig.enabled) {
            Log.v("VideoTranscoder", "onBind");
        }
        return this.binder;
    }

    @Override
    public void onRebind(final Intent intent) {
        if (DebugConfig.enabled) {
            Log.v("VideoTranscoder", "onReBind");
        }
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        if (DebugConfig.enabled) {
            Log.v("VideoTranscoder", "onUnbind");
        }
        // Stops at once only if nothing is queued or running; otherwise the completion listener
        // stops the service later. Returning true asks the system to call onRebind when a client
        // binds again.
        if (transcodingQueue.isIdle()) {
            stopSelf();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DebugConfig.enabled) {
            Log.v("VideoTranscoder", "onDestroy");
        }
    }

    /**
     * Binder calls arrive on binder threads, and the queue methods they call are synchronized, so
     * concurrent client calls run one at a time there.
     */
    private class TranscodingBinder extends IVideoTranscodingService.Stub {

        @Override
        public void addTask(final String originalFilePath, final String targetFilePath, final IVideoTranscodingServiceCallback callback, final SurfaceContainer surfaceContainer) throws RemoteException {
            transcodingQueue.addTask(originalFilePath, targetFilePath, callback, surfaceContainer);
        }

        @Override
        public void cancelTask(final String originalFilePath, final String targetFilePath) throws RemoteException {
            transcodingQueue.cancelTask(originalFilePath, targetFilePath);
        }

        @Override
        public void cancelAll() throws RemoteException {
            transcodingQueue.cancelAllTasks();
        }
    }
}
