/*
 * Runs transcoding jobs one at a time on a single background thread. addTask appends to a FIFO
 * list and starts the worker if none is running. The worker polls a task and marks it current,
 * then reads the task callback's extras and status and starts the engine with a TaskCallback. It
 * blocks on a private lock until that callback signals completion or final failure, then repeats.
 * The queue's own monitor guards pendingTasks, currentTask and workerThread, while the separate
 * lock and the taskCompleted flag carry the done signal from the engine listener back to the
 * worker.
 */
package com.linecorp.multimedia.transcoding;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.transcoding.result.TaskResult;
import com.linecorp.multimedia.transcoding.engine.video.exception.AlreadySatisfiedException;
import com.linecorp.multimedia.transcoding.extension.TranscodingCoreInfo;
import com.linecorp.multimedia.transcoding.extension.TranscodingTask;
import com.linecorp.multimedia.transcoding.extension.Transcoder;
import com.linecorp.recorder.exception.RecorderWrapException;
import com.linecorp.recorder.exception.TranscodingTimeoutException;
import com.linecorp.recorder.media.MediaMetaInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class TranscodingQueue {

    private final Context context;
    /**
     * Told when the worker finds no pending task and exits, and it may be null.
     */
    private final CompletionListener listener;


    /**
     * Null when no worker runs. addTask sets it and the worker clears it, both under the queue
     * monitor, so at most one worker exists at a time.
     */
    private WorkerThread workerThread;
    /**
     * The task the worker is running; null between tasks and after that task is cancelled.
     */
    private TranscodingTask currentTask;
    private Queue<TranscodingTask> pendingTasks = new LinkedList<>();
    private final Object lock = new Object();
    /**
     * Set under lock when the running task reports completion or final failure.
     */
    private boolean taskCompleted;

    private MediaCodecTranscoderHolder transcodingEngine = new MediaCodecTranscoderHolder();

    public TranscodingQueue(Context context, CompletionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * True only when nothing is queued and no task is running, and VideoTranscodingService checks
     * this on unbind.
     */
    public synchronized boolean isIdle() {
        return pendingTasks.size() <= 0 && currentTask == null;
    }

    public synchronized void addTask(String originalFilePath, String targetFilePath, IVideoTranscodingServiceCallback callback, SurfaceContainer surfaceContainer) {

        if (DebugConfig.enabled) {
            Log.d("VideoTranscoder", "addAndRunTask originalFilePath : " + originalFilePath + "\n"
                    + ", targetFilePath : " + targetFilePath + "\n"
                    + ", surfaceContainer : " + surfaceContainer);
        }

        // Only the Surface is kept from the container, so a null container gives the task a null
        // surface.
        final TranscodingTask task = new TranscodingTask(originalFilePath, targetFilePath, callback, surfaceContainer != null ? surfaceContainer.surface : null);
        pendingTasks.add(task);

        startWorkerIfNeeded();
    }

    public synchronized void cancelTask(String originalFilePath, String targetFilePath) {

        if (DebugConfig.enabled) {
            Log.d("VideoTranscoder", "cancelTask " + originalFilePath + " " + targetFilePath);
        }
        // A match on the running task cancels it in the engine but sends it no Canceled result.
        // Otherwise only the first matching pending task is removed and told Canceled, so
        // duplicates of the same path pair stay queued.
        if (currentTask != null && currentTask.matches(originalFilePath, targetFilePath)) {
            cancelCurrentTranscoding();
            currentTask = null;
        } else {
            for (Iterator<TranscodingTask> iterator = pendingTasks.iterator(); iterator.hasNext(); ) {
                TranscodingTask task = iterator.next();
                if (task.matches(originalFilePath, targetFilePath)) {
                    if (task.callback != null) {
                        try {
                            // The state is sent as the enum ordinal with an empty message, and a
                            // RemoteException is ignored so the removal still happens.
                            task.callback.onResult(TaskResult.Canceled.ordinal(), "");
                        } catch (RemoteException e) {
                        }
                    }
                    iterator.remove();
                    if (DebugConfig.enabled) {
                        Log.d("VideoTranscoder", "canceled Task" + task.originalFilePath + " " + task.targetFilePath);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Called with the queue monitor held and currentTask non-null. The engine is asked to cancel
     * only when the task has a callback and its status passes CodecChecker, the same condition
     * under which the worker starts the engine.
     */
    private void cancelCurrentTranscoding() {
        if (DebugConfig.enabled) {
            Log.d("VideoTranscoder", "cancelTranscoding() called with: ");
        }

        try {
            if (currentTask.callback == null || !CodecChecker.INSTANCE.isSupported(currentTask.callback.getStatus())) {
                return;
            }

            transcodingEngine.cancel(currentTask);

            if (DebugConfig.enabled) {
                Log.d("VideoTranscoder", "cancelTranscoding() returned: ");
            }
        } catch (RemoteException e) {

        }
    }

    public synchronized void cancelAllTasks() {
        if (DebugConfig.enabled) {
            Log.d("VideoTranscoder", "cancelAllTask");
        }
        // Every pending task is told Canceled before the list is cleared. The running task is
        // cancelled through the engine and gets no Canceled result from here.
        for (TranscodingTask task : pendingTasks) {
            if (task.callback != null) {
                try {
                    task.callback.onResult(TaskResult.Canceled.ordinal(), "");
                } catch (RemoteException e) {
                }
            }
            if (DebugConfig.enabled) {
                Log.d("VideoTranscoder", "canceled Task" + task.originalFilePath + " " + task.targetFilePath);
            }
        }
        pendingTasks.clear();
        if (currentTask != null) {
            cancelCurrentTranscoding();
            currentTask = null;
        }
    }

    private void startWorkerIfNeeded() {
        // Runs under addTask's monitor, so this check and assignment cannot interleave with the
        // worker clearing the field.
        if (workerThread == null) {
            workerThread = new WorkerThread();
            workerThread.setName("VideoTranscoder");
            workerThread.start();
        }
    }

    /**
     * Waits until notifyTaskCompletion sets the flag, then resets it so the next task waits
     * afresh. If the flag was already set before the wait begins, the loop does not wait at all.
     */
    private void waitForTaskCompletion() {
        synchronized (lock) {
            try {
                while (!taskCompleted) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            taskCompleted = false;
        }
    }

    private void notifyTaskCompletion() {
        synchronized (lock) {
            taskCompleted = true;
            // notify is enough because only the worker thread waits on this lock.
            lock.notify();
        }
    }

    private class WorkerThread extends Thread {

        @Override
        public void run() {
            while (true) {

                TranscodingTask task;

                // Polling and setting currentTask happen together under the monitor, so isIdle
                // never sees an empty queue while a polled task is not yet current. Clearing
                // workerThread here lets a later addTask start a fresh worker, and the listener
                // runs on this thread with the monitor held.
                synchronized (TranscodingQueue.this) {
                    task = pendingTasks.poll();
                    if (task == null) {
                        workerThread = null;

                        if (listener != null) {
                            listener.onCompleteWorking();
                        }

                        return;
                    }
                    currentTask = task;
                }

                // A task with no callback, or whose status fails CodecChecker, is skipped with no
                // result reported. A RemoteException from the client also skips the task, and the
                // loop moves to the next one. getStatus is asked again for the transcode call.
                try {
                    if (task.callback != null) {
                        // The Transcoder is built from the client's extras map, and TaskCallback
                        // keeps it so a retry reuses it.
                        Transcoder transcoder = Transcoder.factory.createTranscoder(task.callback.getExtras());

                        if (CodecChecker.INSTANCE.isSupported(task.callback.getStatus())) {
                            transcodingEngine.transcode(task.callback.getStatus(), task, transcoder, new TaskCallback(task, transcoder));
                            // Blocks until the task callback reports completion or failure.
                            waitForTaskCompletion();
                        }
                    }
                } catch (RemoteException e) {

                }

                // Cleared after the wait, so isIdle turns true only once the task has finished or
                // been skipped.
                synchronized (TranscodingQueue.this) {
                    currentTask = null;
                }
            }
        }
    }

    /**
     * Engine listener bound to one task and its Transcoder. It forwards progress and results to
     * the task's callback and wakes the worker on completion or final failure.
     */
    private class TaskCallback implements MediaCodecTrancoderListener {
        private final TranscodingTask task;
        private final Transcoder transcoder;

        public TaskCallback(TranscodingTask task, Transcoder transcoder) {
            this.task = task;
            this.transcoder = transcoder;
        }

        @Override
        public void onStart(TranscodingCoreInfo coreInfo, MediaMetaInfo metaInfo) {
            if (DebugConfig.enabled) {
                Log.d("VideoTranscoder", "onStart() called with: "
                        + "originalFilePath = [" + coreInfo.getInputPath() + "]"
                        + ", targetFilePath = [" + coreInfo.getOutputPath() + "]"
                        + ", metaInfo = [" + metaInfo + "]");
            }
        }

        @Override
        public void onComplete(TranscodingCoreInfo coreInfo) {
            if (DebugConfig.enabled) {
                Log.d("VideoTranscoder", "onComplete() called with: "
                        + "originalFilePath = [" + coreInfo.getInputPath() + "]"
                        + ", targetFilePath = [" + coreInfo.getOutputPath() + "]"
                        + ", ]");
            }
            // Success is sent as the Succeed ordinal with an empty message, and the worker is
            // woken even if that report throws.
            if (task.callback != null) {
                try {
                    task.callback.onResult(TaskResult.Succeed.ordinal(), "");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            notifyTaskCompletion();
        }

        @Override
        public void onProgress(TranscodingCoreInfo coreInfo, long recordedPresentationTimeUs, long durationUs) {
            // The percentage of the duration already written, truncated toward zero: 2,500,000 of
            // 10,000,000 microseconds gives 25.
            int progresss = (int) ((double) recordedPresentationTimeUs / (double) durationUs * 100.0d);

            if (DebugConfig.enabled) {
                Log.d("VideoTranscoder", "onProgress() called with: "
                        + "originalFilePath = [" + coreInfo.getInputPath() + "]"
                        + ", targetFilePath = [" + coreInfo.getOutputPath() + "]"
                        + ", ]"
                        + ", recordedPresentationTimeUs = [" + recordedPresentationTimeUs + "]"
                        + ", durationUs = [" + durationUs + "]"
                        + ", progresss [" + progresss + "]");
            }
            if (task.callback != null) {
                try {
                    task.callback.onProgress(progresss);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(TranscodingCoreInfo coreInfo, Throwable e) {
            if (DebugConfig.enabled) {
                Log.d("VideoTranscoder", "onFail() called with: "
                        + "originalFilePath = [" + coreInfo.getInputPath() + "]"
                        + ", targetFilePath = [" + coreInfo.getOutputPath() + "]"
                        + ", ]"
                        + ", e = [" + e + "]");
            }

            // A retryable failure is retried once before it is reported.
            if (!(e instanceof TranscodingTimeoutException)
                    && !(e instanceof RecorderWrapException)
                    && Transcoder.factory.isRetryable(transcoder) && transcoder.retryCount == 0) {
                // Timeouts and RecorderWrapException are never retried. retryCount on the
                // Transcoder goes from 0 to 1 before the restart, so a second failure skips this
                // branch. The retry reuses this listener and returns without notifying, so the
                // worker keeps waiting. If the callback is null or getStatus throws, control falls
                // through to the reporting code below.
                transcoder.retryCount++;
                if (task.callback != null) {
                    try {
                        transcodingEngine.transcode(task.callback.getStatus(), task, transcoder, this);
                        return;
                    } catch (RemoteException e1) {
                    }
                }
            }

            if (task.callback != null) {
                try {
                    // Failed is the default: RecorderWrapException maps to Canceled and
                    // AlreadySatisfiedException to AlreadySatisfied. The exception's message,
                    // which may be null, is sent along.
                    TaskResult result = TaskResult.Failed;
                    String message = e.getMessage();

                    if (e instanceof RecorderWrapException) {
                        result = TaskResult.Canceled;
                    } else if (e instanceof AlreadySatisfiedException) {
                        result = TaskResult.AlreadySatisfied;
                    }
                    task.callback.onResult(result.ordinal(), message);
                } catch (RemoteException e1) {
                }
            }
            // The worker is woken whether or not the result could be delivered.
            notifyTaskCompletion();
        }
    }

    /**
     * VideoTranscodingService implements this to stop itself once the worker has drained the list.
     */
    public interface CompletionListener {
        void onCompleteWorking();
    }

}
