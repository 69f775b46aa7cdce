package jp.quatenex.toybox.drawablefactory.support;

import jp.quatenex.toybox.drawablefactory.util.WorkerExecutor;

/** The worker pool that callers give the DrawableFactory builder. */
public class ThreadPool extends WorkerExecutor {

    public ThreadPool(String threadName, int threadCount, boolean daemon) {
        super(threadName, threadCount, daemon);
    }
}
