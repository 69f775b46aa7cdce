/*
 * Moves 16-bit PCM audio into an encoder track on a worker thread. start() builds a RenderState
 * and posts it to RendererHandler, whose MSG_PREPARE starts either an AudioRecord (output track
 * only) or the decoder track, then attaches the listeners. With a decoder input, PcmSourceListener
 * converts each decoded buffer through FormatConverter and appends it to a SampleQueue.
 * EncodedOutputListener then drains that queue into encoder buffers, putting partly read samples
 * back at the front. stop() posts MSG_COMPLETE with the same state and drops it, and errors return
 * through RenderState.onError to the ErrorListener.
 */
package com.linecorp.recorder.track;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.os.Looper;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.recorder.media.AsyncWorker;
import com.linecorp.recorder.media.AudioResampler;
import com.linecorp.recorder.media.ProfileValueMapper;
import com.linecorp.recorder.media.SampleHolder;
import com.linecorp.recorder.media.SamplePool;
import com.linecorp.recorder.media.SampleQueue;
import com.linecorp.recorder.track2.DecoderTrack;
import com.linecorp.recorder.track2.EncoderTrack;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioTrackRenderer {

	public interface ErrorListener {
		public void onError(Exception e);
	}

	/**
	 * One worker serves every run, and all prepare and complete commands for successive
	 * RenderStates run on it in posting order.
	 */
	private final RendererHandler handler;
	/**
	 * Non-null only between a successful start() and stop(), and it is what makes a second start()
	 * or setTracks() throw.
	 */
	private RenderState renderState;
	/**
	 * Set when start() ran before any track was given, so that setTracks() can finish the start.
	 */
	private boolean pendingStart;
	private ErrorListener errorListener;

	private EncoderTrack outputTrack;
	private DecoderTrack inputTrack;

	public AudioTrackRenderer() {
		this(null);
	}

	public AudioTrackRenderer(Looper looper) {
		handler = new RendererHandler(looper, "AudioTrackRenderer");
	}

	public synchronized void setErrorListener(ErrorListener l) {
		this.errorListener = l;
	}

	/**
	 * Tracks are fixed for the lifetime of a RenderState, so they may only change while stopped.
	 */
	public synchronized void setTracks(DecoderTrack input, EncoderTrack output) {
		if (renderState != null) {
			throw new IllegalStateException("AudioTrackRenderer is already started.");
		}
		this.inputTrack = input;
		this.outputTrack = output;

		if (pendingStart) {
			start();
		}
	}

	public synchronized void start() {
		if (renderState != null) {
			throw new IllegalStateException("AudioTrackRenderer is already started.");
		}

		// Deferring here avoids the IllegalArgumentException that RenderState would throw when
		// both tracks are null.
		if (inputTrack == null && outputTrack == null) {
			// wait until setTracks() call.
			pendingStart = true;
			return;
		}

		pendingStart = false;
		// The listener is captured now, so setErrorListener() after this call does not affect the
		// running state.
		renderState = new RenderState(handler, inputTrack, outputTrack, errorListener);
		handler.post(RendererHandler.MSG_PREPARE, renderState);
	}

	public synchronized void stop() {

		if (pendingStart) {
			pendingStart = false;
			return;
		}

		if (renderState == null) {
			return;
		}

		// The state is handed to the worker before the field is cleared, so teardown runs on the
		// worker thread while this object is immediately ready for a new start().
		handler.post(RendererHandler.MSG_COMPLETE, renderState);
		renderState = null;
	}

	public void release() {
		// Stopping first posts MSG_COMPLETE before the worker is asked to quit.
		stop();
		handler.quit();
	}

	/**
	 * Example: 44100 Hz stereo gives 44100 * 2 * 16 = 1,411,200 bytes, which is kept unless
	 * AudioRecord reports a larger minimum.
	 */
	private static int computeBufferSize(MediaTrackFormat format, int audioFormat) {
		int channelConfig = ProfileValueMapper.mapValue(format.getChannelCount());
		int min = AudioRecord.getMinBufferSize(format.getSampleRate(), channelConfig, audioFormat);
		int size = format.getSampleRate() * format.getChannelCount() * 16;

		// Fall back to twice the minimum buffer size when the computed size is too small
		if (size < min) {
			size = min * 2;
		}
		return size;
	}

	/**
	 * Holds everything one run needs, and is passed to the worker and both listeners as their
	 * shared context.
	 */
	private static class RenderState {
		final int audioSource;
		final int encoding;

		final RendererHandler handler;
		final ErrorListener listener;
		final AudioRecord recorder;
		final SamplePool pool;
		final SampleQueue queue;

		final FormatConverter converter;

		final DecoderTrack inputTrack;
		final EncoderTrack outputTrack;

		Exception error;

		public RenderState(RendererHandler handler, DecoderTrack input, EncoderTrack output, ErrorListener listener) {
			this.handler = handler;
			this.listener = listener;
			this.inputTrack = input;
			this.outputTrack = output;
			this.audioSource = MediaRecorder.AudioSource.DEFAULT;
			this.encoding = AudioFormat.ENCODING_PCM_16BIT;

			if (inputTrack == null && outputTrack == null) {
				throw new IllegalArgumentException("MediaTracks are null.");
			}

			// A decoder input without an encoder output is rejected.
			if (inputTrack != null && outputTrack == null) {
				// TODO: Not support player yet.
				throw new IllegalArgumentException("Not support player yet.");
			}

			// The two branches are exclusive: output only records from the microphone, while with
			// both tracks the decoded samples go through a pool and a queue.
			if (inputTrack == null) {
				MediaTrackFormat format = outputTrack.getFormat();
				int minBufferSize = computeBufferSize(format, encoding);
				int channelConfig = ProfileValueMapper.mapValue(format.getChannelCount());
				recorder = new AudioRecord(this.audioSource, format.getSampleRate(), channelConfig, encoding, minBufferSize);

				pool = null;
				queue = null;

			} else {
				recorder = null;
				pool = new SamplePool();
				queue = new SampleQueue();
			}

			// Because input-only states throw above, the converter exists exactly when both tracks
			// are present.
			if (inputTrack == null || outputTrack == null) {
				converter = null;
			} else {
				converter = new FormatConverter(input, outputTrack);
			}
		}

		/**
		 * Only the error is stored here; the listener is called later from dispatchCallback, and a
		 * second error overwrites the first.
		 */
		public void onError(Exception e) {
			this.error = e;
			handler.postResult(RendererHandler.MSG_ERROR, this);
			if (DebugConfig.enabled)
				e.printStackTrace();
		}
	}

	/**
	 * Converts interleaved 16-bit PCM between channel counts and sample rates, resampling first
	 * and then mapping channels.
	 */
	private static class FormatConverter {
		private final int inChannels;
		private final int outChannels;
		private final int inSampleRate;
		private final int outSampleRate;

		private final boolean conversionNeeded;
		private final AudioResampler resampler;
		private final double channelRatio;
		private final double rateRatio;

		private final int chunkSize;
		private final byte[] tempBuffer;

		private ByteBuffer resampleBuffer;

		public FormatConverter(DecoderTrack inputTrack, EncoderTrack outputTrack) {
			// short channel is 2bytes = 16bits.
			this.inChannels = inputTrack.getFormat().getChannelCount();
			this.outChannels = outputTrack.getFormat().getChannelCount();
			this.channelRatio = (double)outChannels / inChannels;

			this.inSampleRate = inputTrack.getFormat().getSampleRate();
			this.outSampleRate = outputTrack.getFormat().getSampleRate();
			this.rateRatio = (double)outSampleRate / inSampleRate;

			this.conversionNeeded = !(inChannels == outChannels && rateRatio == 1.0D);

			// One 16-bit sample per input channel, so a stereo frame is 4 bytes.
			this.chunkSize = inChannels * 2;
			this.tempBuffer = new byte[chunkSize];
			this.resampleBuffer = ByteBuffer.allocateDirect(2 * 1024);

			if (rateRatio != 1.0D) {
				resampler = new AudioResampler();
				try {
					resampler.initialize(AudioResampler.Quality.SRC_LINEAR, inChannels);
				} catch (Exception e) {
					throw new RuntimeException("Could not initialize AudioReSampler.");
				}
			} else {
				resampler = null;
			}
		}

		public boolean isConversionNeeded() {
			return conversionNeeded;
		}

		public int estimateOutputSize(ByteBuffer input) {
			// Doubled as headroom: 4096 bytes, stereo to mono, 44100 to 48000 Hz gives ceil(4096 *
			// 0.5 * 1.0884 * 2) = 4458.
			return (int)Math.ceil(input.remaining() * channelRatio * rateRatio * 2.0D);
		}

		public long bytesToUs(int bytes) {
			// Example: 4096 bytes of stereo output at 44100 Hz is 1024 frames, or about 23219 us.
			return (long)(bytes / (outChannels * 2.0D) / outSampleRate * 1000000.0D);
		}

		public void convert(ByteBuffer input, ByteBuffer output, boolean endOfStream)
			throws Exception {

			// Resampling keeps the input channel count, so the channel mapping below still works
			// on inChannels-wide frames.
			if (resampler != null) {
				prepareResampleBuffer(input);
				resampler.resample(rateRatio, endOfStream, input, resampleBuffer);

				((Buffer) resampleBuffer).flip();
				input = resampleBuffer;
			}

			if (inChannels == outChannels) {
				output.put(input);

			} else {
				if (inChannels > outChannels) {
					// e.g. inChannels=2 / outChannels=1

					while (input.hasRemaining()) {
						// Only the first outChannels samples of each frame are kept, so stereo to
						// mono keeps the first channel.
						input.get(tempBuffer, 0, chunkSize);

						for (int i = 0; i < outChannels; i++) {
							output.put(tempBuffer, i * 2, 2);
						}
					}

				} else {
					// e.g. inChannels=1 / outChannels=2

					while (input.hasRemaining()) {
						for (int i = 0; i < inChannels; i++) {
							input.get(tempBuffer, 0, 2);
							output.put(tempBuffer, 0, 2);
						}

						// Extra output channels repeat the last input sample of the frame, so mono
						// to stereo duplicates each sample.
						for (int i = 0; i < outChannels - inChannels; i++) {
							output.put(tempBuffer, 0, 2);
						}
					}
				}
			}

			((Buffer) output).flip();
		}

		private void prepareResampleBuffer(ByteBuffer input) {
			// Sized at twice the expected resampled length; the buffer only grows and is reused
			// between calls.
			int size = (int)Math.ceil(input.remaining() * rateRatio * 2.0D);

			if (resampleBuffer.capacity() < size) {
				resampleBuffer = ByteBuffer.allocateDirect(size);
			}

			((Buffer) resampleBuffer).clear();
			// Matches the input byte order so the resampler reads and writes samples consistently.
			resampleBuffer.order(input.order());
		}
	}

	private static class PcmSourceListener implements TrackRenderer.RenderListener {
		private final RenderState state;

		public PcmSourceListener(RenderState state) {
			this.state = state;
		}

		@Override
		public boolean canAcceptMore(TrackRenderer renderer) {
			// Stop accepting buffers once the queue is filled up to 75%.
			return state.queue.getFillRatio() < 0.75F;
		}

		@Override
		public void onStarted(TrackRenderer renderer, MediaTrackFormat format) {
			/* do nothing */
		}

		@Override
		public void onBuffer(TrackRenderer renderer, ByteBuffer outputBuffer, MediaCodec.BufferInfo info) {
			// Moves decoded pcm data to sample queue.
			SampleHolder holder;
			// The holder is sized from the estimate; convert() flips it, so remaining() afterwards
			// is the converted byte count.
			if (state.converter.isConversionNeeded()) {
				try {
					int conservativeSize = state.converter.estimateOutputSize(outputBuffer);
					holder = state.pool.obtain(conservativeSize, outputBuffer.isDirect(), outputBuffer.order());
					holder.info.offset = 0;
					holder.info.flags = info.flags;
					holder.info.presentationTimeUs = info.presentationTimeUs;

					// End of stream is forwarded so the resampler can flush its remaining samples.
					boolean endOfStream = (holder.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
					state.converter.convert(outputBuffer, holder.buffer, endOfStream);

					holder.info.size = holder.buffer.remaining();
				} catch (Exception e) {
					throw new RuntimeException("Audio channel could not convert.", e);
				}
			} else {
				holder = state.pool.obtainCopy(outputBuffer, info);
			}
			state.queue.addLast(holder);
		}

		@Override
		public void onError(Exception e) {
			state.onError(e);
		}
	}

	private static class EncodedOutputListener implements TrackRenderer.BufferListener {
		private final RenderState state;

		public EncodedOutputListener(RenderState state) {
			this.state = state;
		}

		@Override
		public boolean hasOutputReady(TrackRenderer renderer) {
			// With no queue (recording setup) this listener never reports output as ready.
			return state.queue != null && state.queue.peek() != null;
		}

		@Override
		public void onBuffer(TrackRenderer renderer, ByteBuffer outputBuffer, MediaCodec.BufferInfo info) {
			if (state.queue == null) {
				return;
			}

			SampleHolder holder = state.queue.poll();
			int copiedSize = SampleHolder.copyFromHolder(holder, outputBuffer, info);

			// Check each buffer has been fully read or not.
			if (holder.buffer.remaining() <= 0) {
				state.pool.recycle(holder);
			} else {
				// update presentationTime to save next time
				holder.info.presentationTimeUs += state.converter.bytesToUs(copiedSize);
				state.queue.addFirst(holder);
			}
		}

		@Override
		public void onError(Exception e) {
			state.onError(e);
		}
	}

	private static class RendererHandler extends AsyncWorker {
		public static final int MSG_PREPARE = 0;
		public static final int MSG_COMPLETE = 1;

		public static final int MSG_ERROR = 0;

		public RendererHandler(Looper looper, String tag) {
			super(looper, tag);
		}

		@Override
		protected void onResult(int what, Object state) {
			dispatchCallback(what, (RenderState)state);
		}

		@Override
		protected void onProcess(int what, Object state) {
			dispatchCommand(what, (RenderState)state);
		}

		protected void dispatchCommand(int what, RenderState state) {
			switch (what) {
				// The steps run in order: recording, then the input listener is set before the
				// decoder starts, then the output listener. A failure breaks out, so later steps
				// are skipped.
				case MSG_PREPARE:
					if (state.recorder != null) {
						try {
							state.recorder.startRecording();
						} catch (Exception e) {
							if (DebugConfig.enabled)
								e.printStackTrace();
							state.onError(e);
							break;
						}
					}
					if (state.inputTrack != null) {
						state.inputTrack.setRenderListener(new PcmSourceListener(state), null);
						try {
							state.inputTrack.start(null);
						} catch (Exception e) {
							if (DebugConfig.enabled)
								e.printStackTrace();
							state.onError(e);
							break;
						}
					}
					if (state.outputTrack != null) {
						state.outputTrack.setBufferListener(new EncodedOutputListener(state), null);
					}

					break;
				// Only the decoder and the recorder are stopped here.
				case MSG_COMPLETE:
					if (state.inputTrack != null) {
						state.inputTrack.stop();
					}
					if (state.recorder != null) {
						state.recorder.stop();
						state.recorder.release();
					}
					break;
			}
		}

		/**
		 * Runs when an error posted through postResult is delivered, and calls the listener only
		 * if both it and the error are set.
		 */
		protected void dispatchCallback(int what, RenderState state) {
			switch (what) {
				case MSG_ERROR:
					if (state.listener != null && state.error != null) {
						state.listener.onError(state.error);
					}
					break;
			}
		}
	}
}
