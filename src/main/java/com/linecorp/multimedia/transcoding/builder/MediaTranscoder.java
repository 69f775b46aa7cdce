/*
 * The executor has one thread and each job blocks until its run ends, so jobs run strictly one
 * after another. A second transcode call waits in the queue until the first run completes, fails
 * or is interrupted.
 */
package com.linecorp.multimedia.transcoding.builder;

import com.linecorp.multimedia.transcoding.MediaCodecTrancoderListener;
import com.linecorp.multimedia.transcoding.extension.TranscodingCoreInfo;
import com.linecorp.recorder.Transcoder;
import com.linecorp.recorder.media.MediaMetaInfo;
import com.linecorp.recorder.policy.CustomLimitPolicy;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs one job as a Future: the recorder's tracks transcode the source within the limit policy,
 * the Future ends when the listener is told the result, and cancelling it (with interruption)
 * stops the run.
 */
public class MediaTranscoder {
    /**
     * Static, so queued jobs from every instance wait on this same thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public Future<Void> transcode(final TranscodingCoreInfo info, final CustomLimitPolicy limitPolicy, final MediaCodecTrancoderListener listener) {
        return EXECUTOR.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Released by onComplete or onFail, whichever the transcoder calls.
                final CountDownLatch done = new CountDownLatch(1);
                Transcoder transcoder = new Transcoder.Builder(info.getInputPath(), info.getOutputPath())
                        .setOutputOptions(info.getTrackSelector())
                        .addEffect(info.getTrimRange())
                        .setLimitPolicy(limitPolicy)
                        .build();
                transcoder.start(null, new MediaCodecTrancoderListener() {
                    @Override
                    public void onStart(TranscodingCoreInfo coreInfo, MediaMetaInfo metaInfo) {
                        // Events are forwarded with the caller's own info object rather than the
                        // one the transcoder passes in.
                        listener.onStart(info, metaInfo);
                    }

                    @Override
                    public void onComplete(TranscodingCoreInfo coreInfo) {
                        listener.onComplete(info);
                        done.countDown();
                    }

                    @Override
                    public void onProgress(TranscodingCoreInfo coreInfo, long recordedPresentationTimeUs, long durationUs) {
                        listener.onProgress(info, recordedPresentationTimeUs, durationUs);
                    }

                    @Override
                    public void onFail(TranscodingCoreInfo coreInfo, Throwable e) {
                        listener.onFail(info, e);
                        done.countDown();
                    }
                });
                try {
                    // Blocks the executor thread, so the Future stays running for the whole
                    // transcode.
                    done.await();
                } catch (InterruptedException e) {
                    // Future.cancel(true) interrupts this wait; stopping the transcoder and
                    // rethrowing ends the job without waiting for its callbacks.
                    transcoder.stop();
                    throw e;
                }
                return null;
            }
        });
    }
}
