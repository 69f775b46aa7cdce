/*
 * Lazily creates one single-thread executor per task category, plus one single-thread scheduler,
 * each on its first use, and hands submitted runnables to them. Tasks posted to the same category
 * run one at a time in submission order because each executor owns a single thread, while
 * different categories run independently of each other. Every creation path locks on the pool
 * itself, so creations for different categories also serialize.
 */
package com.linecorp.advertise.family.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ExecutorPool {

  /**
   * Each executor field stays null until its matching post method first runs, so categories that
   * are never used never start a thread.
   */
  private Executor taskExecutor;
  private Executor logExecutor;
  private Executor dataExecutor;
  private Executor backgroundExecutor;
  private Executor networkExecutor;
  private Executor uiExecutor;
  private ScheduledExecutorService scheduler;

  public void postTask(Runnable runnable) {
    if (taskExecutor == null) {
      synchronized (this) {
        // The null check is repeated inside the lock so that two threads racing on the first call
        // cannot both create an executor for the same field.
        if (taskExecutor == null) {
          taskExecutor = Executors.newSingleThreadExecutor();
        }
      }
    }
    taskExecutor.execute(runnable);
  }

  public void postBackgroundTask(Runnable runnable) {
    if (backgroundExecutor == null) {
      synchronized (this) {
        if (backgroundExecutor == null) {
          backgroundExecutor = Executors.newSingleThreadExecutor();
        }
      }
    }
    backgroundExecutor.execute(runnable);
  }

  public void postNetworkTask(Runnable runnable) {
    if (networkExecutor == null) {
      synchronized (this) {
        if (networkExecutor == null) {
          networkExecutor = Executors.newSingleThreadExecutor();
        }
      }
    }
    networkExecutor.execute(runnable);
  }

  public void postLogTask(Runnable runnable) {
    if (logExecutor == null) {
      synchronized (this) {
        if (logExecutor == null) {
          logExecutor = Executors.newSingleThreadExecutor();
        }
      }
    }
    logExecutor.execute(runnable);
  }

  public void postDataTask(Runnable runnable) {
    if (dataExecutor == null) {
      synchronized (this) {
        if (dataExecutor == null) {
          dataExecutor = Executors.newSingleThreadExecutor();
        }
      }
    }
    dataExecutor.execute(runnable);
  }

  public void postUiTask(Runnable runnable) {
    if (uiExecutor == null) {
      synchronized (this) {
        if (uiExecutor == null) {
          uiExecutor = Executors.newSingleThreadExecutor();
        }
      }
    }
    uiExecutor.execute(runnable);
  }

  /**
   * Returns the scheduler's future so callers can cancel the delayed run; ForegroundMonitor keeps
   * this future to cancel its pending screen check when an activity resumes.
   */
  public ScheduledFuture schedule(Runnable runnable, long delay, TimeUnit timeUnit) {

    if (scheduler == null) {
      synchronized (this) {
        if (scheduler == null) {
          scheduler = Executors.newSingleThreadScheduledExecutor();
        }
      }
    }

    return scheduler.schedule(runnable, delay, timeUnit);
  }

}
