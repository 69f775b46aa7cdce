/*
 * Reads the samples of a media file on a dedicated worker thread with MediaExtractor, optionally
 * trimmed to a time range, and hands them to per-track renderers that pull one buffer at a time.
 * start creates a session and posts it to the worker, which reads metadata, resolves the trim
 * start and lists the track formats. The callback looper then asks the listener to choose
 * renderers and posts preparation back to the worker, which selects tracks and installs buffer
 * listeners. Because the container interleaves tracks, a sample read for one renderer may belong
 * to another and is parked in that track's queue. Completion, errors and cancel all go through
 * fail, which detaches the session under the object's monitor and queues a stop that releases the
 * extractor and reports the outcome.
 */
package com.linecorp.recorder.track;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.recorder.TrimRange;
import com.linecorp.recorder.exception.RecorderException;
import com.linecorp.recorder.media.MediaMetaInfo;
import com.linecorp.recorder.media.MediaMetadataReader;
import com.linecorp.recorder.media.SampleHolder;
import com.linecorp.recorder.media.SamplePool;
import com.linecorp.recorder.media.SampleQueue;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

public class MediaTrackExtractor {

    private static final String TAG = "MediaTrackExtractor";

    /**
     * Every method is invoked from CallbackHandler, so it runs on the looper chosen in the
     * constructor.
     */
    public interface ExtractorListener {
        void onStarted(String path, MediaMetaInfo mediaMetaInfo, long startTimeUs, long endTimeUs);

        void onError(Exception ex);

        void onFinished();

        void onProgress(long currentTimeUs);

        /**
         * Positions in the returned array match the indices of trackFormats, and a null entry
         * leaves that track unselected; a null array is treated as empty, which ends the session
         * with an error because nothing is selected.
         */
        TrackRenderer[] selectTracks(MediaTrackFormat[] trackFormats);
    }

    /**
     * Delivers session events to the listener on the callback looper; preparation and progress are
     * acted on only for the session that is still current.
     */
    private static class CallbackHandler extends Handler {
        private static final int EVENT_STARTED = 0;
        private static final int EVENT_PREPARE_COMPLETED = 1;
        private static final int EVENT_PROGRESS = 2;
        private static final int EVENT_FINISHED = 3;
        private static final int EVENT_ERROR = 4;

        private final MediaTrackExtractor owner;

        public CallbackHandler(MediaTrackExtractor owner, Looper looper) {
            super(looper);
            this.owner = owner;
        }

        public void dispatchStarted(ExtractionSession session) {
            sendMessage(obtainMessage(EVENT_STARTED, session));
        }

        public void dispatchTracks(ExtractionSession session) {
            sendMessage(obtainMessage(EVENT_PREPARE_COMPLETED, session));
        }

        public void dispatchProgress(ExtractionSession session) {
            sendMessage(obtainMessage(EVENT_PROGRESS, session));
        }

        public void dispatchFinished(ExtractionSession session) {
            sendMessage(obtainMessage(EVENT_FINISHED, session));
        }

        public void dispatchError(ExtractionSession session) {
            // Error events must carry an exception, because the listener receives session.error
            // directly.
            if (session.error == null) {
                throw new IllegalStateException("Could not dispatch Fail. Because exception is null.");
            }
            if (DebugConfig.enabled) {
                Log.v(TAG, "[error] " + session.error);
                session.error.printStackTrace();
            }
            sendMessage(obtainMessage(EVENT_ERROR, session));
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ExtractionSession session = (ExtractionSession) msg.obj;
            ExtractorListener target = session.listener;
            if (target == null) {
                return;
            }

            switch (msg.what) {
            case EVENT_STARTED:
                target.onStarted(session.path, session.sourceInfo, session.startTimeUs, session.endTimeUs);
                break;

            case EVENT_PREPARE_COMPLETED:
                // Holding the owner's monitor, the same lock the synchronized methods use, means
                // fail cannot swap sessions between the check and requestPrepare; a session that
                // was canceled meanwhile is dropped without preparing.
                synchronized (owner) {
                    if (owner.session != session) {
                        break;
                    }
                    session.tracks = target.selectTracks(session.trackFormats);
                    if (session.tracks == null) {
                        session.tracks = new TrackRenderer[0];
                    }
                    if (DebugConfig.enabled) {
                        Log.v(TAG, "[Prepared Track] track count: " + session.tracks.length + " startTimeUs: " + session.startTimeUs +
                                " endLimitTimeUs: " + session.endTimeUs);
                        for (int i = 0; i < session.tracks.length; i++) {
                            Log.v(TAG, "[Prepared Track] track index: " + i + " track: " + session.tracks[i]);
                        }
                    }
                    // requestPrepare re-enters the same monitor and posts EVENT_PREPARE only if
                    // the worker still exists.
                    owner.requestPrepare(session);
                }
                break;

            case EVENT_PROGRESS:
                synchronized (owner) {
                    if (owner.session != session) {
                        break;
                    }
                    // Reported once after preparation, as the length of the trimmed window, with
                    // the end clamped to the source duration scaled by 1000; e.g. duration 10000,
                    // range 2,000,000 to 5,000,000 gives 3,000,000, and no range gives 10,000,000.
                    long endTimeUs = Math.min(session.endTimeUs, session.sourceInfo.duration * 1000L);
                    target.onProgress(endTimeUs - session.startTimeUs);
                }
                break;

            // Finished and error are delivered without the current-session check, because fail has
            // already cleared the owner's session before the stop that sends them runs.
            case EVENT_FINISHED:
                target.onFinished();
                break;

            case EVENT_ERROR:
                target.onError(session.error);
                break;
            }
        }
    }

    /**
     * Runs on the extractor's own thread; every MediaExtractor call in this class is made from its
     * messages or from buffer listeners registered with its looper.
     */
    private static class WorkerHandler extends Handler {
        private static final int EVENT_READ_START = 0;
        private static final int EVENT_PREPARE = 1;
        private static final int EVENT_STOP = 2;
        private static final int EVENT_RELEASE = 3;

        private final CallbackHandler callbackHandler;
        private final MediaTrackExtractor owner;

        public WorkerHandler(MediaTrackExtractor owner, Looper looper, CallbackHandler callbackHandler) {
            super(looper);
            this.owner = owner;
            this.callbackHandler = callbackHandler;
        }

        public void openSource(ExtractionSession session) {
            sendMessage(obtainMessage(EVENT_READ_START, session));
        }

        public void startExtraction(ExtractionSession session) {
            sendMessage(obtainMessage(EVENT_PREPARE, session));
        }

        public void stopExtraction(ExtractionSession session) {
            sendMessage(obtainMessage(EVENT_STOP, session));
        }

        public void quit() {
            sendEmptyMessage(EVENT_RELEASE);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case EVENT_READ_START: {
                if (DebugConfig.enabled) {
                    Log.v(TAG, "[Start]");
                }

                ExtractionSession session = (ExtractionSession) msg.obj;
                session.sourceInfo = MediaMetadataReader.readMetaInfo(session.path);
                try {
                    TrimRange range = session.range;
                    if (range != null) {
                        // The requested start is replaced with the time findStartTime returns for
                        // the range's seek mode; if that lookup throws, the requested times stay.
                        session.startTimeUs = MediaMetadataReader.findStartTime(session.path, range.getStartTimeUs(), range.getSeekMode());
                    }
                    if (session.endTimeUs < session.startTimeUs) {
                        // An end before the resolved start is widened to 50 ms past it, e.g. start
                        // 5,200,000 and end 5,000,000 give end 5,250,000.
                        session.endTimeUs = session.startTimeUs + 50000L;
                    }
                } catch (Exception e) {
                    // The times given by the range are kept when the lookup fails.
                }
                // Sent before the file is opened for extraction, so the listener sees the resolved
                // times even if opening fails next.
                callbackHandler.dispatchStarted(session);

                try {
                    session.extractor = new MediaExtractor();
                    session.extractor.setDataSource(session.path);
                    int trackCount = session.extractor.getTrackCount();
                    session.trackFormats = new MediaTrackFormat[trackCount];
                    for (int i = 0; i < trackCount; i++) {
                        MediaTrackFormat format = MediaTrackFormat.fromFormat(session.extractor.getTrackFormat(i));
                        // The container format may not carry rotation, so the value from the
                        // metadata reader is copied onto video formats.
                        if (format.isVideo() && session.sourceInfo.videoRotation != null) {
                            format.setRotation(session.sourceInfo.videoRotation);
                        }
                        if (DebugConfig.enabled) {
                            Log.v(TAG, "[Found Track] track index: " + i + " format: " + format);
                        }
                        session.trackFormats[i] = format;
                    }
                    // Track choice happens on the callback looper, which answers by posting
                    // EVENT_PREPARE through requestPrepare.
                    callbackHandler.dispatchTracks(session);
                } catch (IOException e) {
                    // Only IOException is turned into a session error here.
                    owner.fail(e);
                }
                break;
            }

            case EVENT_PREPARE: {
                if (DebugConfig.enabled) {
                    Log.v(TAG, "[Ready to Extract]");
                }

                ExtractionSession session = (ExtractionSession) msg.obj;
                TrackRenderer[] tracks = session.tracks;
                MediaTrackFormat[] trackFormats = session.trackFormats;

                // Indexed like the extractor's tracks; only selected tracks get a queue, so
                // unselected indices stay null.
                session.outputBuffers = new SampleQueue[tracks.length];
                SampleQueue[] outputBuffers = session.outputBuffers;
                MediaExtractor extractor = session.extractor;

                for (int i = 0; i < tracks.length; i++) {
                    TrackRenderer track = tracks[i];
                    if (track != null) {
                        extractor.selectTrack(i);

                        TrackRenderer.BufferListener callback;
                        if (DebugConfig.enabled) {
                            // Each callback knows only the shared session, so one instance per
                            // selected track is enough for onBuffer to find its index by identity.
                            callback = new DebugSampleCallback(owner, session, trackFormats[i].isVideo());
                        } else {
                            callback = new SampleCallback(owner, session);
                        }
                        // The listener is bound to this looper so sample reads run on the thread
                        // that owns the extractor.
                        track.setBufferListener(callback, getLooper());
                        outputBuffers[i] = new SampleQueue();
                        // allTracksEnded compares against this count, so it must equal the number
                        // of selected tracks.
                        session.activeTrackCount++;
                    } else {
                        extractor.unselectTrack(i);
                    }
                }

                if (session.activeTrackCount <= 0) {
                    owner.fail(new Exception("All tracks are unselected. Nothing to extract."));
                    break;
                }

                if (session.range != null) {
                    // The extractor is positioned at the resolved start only for trimmed sessions;
                    // otherwise it reads from the beginning.
                    extractor.seekTo(session.startTimeUs, session.range.getSeekMode());
                }

                // Renderers now pull through their buffer listeners; the worker has no read loop
                // of its own.
                callbackHandler.dispatchProgress(session);
                break;
            }

            case EVENT_STOP: {
                // This session has already been detached from the owner by fail, so nothing else
                // posts work for it.
                ExtractionSession session = (ExtractionSession) msg.obj;
                TrackRenderer[] tracks = session.tracks;

                int count = (tracks != null) ? tracks.length : 0;

                if (DebugConfig.enabled) {
                    Log.v(TAG, "[Stop requested] track count: " + count + " file: " + session.path);
                }

                if (session.extractor != null) {
                    session.extractor.release();
                    // Clearing the field lets a second stop for the same session skip the release.
                    session.extractor = null;
                }

                for (int i = 0; i < count; i++) {
                    if (tracks[i] != null) {
                        // Detaching the listeners keeps renderers from pulling from the released
                        // extractor.
                        tracks[i].setBufferListener(null, null);
                    }
                }

                boolean isAllTrackEnd = session.allTracksEnded();
                Exception e = session.error;

                if (DebugConfig.enabled) {
                    Log.v(TAG, "[Stop done] track count: " + count + " isAllTrackEnd: " + isAllTrackEnd + " file: " + session.path + "\n exception: " + e);
                }

                // A stored error wins; with none, all tracks having ended means success, and
                // anything else is reported as incomplete. For example, cancel stores a
                // RecorderException and ends in onError, while the last track ending calls
                // fail(null) and ends in onFinished.
                if (e != null) {
                    callbackHandler.dispatchError(session);
                } else if (isAllTrackEnd) {
                    callbackHandler.dispatchFinished(session);
                } else {
                    session.error = new Exception("Did not extract completely. Something's wrong.");
                    callbackHandler.dispatchError(session);
                }
                break;
            }

            case EVENT_RELEASE:
                // The stop queued by release's cancel sits ahead of this message, so it is handled
                // before the looper quits.
                getLooper().quit();
                owner.bufferPool.clear();
                break;
            }
        }
    }

    /**
     * State of one start call; the worker writes most fields, the callback looper writes tracks,
     * and it is shared by every buffer listener of that session.
     */
    private static class ExtractionSession {
        final String path;
        final TrimRange range;
        final ExtractorListener listener;
        long startTimeUs;
        long endTimeUs;
        MediaMetaInfo sourceInfo;
        Exception error;
        /**
         * Rebases timestamps so the first sample read in a trimmed session is at 0, e.g. a first
         * sample at 1,980,000 turns 2,013,000 into 33,000; without a range startRecorded begins
         * true and times are kept.
         */
        long firstSampleTimeUs;
        boolean startRecorded;
        MediaExtractor extractor;
        MediaTrackFormat[] trackFormats;
        TrackRenderer[] tracks;
        SampleQueue[] outputBuffers;

        int activeTrackCount;

        /**
         * Indices of selected tracks whose end of stream was delivered; a set so a track is
         * counted once.
         */
        final Set<Integer> endedTracks = new HashSet<Integer>();

        public ExtractionSession(String path, TrimRange range, ExtractorListener listener) {
            this.path = path;
            this.range = range;
            this.listener = listener;

            this.startRecorded = (range == null);
            this.firstSampleTimeUs = 0;

            // Without a range there is no end limit and extraction starts at 0.
            this.endTimeUs = (range != null) ? range.getEndTimeUs() : Long.MAX_VALUE;
            this.startTimeUs = (range != null) ? range.getStartTimeUs() : 0;
        }

        private boolean allTracksEnded() {
            return activeTrackCount <= endedTracks.size();
        }

        private int indexOfTrack(TrackRenderer track) {
            // Matches by identity and returns -1 when the renderer is not in this session.
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i] == track) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Buffer listener for one selected track; together the listeners of a session demultiplex the
     * file in its stored order through the per-track queues.
     */
    private static class SampleCallback implements TrackRenderer.BufferListener {
        private final ExtractionSession session;
        private final MediaTrackExtractor owner;

        SampleCallback(MediaTrackExtractor owner, ExtractionSession session) {
            this.owner = owner;
            this.session = session;
        }

        @Override
        public boolean hasOutputReady(TrackRenderer track) {
            MediaExtractor extractor = session.extractor;
            int currentTrackIndex = extractor.getSampleTrackIndex();
            if (currentTrackIndex < 0) {
                // With the extractor exhausted, letting the renderer pull lets onBuffer hand it
                // end of stream.
                return true;
            }

            int thisTrackIndex = session.indexOfTrack(track);
            int nextTrackIndex;
            if (currentTrackIndex == thisTrackIndex) {
                if (!isTrackDone(thisTrackIndex)) {
                    return true;
                }

                // Skip the samples of this ended track and hand over to the next track.
                if (!session.allTracksEnded()) {
                    do {
                        extractor.advance();
                        nextTrackIndex = extractor.getSampleTrackIndex();
                        if (nextTrackIndex < 0) {
                            return false;
                        }
                    } while (thisTrackIndex == nextTrackIndex);
                    // The next sample belongs to another selected track, whose renderer is woken
                    // to consume it.
                    session.tracks[nextTrackIndex].requestFeed();
                }
                return false;
            } else {
                if (isTrackDone(currentTrackIndex)) {
                    // A sample of an ended track will be read and dropped by onBuffer, so this
                    // track can go ahead.
                    return true;
                } else {
                    session.tracks[currentTrackIndex].requestFeed();
                    return false;
                }
            }
        }

        @Override
        public void onBuffer(TrackRenderer track, ByteBuffer dst, MediaCodec.BufferInfo bufferInfo) {
            SamplePool bufferPool = owner.bufferPool;
            MediaExtractor extractor = session.extractor;

            int thisTrackIndex = session.indexOfTrack(track);
            // An ended track keeps getting end of stream on each pull.
            if (isTrackDone(thisTrackIndex)) {
                signalEndOfStream(dst, bufferInfo);
                return;
            }

            // Samples parked for this track while another track was reading are served first, in
            // order.
            SampleHolder bufferHolder = session.outputBuffers[thisTrackIndex].poll();
            if (bufferHolder != null) {
                SampleHolder.copyFromHolder(bufferHolder, dst, bufferInfo);
                bufferPool.recycle(bufferHolder);
                if (isEndOfStream(bufferInfo)) {
                    // A parked end-of-stream marker completes the track when it is delivered.
                    markTrackDone(thisTrackIndex);
                }
                return;
            }

            // Samples of other tracks read on the way are queued for those tracks.
            do {
                int currentTrackIndex = extractor.getSampleTrackIndex();

                if (currentTrackIndex < 0) {
                    signalEndOfStream(dst, bufferInfo);
                    markTrackDone(thisTrackIndex);
                    break;
                }

                if (thisTrackIndex == currentTrackIndex) {
                    // Past the end time or with no data, this track ends; the extractor still
                    // advances past the sample.
                    if (!readSample(dst, bufferInfo)) {
                        signalEndOfStream(dst, bufferInfo);
                        markTrackDone(thisTrackIndex);
                    }
                    extractor.advance();
                    break;
                }

                // The holder matches the renderer buffer's capacity, directness and byte order so
                // the copy later fits.
                bufferHolder = bufferPool.obtain(dst.capacity(), dst.isDirect(), dst.order());
                if (readSample(bufferHolder.buffer, bufferHolder.info)) {
                    session.outputBuffers[currentTrackIndex].addLast(bufferHolder);
                } else if (!isTrackDone(currentTrackIndex)) {
                    // Another track past its end is not marked done here; it gets an end-of-stream
                    // marker that it reads on its next pull.
                    signalEndOfStream(bufferHolder.buffer, bufferHolder.info);
                    session.outputBuffers[currentTrackIndex].addLast(bufferHolder);
                } else {
                    // Samples of a track that already ended are recycled.
                    bufferPool.recycle(bufferHolder);
                }
                extractor.advance();
            } while (true);
        }

        @Override
        public void onError(Exception ex) {
            owner.fail(ex);
        }

        private boolean readSample(ByteBuffer dst, MediaCodec.BufferInfo bufferInfo) {
            // A sample exactly at endTimeUs is still read; only later ones end the track.
            long sampleTimeUs = session.extractor.getSampleTime();
            if (sampleTimeUs > session.endTimeUs) {
                return false;
            }

            if (!session.startRecorded) {
                session.startRecorded = true;
                session.firstSampleTimeUs = sampleTimeUs;
            }
            sampleTimeUs -= session.firstSampleTimeUs;

            int positionBeforeRead = dst.position();
            int sampleFlags = session.extractor.getSampleFlags();

            if ((sampleFlags & MediaExtractor.SAMPLE_FLAG_ENCRYPTED) != 0) {
                // Encrypted samples stop extraction by throwing from the read.
                throw new UnsupportedOperationException("Encrypted sample is not supported yet.");
            }

            // Reads at the current position, then sets position and limit so the buffer exposes
            // exactly the bytes read.
            int readBytes = session.extractor.readSampleData(dst, positionBeforeRead);
            ((Buffer) dst).position(positionBeforeRead);
            ((Buffer) dst).limit(positionBeforeRead + readBytes);
            if (readBytes < 0) {
                return false;
            }

            bufferInfo.offset = positionBeforeRead;
            bufferInfo.size = readBytes;
            // Only a flag value of exactly SYNC maps to the key-frame flag; any other combination
            // maps to 0.
            bufferInfo.flags = (sampleFlags == MediaExtractor.SAMPLE_FLAG_SYNC) ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            bufferInfo.presentationTimeUs = sampleTimeUs;

            return true;
        }

        private void markTrackDone(int trackIndex) {
            session.endedTracks.add(trackIndex);
            if (session.allTracksEnded()) {
                // A null error makes the stop report success once the last active track ends.
                owner.fail(null);
            }
        }

        private boolean isTrackDone(int trackIndex) {
            return session.endedTracks.contains(trackIndex);
        }

        private static void signalEndOfStream(ByteBuffer dst, MediaCodec.BufferInfo bufferInfo) {
            ((Buffer) dst).position(0);
            ((Buffer) dst).limit(0);
            bufferInfo.set(0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        private static boolean isEndOfStream(MediaCodec.BufferInfo bufferInfo) {
            return (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        }
    }

    /**
     * Logs each delivered presentation time after the normal read, passing whether the track is
     * video to the debug log.
     */
    private static class DebugSampleCallback extends SampleCallback {
        private boolean isVideoTrack;

        DebugSampleCallback(MediaTrackExtractor owner, ExtractionSession session, boolean isVideoTrack) {
            super(owner, session);
            this.isVideoTrack = isVideoTrack;
        }

        @Override
        public void onBuffer(TrackRenderer track, ByteBuffer dst, MediaCodec.BufferInfo bufferInfo) {
            super.onBuffer(track, dst, bufferInfo);
            DebugConfig.log(TAG, "read videoTrack presentationTimeUs : " + bufferInfo.presentationTimeUs, isVideoTrack);
        }
    }

    /**
     * Holders for parked samples, reused across sessions and cleared when the worker is released.
     */
    private final SamplePool bufferPool;
    private final CallbackHandler handler;

    /**
     * Current session, guarded by this object's monitor; null when idle or once fail has detached
     * it.
     */
    private ExtractionSession session;
    /**
     * Assigned on the worker thread during construction; null after release.
     */
    private WorkerHandler worker;

    public MediaTrackExtractor() {
        this(null);
    }

    public MediaTrackExtractor(Looper looper) {
        // Callbacks go to the given looper, else the calling thread's, else the main looper.
        if (looper == null) {
            looper = Looper.myLooper();
        }
        if (looper == null) {
            looper = Looper.getMainLooper();
        }

        this.handler = new CallbackHandler(this, looper);
        this.bufferPool = new SamplePool();

        final ConditionVariable started = new ConditionVariable();
        synchronized (this) {
            Thread t = new Thread(TAG) {
                @Override
                public void run() {
                    Looper.prepare();
                    worker = new WorkerHandler(MediaTrackExtractor.this, Looper.myLooper(), handler);
                    started.open();
                    Looper.loop();
                }
            };
            t.start();
        }
        // Blocks until the worker thread has created its handler, so worker is set when the
        // constructor returns.
        started.block();
    }

    public synchronized void start(String path, TrimRange range, ExtractorListener listener) {
        // Only one session at a time, but fail clears it, so start may be called again after
        // finish, error or cancel.
        if (session != null) {
            throw new IllegalStateException("Extractor is already started.");
        }
        session = new ExtractionSession(path, range, listener);
        worker.openSource(session);
    }

    public void cancel() {
        // Does nothing if no session is active.
        fail(new RecorderException("Extracting is canceled."));
    }

    public synchronized void release() {
        if (worker == null) {
            return;
        }
        // Cancel queues the stop before quit queues the release, so the listener still receives
        // its error; a later call returns early.
        cancel();
        worker.quit();
        worker = null;
    }

    private synchronized void fail(Exception e) {
        if (session == null) {
            return;
        }
        // Clearing the session right away makes later events for it be ignored and lets start run
        // again before the stop is handled.
        session.error = e;
        worker.stopExtraction(session);
        session = null;
    }

    private synchronized void requestPrepare(ExtractionSession preparedSession) {
        // Skips preparation if the extractor was released or the session was replaced after track
        // selection.
        if (worker != null && session == preparedSession) {
            worker.startExtraction(preparedSession);
        }
    }
}
