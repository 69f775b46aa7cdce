/*
 * Records the output of a set of TrackRenderer objects into one muxed file. The work runs on a
 * private looper thread, and results go to a RecordingListener on a looper the caller picks.
 * Public calls run under the recorder's lock and post START or STOP messages to WorkerHandler.
 * START builds a MuxerHelper and gives each track a MuxerTrackListener, whose callbacks write
 * samples, report progress and trigger stop or failure. STOP tears down the tracks and the muxer,
 * may rewrite the file for fast start, and then reports either finished or error.
 */
package com.linecorp.recorder.track;

import android.media.MediaCodec;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.transcoding.faststart.Mp4FastStartConverter;
import com.linecorp.opengl.f.Stopwatch;
import com.linecorp.recorder.media.MediaMetadataReader;
import com.linecorp.recorder.media.MuxerHelper;
import com.linecorp.recorder.exception.RecorderStateException;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MediaTrackRecorder {

  /**
   * Each method is called only from CallbackHandler.handleMessage, so it runs on the looper chosen
   * in the constructor, not on the worker thread.
   */
  public interface RecordingListener {
    void onStarted(String file);             // called asynchronously

    void onPaused(String file);              // called asynchronously

    void onResumed(String file);             // called asynchronously

    void onProgress(long progressUs);        // called asynchronously

    void onFinished(File file, boolean limitReached); // called asynchronously

    void onError(Exception e);               // called asynchronously
  }

  // data
  private static final long ONE_SECOND_US = TimeUnit.SECONDS.toMicros(1);
  private static final long DEFAULT_INTERLEAVE_US = TimeUnit.SECONDS.toMicros(1);
  /**
   * How long canAcceptMore may keep reporting a full muxer buffer before the session fails: 7,000
   * ms.
   */
  private static final long OUTPUT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(7);

  // variables for recording
  private long lastSyncTimeUs;
  /**
   * Assigned on the worker thread before the constructor returns, and set to null by release().
   */
  private WorkerHandler workerHandler;
  /**
   * Holds only non-null tracks. It is null when none were given, which makes start() keep the
   * request as pendingSession.
   */
  private TrackRenderer[] tracks;
  /**
   * At most one of these is non-null at a time: startedSession is the session handed to the
   * worker, and pendingSession is a start() request still waiting for tracks. Both are read and
   * written under the recorder's monitor.
   */
  private RecordingSession startedSession, pendingSession;
  /**
   * Template options. Each session copies them when it is created, so later changes reach only
   * sessions created afterwards.
   */
  private final MediaTrackRecorder.RecordingOptions options;

  // listener handling
  private final CallbackHandler callbackHandler;

  public MediaTrackRecorder() {
    this(null);
  }

  /**
   * Callbacks go to the given looper, or else the calling thread's looper, or else the main
   * looper.
   */
  public MediaTrackRecorder(Looper looper) {
    if (looper == null) looper = Looper.myLooper();
    if (looper == null) looper = Looper.getMainLooper();

    callbackHandler = new CallbackHandler(this, looper);
    options = new RecordingOptions();

    // Blocks until the worker thread has created its looper and its WorkerHandler, so
    // workerHandler is set by the time the constructor returns.
    final ConditionVariable started = new ConditionVariable();
    new Thread("MediaTrackRecorder") {
      @Override
      public void run() {
        Looper.prepare();
        workerHandler = new WorkerHandler(MediaTrackRecorder.this, Looper.myLooper(), callbackHandler);
        started.open();
        Looper.loop();
      }
    }.start();
    started.block();
  }

  /**
   * Null entries are dropped, and an array that ends up empty is stored as null. Tracks may not be
   * replaced while a session runs, but a waiting request is restarted at once. For example,
   * start(p, l) with no tracks, then setTracks(a, null), stores [a] and starts recording to p.
   */
  public synchronized void setTracks(TrackRenderer... tracks) {
    if (tracks != null) {
      List<TrackRenderer> validtracks = new ArrayList<TrackRenderer>();
      for (int i = 0; i < tracks.length; i++) {
        if (tracks[i] == null) continue;
        validtracks.add(tracks[i]);
      }
      tracks = new TrackRenderer[validtracks.size()];
      validtracks.toArray(tracks);
      if (tracks.length <= 0) tracks = null;
    }

    if (pendingSession == null && startedSession != null) {
      throw new IllegalStateException("Can not setTracks() while recording! Recorder is already started.");
    }

    this.tracks = tracks;

    // If there are still no tracks, start() simply re-creates the pending request.
    if (pendingSession != null) {
      start(pendingSession.path, pendingSession.listener);
    }
  }

  public synchronized void clearTracks() { setTracks((TrackRenderer[]) null); }

  /**
   * Affects only sessions created after this call, because each session copies the options.
   */
  public void setConvertProgressive(boolean convert) { options.convertProgressive = convert; }


  /**
   * Throws while a session is running. Without tracks nothing reaches the worker: the request
   * waits in pendingSession until setTracks(), stop() or cancel().
   */
  public synchronized void start(String path, RecordingListener listener) {
    if (startedSession != null) throw new IllegalStateException("Recorder is already started.");
    if (tracks == null) {
      pendingSession = new RecordingSession(path, this.tracks, options, listener);
      return;
    }
    pendingSession = null;
    lastSyncTimeUs = 0;
    startedSession = new RecordingSession(path, this.tracks, options, listener);
    workerHandler.start(startedSession);
  }

  /**
   * A null error means a normal stop. For a request still pending, failWithError swaps it for an
   * explanatory exception.
   */
  public void stop() { failWithError(null); }

  /**
   * Works like stop(), but the session ends with this exception, so the worker deletes the output
   * file and reports onError.
   */
  public void cancel() { failWithError(new RecorderStateException("Recording is canceled.")); }

  /**
   * A second call returns at once because workerHandler is null. The quit message is queued after
   * the STOP posted by cancel(), so the worker finishes that stop before its looper ends.
   */
  public synchronized void release() {
    if (workerHandler == null) return;

    cancel();
    workerHandler.quit();
    workerHandler = null;
  }


  // ===================================================================================
  // Stop / failure handling
  // ===================================================================================
  private synchronized void failWithError(Exception e) {
    if (pendingSession != null) {
      // A pending request never reached the worker. So onStarted is posted here first, and the
      // listener still sees a start before the error.
      callbackHandler.notifyStarted(pendingSession);
      pendingSession.error = e;
      if (pendingSession.error == null) {
        pendingSession.error = new Exception("Recorder is not started. Maybe no available tracks. Check logic to invoke setTracks().");
      }
      callbackHandler.notifyError(pendingSession);
      pendingSession = null;
      return;
    }

    if (startedSession == null) return;

    startedSession.error = e;
    // The STOP message carries its own session reference. Clearing startedSession right away
    // therefore lets start() begin a new session while the worker is still finishing this one.
    workerHandler.stop(startedSession);
    startedSession = null;
  }


  // ===================================================================================
  //  Track listener: on recording buffer available
  // ===================================================================================
  private static class MuxerTrackListener implements TrackRenderer.RenderListener {
    private final boolean isResume;
    private final CallbackHandler callbackHandler;
    private final MediaTrackRecorder recorder;
    private final RecordingSession session;
    /**
     * Wall-clock time in ms when the buffer was first seen full during the current full run; 0
     * means it is not full.
     */
    private long lastBufferFullTime;

    public MuxerTrackListener(MediaTrackRecorder recorder, CallbackHandler callbackHandler, RecordingSession session, boolean isResume) {
      this.recorder = recorder;
      this.callbackHandler = callbackHandler;
      this.session = session;
      this.isResume = isResume;
    }

    @Override
    public boolean canAcceptMore(TrackRenderer track) {
      final boolean ableToDraw = session.muxer.getBufferFillRatio(track) < 0.75f;
      if (ableToDraw) {
        lastBufferFullTime = 0;
      } else {
        if (lastBufferFullTime == 0) lastBufferFullTime = System.currentTimeMillis();
        else if (System.currentTimeMillis() - lastBufferFullTime > OUTPUT_TIMEOUT_MS) {
          recorder.failWithError(new Exception("Not available output buffer for long time. Maybe, Media is too big against buffer size to mux."));
        }
      }
      return ableToDraw;
    }

    @Override
    public void onStarted(TrackRenderer track, MediaTrackFormat outputInfo) {
      if (isResume) return;
      session.muxer.addTrack(track, outputInfo);
      if (DebugConfig.enabled) {
        Log.v("MediaTrackRecorder", "onInitializedOutputFormat track: " + track.getClass().getSimpleName() + " format: " + outputInfo);
      }
    }

    @Override
    public void onBuffer(TrackRenderer track, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
      session.muxer.writeSampleData(track, buffer, bufferInfo);

      // Progress fires once the timestamp passes the last reported one by more than timeSpanUs.
      // With 1,000,000 µs and a last value of 0, a sample at 1,000,000 µs is not reported, but one
      // at 1,000,001 µs is reported and becomes the new base.
      if (bufferInfo.presentationTimeUs - session.lastProgressUs > session.options.timeSpanUs) { // 1 second interval
        session.lastProgressUs = bufferInfo.presentationTimeUs;
        callbackHandler.notifyProgress(session);
      }

      // When every track has ended, the recording stops itself. The stopping flag, set by the
      // worker during STOP, keeps late buffers from asking again.
      if (!session.stopping && session.muxer.allTracksEnded()) {
        recorder.stop();
      }
    }

    /**
     * Any track error ends the session with that error.
     */
    @Override
    public void onError(Exception e) { recorder.failWithError(e); }
  }

  // ===================================================================================
  // In callback thread : listener handling
  // ===================================================================================
  private static class CallbackHandler extends Handler {
    private static final int MSG_ID_START = 0;
    private static final int MSG_ID_PAUSED = 1;
    private static final int MSG_ID_RESUMED = 2;
    private static final int MSG_ID_PROGRESS = 3;
    private static final int MSG_ID_FINISH = 4;
    private static final int MSG_ID_FAIL = 5;

    private final MediaTrackRecorder recorder;

    public CallbackHandler(MediaTrackRecorder recorder, Looper callbackLooper) {
      super(callbackLooper);
      this.recorder = recorder;
    }

    public void notifyStarted(RecordingSession session) { sendMessage(obtainMessage(MSG_ID_START, session)); }

    public void notifyPaused(RecordingSession session) { sendMessage(obtainMessage(MSG_ID_PAUSED, session)); }

    public void notifyResumed(RecordingSession session) { sendMessage(obtainMessage(MSG_ID_RESUMED, session)); }

    public void notifyProgress(RecordingSession session) { sendMessage(obtainMessage(MSG_ID_PROGRESS, session)); }

    public void notifyFinished(RecordingSession session) { sendMessage(obtainMessage(MSG_ID_FINISH, session)); }

    public void notifyError(RecordingSession session) {
      // A FAIL message must carry an exception, because onError is handed session.error.
      if (session.error == null) throw new IllegalStateException("Could not dispatch Fail. Because exception is null.");
      if (DebugConfig.enabled) {
        Log.v("MediaTrackRecorder", "[error] " + session.error);
        session.error.printStackTrace();
      }
      sendMessage(obtainMessage(MSG_ID_FAIL, session));
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      RecordingSession session = (RecordingSession) msg.obj;
      RecordingListener listener = session.listener;
      // A session without a listener drops every message.
      if (listener == null) return;
      switch (msg.what) {
        case MSG_ID_START:
          listener.onStarted(session.path);
          break;
        case MSG_ID_PAUSED:
          listener.onPaused(session.path);
          break;
        case MSG_ID_RESUMED:
          listener.onResumed(session.path);
          break;
        case MSG_ID_PROGRESS:
          // Progress is checked under the recorder lock against the current session. A progress
          // message posted before stop() or cancel() is dropped once its session is no longer
          // started.
          synchronized (recorder) { // For session exclusion
            if (session == recorder.startedSession) {
              listener.onProgress(session.lastProgressUs);
            }
          }
          break;
        case MSG_ID_FINISH:
          listener.onFinished(new File(session.path), session.limitReached);
          break;
        case MSG_ID_FAIL:
          listener.onError(session.error);
          break;
      }
    }
  }

  // ===================================================================================
  // In worker thread
  // ===================================================================================
  private static class WorkerHandler extends Handler {
    private static final int MSG_WORK_START = 0;
    private static final int MSG_WORK_PAUSE = 1;
    private static final int MSG_WORK_RESUME = 2;
    private static final int MSG_WORK_STOP = 3;
    private static final int MSG_WORK_QUIT = 4;

    private final MediaTrackRecorder recorder;
    private final CallbackHandler callbackHandler;

    public WorkerHandler(MediaTrackRecorder recorder, Looper workerLooper, CallbackHandler callbackHandler) {
      super(workerLooper);
      this.recorder = recorder;
      this.callbackHandler = callbackHandler;
    }

    public void start(RecordingSession session) {
      sendMessage(obtainMessage(MSG_WORK_START, session));
    }

    public void stop(RecordingSession session) {
      sendMessage(obtainMessage(MSG_WORK_STOP, session));
    }

    public void quit() { sendEmptyMessage(MSG_WORK_QUIT); }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_WORK_START:
          RecordingSession session = (RecordingSession) msg.obj;
          RecordingOptions options = session.options;

          if (DebugConfig.enabled) Log.v("MediaTrackRecorder", "[Start] track count: " + session.tracks.length + " file: " + session.path);
          // onStarted is posted before any setup, so a setup failure gives onStarted followed by
          // onError.
          callbackHandler.notifyStarted(session);

          try {
            // The stopwatch is reset to zero and started, then shared by all tracks as their
            // common clock.
            session.syncLock.setElapsedNanos(0);
            session.syncLock.start();
            // One muxer per session, built from the session's copied options, with one slot per
            // session track.
            session.muxer = new MuxerHelper(session.path, 0, session.tracks.length, options.bufferSizeBytes, options.interleaveUs, options.maxDurationUs);

            for (TrackRenderer track : session.tracks) {

              if (DebugConfig.enabled) Log.d("MediaTrackRecorder", "[Start] track : " + track);

              track.setRenderListener(new MuxerTrackListener(recorder, callbackHandler, session, false), Looper.myLooper());
              track.start(session.syncLock);
            }
          } catch (Exception e) {
            // Setup errors go through failWithError, which queues a STOP for this session.
            recorder.failWithError(e);
          }
          break;
        case MSG_WORK_PAUSE: {

          session = (RecordingSession) msg.obj;
          if (DebugConfig.enabled) Log.v("MediaTrackRecorder", "[Pause] track count: " + session.tracks.length + " file: " + session.path);

          try {
            for (TrackRenderer t : session.tracks) {
              if (t.isRunning()) t.stop();
            }
            session.syncLock.stop();
            callbackHandler.notifyPaused(session);
          } catch (Exception e) {
            recorder.failWithError(e);
          }
        }
        break;
        case MSG_WORK_RESUME:

          session = (RecordingSession) msg.obj;
          if (DebugConfig.enabled) Log.v("MediaTrackRecorder", "[Resume] track count: " + session.tracks.length + " file: " + session.path);

          try {
            session.syncLock.start();
            for (TrackRenderer t : session.tracks) {
              if (!t.isRunning()) {
                t.setRenderListener(new MuxerTrackListener(recorder, callbackHandler, session, true), Looper.myLooper());
                t.start(session.syncLock);
              }
            }
            callbackHandler.notifyResumed(session);
          } catch (Exception e) {
            recorder.failWithError(e);
          }
          break;

        case MSG_WORK_STOP:
          final RecordingSession stopSession = (RecordingSession) msg.obj;
          if (DebugConfig.enabled) Log.v("MediaTrackRecorder", "[Stop requested] track count: " + stopSession.tracks.length + " file: " + stopSession.path);
          // Keeps buffer callbacks from calling recorder.stop() again while this teardown runs.
          stopSession.stopping = true;

          // Tracks are stopped and their listeners detached before the muxer is stopped below.
          for (TrackRenderer track : stopSession.tracks) {
            track.stop();
            track.setRenderListener(null, null);
          }

          // A normal stop becomes a failure if the muxer reports that it never started.
          if (stopSession.error == null && stopSession.muxer.isStarted() == false) {
            stopSession.error = new Exception("Muxer is not started. Some tracks are not started.");
          }
          try {
            if (stopSession.muxer != null) {
              // TRY to stop mux op.
              stopSession.limitReached = stopSession.muxer.isLimitReached();
              stopSession.muxer.stop();
            }
          } catch (Exception e) {
            if (DebugConfig.enabled) {
              Log.v("MediaTrackRecorder", "Muxer could not release() in Recorder. Maybe nothing is written.");
              e.printStackTrace();
            }
            // A failure from stopping the muxer is kept only when no earlier error exists, so the
            // first cause is the one reported.
            if (stopSession.error == null) stopSession.error = e;
          }
          // The muxer reference is dropped and the clock stopped whether the session succeeded or
          // failed.
          stopSession.muxer = null;
          stopSession.syncLock.stop();

          final File outputFile = new File(stopSession.path);
          stopSession.stopping = false;
          // On any error the output file is removed through deleteFile before onError is posted.
          if (stopSession.error != null) {
            MediaTrackRecorder.deleteFile(outputFile);
            callbackHandler.notifyError(stopSession);
          } else {
            if (outputFile.exists()) {
              try {
                // The fast-start rewrite runs on this worker thread before onFinished. Its boolean
                // result is only logged.
                if (stopSession.options.convertProgressive) {
                  if (DebugConfig.enabled) Log.v("MediaTrackRecorder", "Try to convert progressive mp4.");
                  boolean converted = Mp4FastStartConverter.INSTANCE.convertToProgressive(outputFile);
                  if (DebugConfig.enabled) Log.v("MediaTrackRecorder", "onConvertProgressive converted: " + converted);
                }
                callbackHandler.notifyFinished(stopSession);
              } catch (Exception e) {
                // If the rewrite throws, keepPartialOnFailure decides between reporting the file
                // as finished and deleting it to report the exception.
                if (stopSession.options.keepPartialOnFailure) {
                  callbackHandler.notifyFinished(stopSession);
                } else {
                  MediaTrackRecorder.deleteFile(outputFile);
                  stopSession.error = e;
                  callbackHandler.notifyError(stopSession);
                }
              }
            } else {
              // A stop with no error but no file on disk is still reported as an error.
              stopSession.error = new Exception("Output file is not exist. Maybe nothing to write.");
              callbackHandler.notifyError(stopSession);
            }
          }

          if (DebugConfig.enabled) {
            if (stopSession.error != null) {
              Log.v("MediaTrackRecorder", "[Stop with exception] track count: " + stopSession.tracks.length + "exception: " + stopSession.error + " file: " + stopSession.path);
            } else {
              try {
                // The metadata read happens only in debug mode, and its failures are ignored, so
                // logging cannot change the outcome.
                Log.v("MediaTrackRecorder", "[Stop recording result] " + MediaMetadataReader.readMetaInfo(stopSession.path));
              } catch (Throwable e) {
                /* just ignore */
              }
              Log.v("MediaTrackRecorder", "[Stop done] track count: " + stopSession.tracks.length + " file: " + stopSession.path);
            }
          }

          break;
        case MSG_WORK_QUIT:
          // Ends Looper.loop() on the worker thread, which lets its run() return.
          getLooper().quit();
          break;
      }
    }

  }

  // ===================================================================================
  // Recording data
  // ===================================================================================
  private static boolean deleteFile(File file) {
    if (!file.exists()) return false;
    final String tempFilePath = file.getAbsolutePath() + "thisistempfordelete";
    File tempFile = new File(tempFilePath);
    if (!file.renameTo(tempFile)) {
      return false;
    }
    if (!tempFile.delete()) {
      return false;
    }
    return true;
  }

  /**
   * Per-recording state shared by the public API, the worker and the callbacks. Path, tracks,
   * options and listener are fixed, and options is a private copy.
   */
  private static class RecordingSession {
    final TrackRenderer[] tracks;
    final String path;
    final MediaTrackRecorder.RecordingOptions options;
    final MediaTrackRecorder.RecordingListener listener;
    /**
     * Shared clock passed to every track's start(). START resets it to zero and STOP stops it.
     */
    final Stopwatch syncLock = new Stopwatch();

    // Written by background worker thread
    MuxerHelper muxer;
    Exception error;
    boolean stopping;
    /**
     * Presentation time in microseconds of the last progress report; starts at 0.
     */
    long lastProgressUs;
    boolean limitReached;

    public RecordingSession(String path, TrackRenderer[] tracks, RecordingOptions options, RecordingListener listener) {
      super();
      this.path = path;
      this.tracks = tracks;
      this.options = options.copy();
      this.listener = listener;
    }
  }

  /**
   * Recording settings. Only convertProgressive has a setter in this class; the other fields keep
   * these defaults.
   */
  private static class RecordingOptions {
    long timeSpanUs = ONE_SECOND_US;
    /**
     * 30 MiB, which is 31,457,280 bytes, passed to MuxerHelper as its buffer size.
     */
    long bufferSizeBytes = 30 * 1024 * 1024;
    long interleaveUs = DEFAULT_INTERLEAVE_US;
    boolean convertProgressive = true;  // default : true
    long maxDurationUs = Long.MAX_VALUE;
    boolean keepPartialOnFailure = false;

    public RecordingOptions() { }

    @Override
    protected Object clone() throws CloneNotSupportedException { return copy(); }

    /**
     * Copies all six settings field by field; clone() returns this same copy.
     */
    protected RecordingOptions copy() {
      RecordingOptions copy = new RecordingOptions();
      copy.timeSpanUs = this.timeSpanUs;
      copy.bufferSizeBytes = this.bufferSizeBytes;
      copy.interleaveUs = this.interleaveUs;
      copy.maxDurationUs = this.maxDurationUs;
      copy.convertProgressive = this.convertProgressive;
      copy.keepPartialOnFailure = this.keepPartialOnFailure;
      return copy;
    }
  }
}
