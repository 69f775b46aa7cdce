/*
 * Decides whether the app counts as inactive: the screen is off, the top running task belongs to
 * another package, or the keyguard restricts input. Lookups that fail are treated as not on top
 * and as not locked.
 */
package com.linecorp.advertise.family.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

public class ScreenActivityChecker {

  private Context context;

  public ScreenActivityChecker(Context context) {
    this.context = context;
  }

  private boolean isAppInForeground() {
    return getTopPackageName().equals(context.getPackageName());
  }

  private String getTopPackageName() {
    ComponentName topActivity = getTopActivity();
    // With no top activity the empty package name never equals the app's own name, so the app is
    // treated as not in the foreground; exceptions during the lookup lead to the same result.
    if (topActivity == null) {
      return "";
    }
    return topActivity.getPackageName();
  }

  private ComponentName getTopActivity() {
    try {
      ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (activityManager != null) {
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0 && runningTaskInfos.get(0) != null) {
          return runningTaskInfos.get(0).topActivity;
        }
      }
    } catch (Exception ignored) {
    }
    return null;
  }

  private boolean isScreenOff() {
    // Unlike the other two queries this is not wrapped in a try, so any exception here propagates
    // to callers of isInactive.
    return !((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
  }

  private boolean isKeyguardLocked() {
    boolean result = false;
    try {
      // Any failure counts as not locked.
      result = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
    } catch (Exception ignored) {
    }
    return result;
  }

  public boolean isInactive() {
    // Short-circuit order means that when the screen is off, the task and keyguard queries are
    // skipped.
    return isScreenOff() || !isAppInForeground() || isKeyguardLocked();
  }
}
