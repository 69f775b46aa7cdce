/*
 * Tracks whether the app is in the foreground by combining activity lifecycle callbacks with a
 * delayed screen check, and tells listeners about each change. A resume cancels any pending check
 * and switches to foreground at once. A pause schedules a check on the pool's scheduler two
 * seconds later; if the screen is inactive at that point the state switches to background, and
 * otherwise the check reschedules itself, polling every two seconds until the screen is inactive
 * or a resume cancels it. Lifecycle callbacks arrive only after start registers them.
 */
package com.linecorp.advertise.family.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.linecorp.advertise.family.executor.ExecutorPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ForegroundMonitor {

  public interface ForegroundListener {
    public void onForeground();
    public void onBackground();
  }

  private ExecutorPool executorPool;
  private Application application;
  List<ForegroundListener> listeners;
  ScreenActivityChecker screenChecker;
  AtomicBoolean checkScheduled = new AtomicBoolean(false);
  /**
   * Holds the future of the latest scheduled check so that cancelCheck can stop it.
   */
  ScheduledFuture pendingCheck;
  /**
   * Evaluates the user activity
   */
  Runnable checkTask = new Runnable() {
    @Override
    public void run() {
      synchronized (ForegroundMonitor.this) {
        // The flag is read again under the lock because cancelCheck may clear it after this run
        // has already begun, and cancelling the future does not stop a run that is already waiting
        // for the lock.
        if (!checkScheduled.get()) {
          return;
        }
        if (screenChecker.isInactive()) {
          checkScheduled.set(false);
          foreground.set(false);
          // Background notifications are sent on the scheduler thread, while foreground
          // notifications come from onResumed on the lifecycle callback thread.
          notifyListeners();
        } else {
          scheduleCheck();
        }
      }
    }
  };
  /**
   * Set in the constructor from the screen checker, so the starting state reflects the device at
   * construction time instead of a default.
   */
  final AtomicBoolean foreground;
  Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
      onResumed();
    }

    @Override
    public void onActivityPaused(Activity activity) { onPaused(); }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }
  };

  public ForegroundMonitor(Application application, ExecutorPool executorPool) {
    this.executorPool = executorPool;
    this.application = application;
    screenChecker = new ScreenActivityChecker(application);
    // initialize the foreground state from the current screen, keyguard and top task
    foreground = new AtomicBoolean(!screenChecker.isInactive());
  }

  private void notifyListeners() {
    // The list stays null until the first addListener call, so notifying before then does nothing.
    if (listeners != null && listeners.size() > 0) {
      for (ForegroundListener l : listeners) {
        if (foreground.get()) {
          l.onForeground();
        } else {
          l.onBackground();
        }
      }
    }
  }

  public void start() {
    application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
  }

  void onResumed() {
    cancelCheck();
    // Repeated resumes while already in the foreground only cancel the check and send no second
    // notification.
    if (foreground.get()) {
      return;
    }
    foreground.set(true);
    notifyListeners();
  }

  /**
   * Schedules the evaluation of the user activity two seconds from now
   */
  synchronized void scheduleCheck() {
    checkScheduled.set(true);
    pendingCheck = executorPool.schedule(checkTask, 2000, TimeUnit.MILLISECONDS);
  }

  /**
   * Cancel a pending screen check
   */
  synchronized void cancelCheck() {
    checkScheduled.set(false);
    if (pendingCheck != null) {
      // The reference is cleared only when the check was still pending; a finished future stays
      // stored until the next schedule replaces it.
      if (!pendingCheck.isCancelled() && !pendingCheck.isDone()) {
        pendingCheck.cancel(true);
        pendingCheck = null;
      }
    }
  }

  public void addListener(ForegroundListener listener) {
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
    listeners.add(listener);
  }

  void onPaused() {
    // Further pauses while a check is already pending do not stack extra checks.
    if (checkScheduled.get()) {
      return;
    }
    scheduleCheck();
  }
}
