/*
 * Wake-lock helper whose single shared instance, handed out by getInstance, acquires a
 * power-manager lock and schedules its own release on a private handler thread. Without the
 * WAKE_LOCK permission the instance has no lock, power manager or handler, so acquire and release
 * do nothing. quitThread stops the thread and clears the shared instance so that getInstance
 * builds a new one.
 */
package com.melvirex.fcm;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

public class FcmWakeLock {

    private static FcmWakeLock instance;

    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager;
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Posted by acquireWithTimeout and removed by releaseWakeLock, so an early manual release
     * cancels the pending timed one.
     */
    Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            releaseWakeLock();
        }
    };

    FcmWakeLock(Context context, int levelAndFlags, String tag) {
        this.wakeLock = null;
        if(isPermissionGranted(context)) {
            this.powerManager = (PowerManager) context.getSystemService("power");
            this.wakeLock = this.powerManager.newWakeLock(levelAndFlags, tag);

            handlerThread = new HandlerThread("FCM_WakeLock");
            handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper());
        }

    }

    public void quitThread(){
        if(handlerThread != null) {
            handlerThread.quit();
            // The shared instance is cleared only when a thread exists; a permission-less instance
            // stays cached.
            instance = null;
        }
    }

    public static synchronized FcmWakeLock getInstance(Context context, int levelAndFlags, String tag) {
        if(instance == null) {
            instance = new FcmWakeLock(context, levelAndFlags, tag);
        }
        return instance;
    }

    public static synchronized boolean isPermissionGranted(Context context) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return context.getPackageManager().checkPermission("android.permission.WAKE_LOCK", context.getPackageName()) == 0;
    }

    public synchronized void acquireWithTimeout(long timeout) {
        // The lock is taken only while the screen is off; with the screen on, the call returns
        // without holding anything.
        if(!this.isScreenOff()) {
            return;
        }

        // A held lock is not acquired again, so no second timed release is queued.
        if(this.canAcquire()) {
            this.wakeLock.acquire();
            FcmLogger.verbose("[FcmBaseIntentService] WakeLock : Acquiring wakelock");
            this.handler.postDelayed(this.releaseTask, timeout);
        }
    }

    public synchronized void releaseWakeLock() {
        if (this.handler != null && this.wakeLock != null) {
            try {
                this.handler.removeCallbacks(this.releaseTask);
                // The isHeld check lets two calls in a row, such as the timed task followed by
                // onHandleIntent's finally block, pass without releasing twice.
                if (this.wakeLock.isHeld()) {
                    this.wakeLock.release();
                    FcmLogger.verbose("[FcmBaseIntentService] WakeLock : Releasing wakelock");
                }
            } catch (Exception e) {
                FcmLogger.log(e);
            }
        }
    }

    private synchronized boolean canAcquire() {
        return this.wakeLock != null && !this.wakeLock.isHeld();
    }

    private synchronized boolean isScreenOff() {
        return this.powerManager != null && !this.powerManager.isScreenOn();
    }

}
