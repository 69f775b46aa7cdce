/*
 * Runs one transcode. start builds an extractor reading the input, a recorder writing the output,
 * a GL video renderer, an audio renderer and a timeout checker. The video renderer draws to the
 * given Surface, or to a 1x1 offscreen buffer when the Surface is missing or invalid. The
 * extractor calls TrackSelector to pick, for each track, either a decode/encode pair or a
 * pass-through, then hands the chosen tracks to the recorder on progress. Progress, completion and
 * errors from every component funnel into onProgress, onFinished and onError. The finished flag
 * lets only the first end report tear down the session and reach the listener.
 */
package com.linecorp.recorder;

import android.util.Log;
import android.view.Surface;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.transcoding.MediaCodecTrancoderListener;
import com.linecorp.multimedia.transcoding.builder.codec.exception.InvalidMimeTypeException;
import com.linecorp.opengl.EglRenderer;
import com.linecorp.opengl.e.ScaleType;
import com.linecorp.recorder.media.MediaMetaInfo;
import com.linecorp.recorder.policy.CustomLimitPolicyMediaTrackFormatAdapter;
import com.linecorp.recorder.track.AudioTrackRenderer;
import com.linecorp.recorder.track.MediaTrackExtractor;
import com.linecorp.recorder.track.MediaTrackFormat;
import com.linecorp.recorder.track.MediaTrackRecorder;
import com.linecorp.recorder.track.TrackRenderer;
import com.linecorp.recorder.track.VideoTrackRenderer;
import com.linecorp.recorder.track2.DecoderTrack;
import com.linecorp.recorder.track2.EncoderTrack;
import com.linecorp.recorder.track2.NoOpSampleTrack;
import com.linecorp.recorder.track2.VideoDecodeTrack;
import com.linecorp.recorder.track2.VideoEncodeTrack;
import com.linecorp.recorder.exception.RecorderException;
import com.linecorp.recorder.exception.RecorderStateException;
import com.linecorp.recorder.exception.RecorderWrapException;
import com.linecorp.recorder.exception.TranscodingTimeoutException;

import java.io.File;

class TranscodeSession {
	private final TranscodeParams options;
	private final Surface surface;
	private final MediaCodecTrancoderListener listener;

	private TranscodingTimeOutChecker timer;

	private MediaTrackExtractor extractor;
	private MediaTrackRecorder encoderPipeline;
	private VideoTrackRenderer renderer;
	private AudioTrackRenderer audioPipeline;

	private String errorLog;
	private long durationUs;
	private boolean finished;

	public TranscodeSession(TranscodeParams params, Surface destinationSurface, MediaCodecTrancoderListener listener) {
		// The params are copied, so later changes to the caller's own fields do not reach this
		// session; the referenced formats and rects are still shared with the caller.
		options = params.copy();
		surface = destinationSurface;
		this.listener = listener;
	}

	synchronized void start() {
		extractor = new MediaTrackExtractor();
		extractor.start(options.source.getInputPath(), options.source.getTrimRange(), new TrackSelector());

		encoderPipeline = new MediaTrackRecorder();
		// The recorder reports progress, completion and errors through ExtractorListener.
		encoderPipeline.start(options.source.getOutputPath(), new ExtractorListener());

		renderer = new VideoTrackRenderer(new GlListener());
		renderer.setUseChoreographer(false);
		renderer.setErrorListener(new RendererListener());
		// Without a valid Surface, video display is disabled, but the renderer still starts on a
		// 1x1 offscreen buffer.
		if (surface != null && surface.isValid()) {
			renderer.setVideoEnabled(true);
			renderer.setTargetRect(null, ScaleType.CENTER_INSIDE);
			renderer.startWithSurface(surface);
		} else {
			renderer.setVideoEnabled(false);
			renderer.startOffscreen(1, 1);
		}

		audioPipeline = new AudioTrackRenderer();
		audioPipeline.setErrorListener(new PipelineErrorRelay());
		audioPipeline.start();

		timer = new TranscodingTimeOutChecker();
		timer.setListener(new ErrorRelay());
		// Uses 15000 when the source options ask for a long timeout and 3000 otherwise; onProgress
		// calls updateCurrentTime on each progress report.
		final int timeout = options.source.getOptions().hasLongTimeout() ? 15000 : 3000;
		timer.startCheckTimeout(timeout);
	}

	synchronized void stop() {
		// extractor is null before start and after stop, so a repeated stop, such as onFinished
		// after Transcoder.stop, returns here.
		if (extractor == null) {
			return;
		}
		
		timer.stopCheckTimeout();

		extractor.cancel();
		encoderPipeline.cancel();

		encoderPipeline.clearTracks();

		extractor.release();
		encoderPipeline.release();
		renderer.requestRelease(false);
		audioPipeline.release();


		// Clearing these fields makes isRunning false and turns the update methods into no-ops for
		// callbacks that arrive late.
		extractor = null;
		encoderPipeline = null;
		renderer = null;
		audioPipeline = null;
	}

	synchronized boolean isRunning() {
		return extractor != null;
	}

	private synchronized void updateTracks(TrackRenderer[] tracks) {
		if (encoderPipeline == null) {
			return;
		}
		// Progressive conversion is switched on whenever either the video or the audio needs
		// re-encoding.
		encoderPipeline.setConvertProgressive(options.shouldTranscode());
		encoderPipeline.setTracks(tracks);
	}

	private synchronized void updateVideoTrack(VideoDecodeTrack decoder, VideoEncodeTrack encoder) {
		if (renderer == null) {
			return;
		}
		// Timestamps are limited only under forceTranscode, and the display rect is applied with
		// FIT_XY stretching.
		renderer.setLimitTimestamps(options.forceTranscode);
		renderer.setCropRect(options.overrides.cropRect);
		renderer.setRecordingRect(options.overrides.displayRect, ScaleType.FIT_XY);
		renderer.setTranscodeConfig(options.source.getVideoDecorationRenderInfo());
		renderer.setTracks(decoder, encoder);
	}

	private synchronized void updateAudioTrack(DecoderTrack decoder, EncoderTrack encoder) {
		if (audioPipeline == null) {
			return;
		}
		audioPipeline.setTracks(decoder, encoder);
	}

	private void notifyFileReady(MediaMetaInfo metaInfo) {
		if (listener == null) {
		    return;
        }

		listener.onStart(options.source, metaInfo);
	}

	private class TrackSelector implements MediaTrackExtractor.ExtractorListener {
		private MediaMetaInfo metaInfo;
		private TrackRenderer[] selectedTracks;

		@Override
		public void onStarted(String filePath, MediaMetaInfo metaInfo, long startTimeUsToTrim, long endTimeUsToTrim) {
			this.metaInfo = metaInfo;

			try {
				// Starts errorLog, which selectTracks extends and onError attaches to failures;
				// any exception while building it is ignored.
				errorLog = "FilePath: " + filePath + "\n" + "MetaInfo: " + metaInfo + "\n" + "startTimeUsToTrim: " + startTimeUsToTrim + "\n" + "endTimeUsToTrim: " + endTimeUsToTrim + "\n";
			} catch (Exception e) {
			}
		}

		@Override
		public TrackRenderer[] selectTracks(MediaTrackFormat[] formats) {
			errorLog += "Extracted track count: " + formats.length;
			for (int i = 0; i < formats.length; i++) {
				errorLog += "\n[Extracted Track : " + i + "] " + formats[i];
			}

			// The limit policy may rewrite overrides from the extracted formats before they are
			// read below; an InvalidMimeTypeException ends the session, and no tracks are
			// returned.
			if (options.trim != null) {
				try {
					CustomLimitPolicyMediaTrackFormatAdapter.INSTANCE.onAdaptTranscodingInfo(options.trim, formats, options.overrides);
				} catch (InvalidMimeTypeException e) {
					onError(e);
					return null;
				}
			}

			// renderers holds the side the extractor feeds, and selectedTracks holds the side the
			// recorder gets on progress; pass-through tracks appear in both arrays.
			this.selectedTracks = new TrackRenderer[formats.length];
			TrackRenderer[] renderers = new TrackRenderer[formats.length];
			boolean selectedVideo = false;
			boolean selectedAudio = false;
			for (int i = 0; i < formats.length; i++) {
				MediaTrackFormat format = formats[i];

				// Disabled tracks leave both slots null.
				if (!TranscodeParams.isTrackEnabled(format, options.source.getTrackSelector())) {
					continue;
				} else if ((format.isVideo() && selectedVideo) || (format.isAudio() && selectedAudio)) {
					// Support video track 1 and audio track 1 now.

					renderers[i] = null;
					selectedTracks[i] = null;
				} else if (format.isVideo() && options.needsTranscode()) {
					// When an override format is given, the setters below modify that object
					// itself rather than a copy.
					MediaTrackFormat videoFormat = (options.overrides.videoFormat == null) ? MediaTrackFormat.copy(format) : options.overrides.videoFormat;

					// Each positive override below is written through the setter on its line, for
					// example trimStartUs = 720 calls setWidth(720); the default -1 or 0 leaves
					// the copied value as it is.
					if (options.overrides.trimStartUs > 0) {
						videoFormat.setWidth(options.overrides.trimStartUs);
					}

					if (options.overrides.trimEndUs > 0) {
						videoFormat.setHeight(options.overrides.trimEndUs);
					}

					if (options.overrides.videoWidth > 0) {
						videoFormat.setEncodeProfile(options.overrides.videoWidth);
					}

					if (options.overrides.videoHeight > 0) {
						videoFormat.setEncodeProfileLevel(options.overrides.videoHeight);
					}

					if (options.overrides.bitRate > 0) {
						videoFormat.setKeyFrameInterval(options.overrides.bitRate);
					}

					// An invalid format fails the whole session and returns no tracks to the
					// extractor.
					if (!videoFormat.isValid()) {
						onError(new Exception("Video Encoding Format is not validate. " + videoFormat));
						return null;
					}

					VideoEncodeTrack encodeTrack = new VideoEncodeTrack(videoFormat);
					VideoDecodeTrack decodeTrack = new VideoDecodeTrack(format);
					// The video renderer receives both the decoder and the encoder; the decoder
					// goes to the extractor, and the encoder goes to the recorder.
					updateVideoTrack(decodeTrack, encodeTrack);

					renderers[i] = decodeTrack;
					selectedTracks[i] = encodeTrack;
					selectedVideo = true;
				} else if (format.isAudio() && options.needsAudioTranscode()) {
					MediaTrackFormat audioFormat = (options.overrides.audioFormat == null) ? MediaTrackFormat.copy(format) : options.overrides.audioFormat;

					if (!audioFormat.isValid()) {
						onError(new Exception("Audio Encoding Format is not validate. " + audioFormat));
						return null;
					}

					EncoderTrack encodeTrack = new EncoderTrack(audioFormat);
					DecoderTrack decodeTrack = new DecoderTrack(format);
					updateAudioTrack(decodeTrack, encodeTrack);

					renderers[i] = decodeTrack;
					selectedTracks[i] = encodeTrack;
					selectedAudio = true;
				} else {
					// A track that is not re-encoded, including video when needsTranscode is
					// false, is copied through one NoOpSampleTrack that serves both sides.
					NoOpSampleTrack passThrough = new NoOpSampleTrack(format);
					renderers[i] = passThrough;
					selectedTracks[i] = passThrough;
				}

			}

			return renderers;
		}

		@Override
		public void onProgress(long progressUs) {
			// The extractor's reported value becomes durationUs, which later caps the recorder's
			// progress.
			durationUs = progressUs;
			
			// Both calls run on every extractor progress report, not only the first one.
			notifyFileReady(metaInfo);
			updateTracks(selectedTracks);
		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onError(Exception e) {
			TranscodeSession.this.onError(e);
		}
	}

	private class ExtractorListener implements MediaTrackRecorder.RecordingListener {

		@Override
		public void onStarted(String outputPath) {

		}

		@Override
		public void onPaused(String outputPath) {

		}

		@Override
		public void onResumed(String outputPath) {

		}

		@Override
		public void onProgress(long elapsedRecordingTimeUs) {
			TranscodeSession.this.onProgress(elapsedRecordingTimeUs);
		}

		@Override
		public void onFinished(File savedFile, boolean cancelled) {
			// A cancelled recording ends through the same onFinished path as a completed one.
			TranscodeSession.this.onFinished();
		}

		@Override
		public void onError(Exception e) {
			TranscodeSession.this.onError(e);
		}
	}

	/**
	 * The flag is checked and set under the session lock, so only the first end report goes through.
	 */
	private void onFinished() {
		synchronized (this) {
			if (finished) {
				return;
			}

			finished = true;
		}
		// The flag is set before stop, so a concurrent error or finish cannot tear down or notify
		// a second time; the listener is called only after teardown.
		stop();

		if (listener == null) {
			return;
        }

		listener.onComplete(options.source);
	}

	private void onError(Throwable t) {
		synchronized (this) {
			if (finished) {
				return;
			}

			finished = true;
		}
		stop();

		if (listener == null) {
			return;
		}

		Throwable error;
		// Recorder exceptions are wrapped, and a timeout passes through unchanged, with errorLog
		// printed only in debug builds. Any other error is wrapped in an Exception whose message
		// is errorLog.
		if (t instanceof RecorderException 
				|| t instanceof RecorderStateException) {
			error = new RecorderWrapException(t);
		} else if (t instanceof TranscodingTimeoutException) {
			if (DebugConfig.enabled) {
				Log.e("TranscodingTimeoutException", ": " + errorLog);
			}
			error = t;
		} else {
			error = new Exception(errorLog, t);
		}
		listener.onFail(options.source, error);
	}

	private void onProgress(long progressUs) {
		// Progress reports that arrive after the session has ended are dropped.
		if (finished) {
			return;
		}

		if (listener == null) {
		    return;
        }

		// Progress is capped at durationUs: for example, 5,200,000 against a duration of 5,000,000
		// reports 5,000,000.
		long progress = progressUs > durationUs ? durationUs : progressUs;
		listener.onProgress(options.source, progress, durationUs);
		
		timer.updateCurrentTime();
	}

	/**
	 * GL lifecycle events are ignored; only an error ends the session.
	 */
	private class GlListener implements EglRenderer.RendererListener {

		@Override
		public void onStarted(EglRenderer renderer) {

		}

		@Override
		public void onInitialized(EglRenderer renderer) {

		}

		@Override
		public void onReleased(EglRenderer renderer) {

		}

		@Override
		public void onError(EglRenderer renderer, Throwable t) {
			TranscodeSession.this.onError(t);
		}
	}

	private class RendererListener implements VideoTrackRenderer.ErrorListener {

		@Override
		public void onError(Throwable t) {
			TranscodeSession.this.onError(t);
		}
	}

	private class PipelineErrorRelay implements com.linecorp.recorder.track.AudioTrackRenderer.ErrorListener {

		@Override
		public void onError(Exception e) {
			TranscodeSession.this.onError(e);
		}
	}

	/**
	 * A timeout checker error ends the session through the same onError path as any component
	 * failure.
	 */
	private class ErrorRelay implements TimeoutCheckerListener {
		@Override
		public void onError(Exception e) {
			TranscodeSession.this.onError(e);
		}
	}
}
