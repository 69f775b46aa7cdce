/*
 * Builds a pool with threadCount core and maximum threads over an unbounded queue, so extra tasks
 * wait rather than add threads. Threads are named threadName-1, threadName-2 and so on, with the
 * given daemon flag. allowCoreThreadTimeOut lets all of them end after 30 idle seconds, and they
 * are started again when work comes.
 */
package jp.quatenex.toybox.drawablefactory.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixed pool of named worker threads for image loads.
 */
public class WorkerExecutor extends ThreadPoolExecutor {

    public WorkerExecutor(final String threadName, int threadCount, final boolean daemon) {
        super(threadCount, threadCount, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, threadName + "-" + count.incrementAndGet());
                        thread.setDaemon(daemon);
                        return thread;
                    }
                });
        allowCoreThreadTimeOut(true);
    }
}
