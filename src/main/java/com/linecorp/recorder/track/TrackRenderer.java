/*
 * Contract for a media-codec track that runs its own loop: a RenderListener receives decoded
 * buffers and throttles with canAcceptMore, while a BufferListener fills encoder input buffers
 * when hasOutputReady.
 */
package com.linecorp.recorder.track;

import android.media.MediaCodec;
import android.os.Looper;

import com.linecorp.opengl.f.Stopwatch;

import java.nio.ByteBuffer;

public interface TrackRenderer {

	void setRenderListener(RenderListener listener, Looper looper);
	void setBufferListener(BufferListener listener, Looper looper);

	void start(Stopwatch stopwatch) throws Exception;

	void stop();
	void requestFeed();
	void release();

	boolean isRunning();

	interface RenderListener {
		void onStarted(TrackRenderer renderer, MediaTrackFormat format);
		void onBuffer(TrackRenderer renderer, ByteBuffer buffer, MediaCodec.BufferInfo info);
		/**
		 * Returning false asks the renderer to hold further buffers until there is room.
		 */
		boolean canAcceptMore(TrackRenderer renderer);

		void onError(Exception e);
	}

	interface BufferListener {
		boolean hasOutputReady(TrackRenderer renderer);
		void onBuffer(TrackRenderer renderer, ByteBuffer buffer, MediaCodec.BufferInfo info);
		void onError(Exception e);
	}
}
