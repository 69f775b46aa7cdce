package com.linecorp.multimedia.transcoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.opengl.GLES10;
import android.os.Looper;

import com.linecorp.multimedia.transcoding.result.TaskResult;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

/**
 * The transcoding service, bound and given tasks as a client does. The recorder's tracks run up to
 * the platform's GL, which Robolectric does not have (no GL_OES_EGL_image_external), so a task
 * ends on the error path with the run's log as its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoTranscodingServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Records what the service reports to its client. */
    static class Client extends IVideoTranscodingServiceCallback.Stub {
        final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        final Map<String, String> extras = new HashMap<>();

        public void onProgress(int percent) { }
        public void onResult(int state, String result) { results.add(new Object[]{state, result}); }
        public int getStatus() { return CodecType.MEDIA_CODEC.ordinal(); }
        public Map getExtras() { return extras; }
    }

    /**
     * Robolectric's GL has no extensions, so a run's render thread fails as it starts, on its own
     * thread, while the extractor thread is still opening the file. Which of the two reaches the
     * session first is up to the scheduler (under load the GL failure often wins, and the run's log
     * is still empty). Here the GL query answers, still without the extension, once every extractor
     * thread has read its file and is idle: GL fails after the file is opened, as the test means.
     */
    @Implements(GLES10.class)
    public static class ShadowGLES10FailingAfterExtraction {
        @Implementation
        protected static String glGetString(int name) {
            try {
                // At most 10 s, so a stuck extractor cannot hold the render thread for good.
                for (int i = 0; i < 2000 && extractorBusy(); i++) Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return null;
        }

        private static boolean extractorBusy() {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                Thread thread = looper.getThread();
                if (thread.getName().equals("MediaTrackExtractor") && thread.isAlive() && !shadowOf(looper).isIdle()) return true;
            }
            return false;
        }
    }

    private VideoTranscodingService service;

    private IVideoTranscodingService bind() {
        service = Robolectric.buildService(VideoTranscodingService.class).create().get();
        return (IVideoTranscodingService) service.onBind(new Intent())
                .queryLocalInterface("com.linecorp.multimedia.transcoding.IVideoTranscodingService");
    }

    /** Drives the main looper, where the pipeline's callbacks run, until the client has a result. */
    private static Object[] awaitResult(Client client) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] result = client.results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) return result;
        }
        throw new AssertionError("no result");
    }

    /** A file with one AAC track, as the platform's extractor reports it. */
    private File makeClip(String name) throws Exception {
        File source = tmp.newFile(name);
        byte[] samples = new byte[4096];
        try (FileOutputStream out = new FileOutputStream(source)) { out.write(samples); }
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()), audio, samples);
        return source;
    }

    @Test
    @Config(shadows = ShadowGLES10FailingAfterExtraction.class)
    public void runsTheRecorderTracksOnAFileAndReportsTheOutcome() throws Exception {
        File source = makeClip("clip.mp4");

        Client client = new Client();
        client.extras.put("bitrate", "800000");
        bind().addTask(source.getPath(), new File(tmp.getRoot(), "out.mp4").getPath(), client, null);

        Object[] result = awaitResult(client);
        assertEquals(TaskResult.Failed.ordinal(), result[0]);
        String log = (String) result[1];
        assertTrue(log, log.contains("Extracted track count: 1") && log.contains("audio/mp4a-latm"));
        for (int i = 0; i < 20 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(50);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Without the main looper driven no progress arrives: the time-out checker ends the run with its own message. */
    @Test
    public void aRunWithoutProgressTimesOut() throws Exception {
        Client client = new Client();
        bind().addTask(makeClip("slow.mp4").getPath(), new File(tmp.getRoot(), "slow-out.mp4").getPath(), client, null);

        Object[] result = null;
        for (int i = 0; i < 60 && result == null; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            result = client.results.poll(200, TimeUnit.MILLISECONDS);
        }
        assertEquals(TaskResult.Failed.ordinal(), result[0]);
        assertEquals("Transcoding over the 3000 ms", result[1]);
    }

    /** Once a run has ended, its time-out checker's thread is gone too. */
    @Test
    public void anEndedRunLeavesNoTimeOutCheckerThread() throws Exception {
        Client client = new Client();
        bind().addTask(makeClip("ended.mp4").getPath(), new File(tmp.getRoot(), "ended-out.mp4").getPath(), client, null);
        assertEquals(TaskResult.Failed.ordinal(), awaitResult(client)[0]);

        boolean alive = true;
        for (int i = 0; i < 40 && alive; i++) {
            alive = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("TimeoutCheckerHandlerThread") && thread.isAlive()) alive = true;
            }
            if (alive) Thread.sleep(50);
        }
        assertFalse(alive);
    }

    /** A task without a source path fails at once, and the worker goes on: the queue ends and the service stops. */
    @Test
    public void aTaskWithoutASourcePathFailsAndTheQueueEnds() throws Exception {
        Client client = new Client();
        bind().addTask(null, new File(tmp.getRoot(), "none-out.mp4").getPath(), client, null);

        assertEquals(TaskResult.Failed.ordinal(), client.results.poll(1, TimeUnit.SECONDS)[0]);
        for (int i = 0; i < 20 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(50);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aPendingTaskThatIsCancelledIsReportedCanceledAndNotRun() throws Exception {
        IVideoTranscodingService binder = bind();
        Client first = new Client();
        Client second = new Client();
        binder.addTask(makeClip("a.mp4").getPath(), new File(tmp.getRoot(), "a-out.mp4").getPath(), first, null);
        binder.addTask(new File(tmp.getRoot(), "b.mp4").getPath(), new File(tmp.getRoot(), "b-out.mp4").getPath(), second, null);
        binder.cancelTask(new File(tmp.getRoot(), "b.mp4").getPath(), new File(tmp.getRoot(), "b-out.mp4").getPath());

        assertEquals(TaskResult.Canceled.ordinal(), second.results.poll(1, TimeUnit.SECONDS)[0]);
        assertEquals(TaskResult.Failed.ordinal(), awaitResult(first)[0]);
        assertEquals(null, second.results.poll(200, TimeUnit.MILLISECONDS));
    }
}
