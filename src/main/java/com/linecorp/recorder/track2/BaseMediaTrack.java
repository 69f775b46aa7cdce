/*
 * Runs two self-rescheduling loops, each on its own Handler and Looper: a feed loop that hands
 * input to the BufferListener and a drain loop that hands output to the RenderListener. start()
 * sets the started flag and posts the first message of each loop. Each handled message runs one
 * batch of up to five buffers and reposts itself 33 ms later, until stop() clears the flag and
 * removes pending messages. Subclasses supply the batch work and the canFeed/canDrain gates; the
 * feed path is gated by canDrain() and the drain path by canFeed(). Shared state is guarded by the
 * track's monitor, which the handlers also take.
 */
package com.linecorp.recorder.track2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.opengl.f.Stopwatch;
import com.linecorp.recorder.track.TrackRenderer;

public abstract class BaseMediaTrack implements TrackRenderer {
	/**
	 * The single message code both handlers use, so removeMessages with it clears a loop's pending
	 * pass.
	 */
	private static final int E_BUFFER_AVAILABLE = 1;

	private Handler drainHandler;
	private RenderListener drainListener;
	private Handler feedHandler;
	private BufferListener feedListener;
	private boolean started;
	private int feedBatchSize = 5;
	private int drainBatchSize = 5;
	/**
	 * Pause between passes once a loop is running: 33 ms, which is roughly 30 passes a second.
	 */
	private long delayMs = 33;

	public BaseMediaTrack() {
		super();
	}

	@Override
	public synchronized void start(Stopwatch stopwatch) throws Exception {
    	// Set started first: requestFeed() and requestDrain() do nothing unless started. Here requestFeed()
    	// posts the first feed pass.
    	started = true;
    	requestFeed();
        requestDrain();
	}

	@Override
	public synchronized void stop() {
		// Clearing the flag first makes any pass that is already dequeued return without
		// reposting; removeMessages drops the passes still waiting.
		started = false;
		if (drainHandler != null) {
			drainHandler.removeMessages(E_BUFFER_AVAILABLE);
		}
		if (feedHandler != null) {
			feedHandler.removeMessages(E_BUFFER_AVAILABLE);
		}
	}

	/**
	 * Stops the track and drops its listeners.
	 */
	@Override
	public synchronized void release() {
		stop();
		feedHandler = null;
		feedListener = null;
		drainHandler = null;
		drainListener = null;
	}

	@Override
	public boolean isRunning() {
		return started;
	}

	@Override
	public synchronized void setBufferListener(BufferListener listener, Looper looper) {
		// remove old events
		if (feedHandler != null) {
			feedHandler.removeMessages(E_BUFFER_AVAILABLE);
		}

		if (listener == null) {
			feedHandler = null;
			feedListener = null;
			return;
		}

		// Falls back to the calling thread's looper and then to the main looper, so the handler
		// always gets a looper.
		if (looper == null) {
			looper = Looper.myLooper();
		}
		if (looper == null) {
			looper = Looper.getMainLooper();
		}
		// The false flag tells the shared TrackHandler class to run feed batches for this handler.
		feedHandler = new TrackHandler(looper, false);
		feedListener = listener;
		requestFeed();
	}

	@Override
	public synchronized void setRenderListener(RenderListener listener, Looper looper) {
		// remove old events
		if (drainHandler != null) {
			drainHandler.removeMessages(E_BUFFER_AVAILABLE);
		}

		if (listener == null) {
			drainHandler = null;
			drainListener = null;
			return;
		}

		if (looper == null) {
			looper = Looper.myLooper();
		}
		if (looper == null) {
			looper = Looper.getMainLooper();
		}
		drainHandler = new TrackHandler(looper, true);
		drainListener = listener;
		requestDrain();
	}

	@Override
	public synchronized void requestFeed() {
		// Removing before sending keeps at most one pending message per loop, so a burst of
		// requests collapses into one immediate pass.
		if (started && feedListener != null && feedHandler != null && canDrain()) {
			feedHandler.removeMessages(E_BUFFER_AVAILABLE);
			feedHandler.sendEmptyMessage(E_BUFFER_AVAILABLE);
		}
	}

	public synchronized void requestDrain() {
		if (started && drainListener != null && drainHandler != null && canFeed()) {
			drainHandler.removeMessages(E_BUFFER_AVAILABLE);
			drainHandler.sendEmptyMessage(E_BUFFER_AVAILABLE);
		}
	}

	protected RenderListener getDrainListener() {
		return drainListener;
	}

	protected abstract void feedBuffers(int count, BufferListener feedListener) throws Exception;

	protected abstract void drainBuffers(int count, RenderListener renderListener) throws Exception;

	protected abstract boolean canFeed();

	protected abstract boolean canDrain();

	/**
	 * One class serves both loops; the drain flag chooses which abstract batch method a message
	 * runs.
	 */
	private class TrackHandler extends Handler {
		private boolean drain = false;

		public TrackHandler(Looper looper, boolean drain) {
			super(looper);
			this.drain = drain;
		}

		@Override
		public void handleMessage(Message msg) {
			// With debug enabled, any other message code is treated as a programming error.
			if (DebugConfig.enabled && msg.what != E_BUFFER_AVAILABLE) {
				throw new RuntimeException("Assert Message should be only E_BUFFER_AVAILABLE");
			}
			// Taking the track's monitor serializes each pass with start(), stop() and the
			// listener setters.
			synchronized (BaseMediaTrack.this) {
				// Returning without reposting is what stops the loop after stop().
				if (!started) {
					// ignore
					return;
				}
				try {
					if (drain) {
						if (canFeed()) {
							drainBuffers(drainBatchSize, drainListener);
						}
					} else {
						if (canDrain()) {
							feedBuffers(feedBatchSize, feedListener);
						}
					}
				} catch (Exception e) {
					if (drain) {
						if (drainListener != null) {
							drainListener.onError(e);
						}
					} else {
						if (feedListener != null) {
							feedListener.onError(e);
						}
					}
				}
				// Reposts even when the gate was false, so the loop polls every delayMs until
				// stop() clears started.
				sendEmptyMessageDelayed(E_BUFFER_AVAILABLE, delayMs);
			}
		}
	}
}
