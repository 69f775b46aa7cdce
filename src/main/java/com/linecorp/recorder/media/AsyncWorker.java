/*
 * Runs onProcess calls on a dedicated looper thread and delivers onResult calls on a second
 * looper, letting a subclass move work off the caller and report back. The constructor starts the
 * worker thread and blocks until its handler exists. post queues an action and its input to that
 * thread, and postResult sends a value back to the result looper. quit queues a stop message and
 * drops the handler, after which post is ignored.
 */
package com.linecorp.recorder.media;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class AsyncWorker<T> {
    private final MainThreadHandler<T> resultHandler;
    private WorkerThreadHandler<T>    workerHandler;

    /**
     * The result looper is the given one, else the calling thread's, else the main looper, so
     * results always have a looper to run on.
     */
    public AsyncWorker(Looper aLooper, String threadName) {
        if (threadName == null) {
            threadName = "AsyncWorker";
        }
        if (aLooper == null) {
            aLooper = Looper.myLooper();
        }
        if (aLooper == null) {
            aLooper = Looper.getMainLooper();
        }
        this.resultHandler = new MainThreadHandler<>(this, aLooper);
        final ConditionVariable lock = new ConditionVariable();
        Thread aThread = new Thread(threadName) {
            @Override
            public void run() {
                Looper.prepare();
                workerHandler = new WorkerThreadHandler<>(AsyncWorker.this, Looper.myLooper());
                lock.open();
                Looper.loop();
            }
        };
        aThread.start();
        // Waits until the new thread has prepared its looper and assigned workerHandler, so post
        // works as soon as the constructor returns.
        lock.block();
    }

    protected abstract void onProcess(int action, T input);

    protected abstract void onResult(int action, T value);

    public synchronized void post(int action, T input) {
        if (workerHandler == null) {
            return;
        }
        Message message = workerHandler.obtainMessage(action, input);
        workerHandler.sendMessage(message);
    }

    public synchronized void quit() {
        if (workerHandler == null) {
            return;
        }
        // Integer.MIN_VALUE is the stop code the worker handler checks, so it cannot serve as an
        // action; messages queued ahead of it still run.
        workerHandler.sendEmptyMessage(Integer.MIN_VALUE);
        workerHandler = null;
    }

    public void postResult(int result, T value) {
        Message resultMessage = resultHandler.obtainMessage(result, value);
        resultHandler.sendMessage(resultMessage);
    }

    private static class MainThreadHandler<T> extends Handler {
        private final AsyncWorker worker;

        protected MainThreadHandler(AsyncWorker worker, Looper aLooper) {
            super(aLooper);
            this.worker = worker;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            worker.onResult(message.what, (T)message.obj);
        }
    }

    private static class WorkerThreadHandler<T> extends Handler {
        private final AsyncWorker worker;
        private final int         stopCode = Integer.MIN_VALUE;

        public WorkerThreadHandler(AsyncWorker worker, Looper aLooper) {
            super(aLooper);
            this.worker = worker;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != stopCode) {
                worker.onProcess(msg.what, (T)msg.obj);
            } else {
                getLooper().quit();
            }
        }
    }
}
