/*
 * Detects when the app as a whole moves between foreground and background by counting activity
 * lifecycle callbacks, and announces each change through AppActiveChecker.sendAction. mCount
 * tracks activities started but not yet stopped, and mActivityCount tracks those created but not
 * yet destroyed. The start, stop and destroy callbacks only adjust a counter and queue a message.
 * AppActiveHandler later reads both counters and flips mIsBG, and mScreenOnFlag carries the screen
 * state from the background check to the next foreground check.
 */
package com.linecorp.linetv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.linecorp.linetv.common.logging.AppLogManager;

import java.util.List;

public class AppActiveCallback implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppActiveCallback";
    private static final int MSG_CHECK_APP_ACTIVE = 100;
    private static final int MSG_ACTIVITY_DESTROYED = 101;

    int mCount = 0;
    int mActivityCount = 0;
    public boolean mIsBG = false;
    public boolean mScreenOnFlag = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * each check runs on that thread's queue after the current callback returns.
     */
    AppActiveHandler mHandler = new AppActiveHandler();
    List<ActivityLifeCycleListener> mListenerList = null;
    Context mContext;

    public AppActiveCallback(Context context) {
        mContext = context;
    }

    public interface ActivityLifeCycleListener {
        public void onResume(Activity activity);
    }

    /**
     * Drops any queued check so only the newest one runs, and the check reads the counters when it
     * is handled. For example, if B starts (mCount 1 to 2) before A stops (2 to 1), the check sees
     * 1 and reports no transition.
     */
    private void postAppActiveCheck() {
        mHandler.removeMessages(MSG_CHECK_APP_ACTIVE);
        mHandler.obtainMessage(MSG_CHECK_APP_ACTIVE).sendToTarget();
    }

    private void postAppDestory() {
        mHandler.removeMessages(MSG_ACTIVITY_DESTROYED);
        mHandler.obtainMessage(MSG_ACTIVITY_DESTROYED).sendToTarget();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mCount--;
        postAppActiveCheck();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mCount++;
        postAppActiveCheck();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mListenerList != null) {
            for (ActivityLifeCycleListener activityLifeCycleListener : mListenerList) {
                if (activityLifeCycleListener != null) {
                    activityLifeCycleListener.onResume(activity);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        mActivityCount--;
        postAppDestory();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // A create counts as a start only when no activity is alive and the app is not in the
        // background. The destroy handler clears mIsBG once every activity is gone, so the next
        // create is reported as a fresh start.
        if (mActivityCount == 0 && !mIsBG) {
            AppActiveChecker.sendAction(mContext, AppActiveChecker.ACTION_APP_STARTED, false, false);
        }
        mActivityCount++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }


    class AppActiveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_APP_ACTIVE:

                    if (mCount >= 1 && mIsBG) {
                        AppLogManager.d(TAG, "Go to FG");
                        mIsBG = false;
                        // The extra is true when the screen was off at the moment the app went to
                        // the background, and the flag is then cleared for the next cycle.
                        AppActiveChecker.sendAction(mContext, AppActiveChecker.ACTION_APP_ACTIVATED, !mScreenOnFlag, false);
                        mScreenOnFlag = false;

                    } else if (mCount == 0 && mActivityCount > 0) { // 백그라운드가 되었다 (Stop 된 액티비티가 있을 때만)
                        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                        // Recorded so the later foreground check can tell whether the app was
                        // backgrounded with the screen off. The deactivation extra sent below is
                        // true when the screen is off now.
                        mScreenOnFlag = powerManager.isScreenOn();
                        AppLogManager.d(TAG, "Go to BG");
                        mIsBG = true;
                        AppActiveChecker.sendAction(mContext, AppActiveChecker.ACTION_APP_DEACTIVATED, !mScreenOnFlag, false);
                    }
                    break;
                case MSG_ACTIVITY_DESTROYED:
                    AppLogManager.d(TAG, "Destroyed count=" + mActivityCount);
                    if (mActivityCount == 0 && mIsBG) { // 액티비티가 backstack에 쌓여있다가 destroy 되었을때
                        mIsBG = false;
                    }
                    break;
            }
        }
    }
}
