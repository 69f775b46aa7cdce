/*
 * Runs a render thread that takes frames from a decoder's output surface or from an external frame
 * listener, draws them through a dispatcher of media filters into an offscreen target framebuffer,
 * and shows that buffer on the main render target. When an encode track is set, the same buffer is
 * also drawn into the encoder's input surface through a second EGL context that shares the render
 * thread's context. Which tracks are set picks a FramePhase, and onDrawFrame steps that phase once
 * per frame. Public setters defer their changes through queueEvent, and the texture lifecycle
 * callbacks create and release the target buffer, recording buffer and decoder surface in a fixed
 * order. Installing a decode track and installing a frame listener are mutually exclusive.
 */
package com.linecorp.recorder.track;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.transcoding.decoration.VideoDecorationRenderInfo;
import com.linecorp.opengl.DefaultRenderTarget;
import com.linecorp.opengl.EglContext;
import com.linecorp.opengl.FramebufferRenderTarget;
import com.linecorp.opengl.RenderTarget;
import com.linecorp.opengl.Texture;
import com.linecorp.opengl.f.FrameRateCounter;
import com.linecorp.opengl.f.GlRenderer;
import com.linecorp.opengl.math.Matrix4;
import com.linecorp.opengl.render.RenderThread;
import com.linecorp.opengl.e.ScaleType;
import com.linecorp.recorder.effect.Video2dAnimatedDecoration;
import com.linecorp.recorder.core.TextureAnimated2dMediaFilter;
import com.linecorp.recorder.decoration.Video2dStaticDecoration;
import com.linecorp.recorder.effect.VideoDecoration;
import com.linecorp.recorder.track2.VideoDecodeTrack;
import com.linecorp.recorder.track2.VideoEncodeTrack;

import java.util.ArrayList;
import java.util.List;

public class VideoTrackRenderer extends RenderThread {

    /**
     * Receives errors from notifyError, which posts them to the event handler instead of calling
     * the listener on the render thread.
     */
    public interface ErrorListener {
        void onError(Throwable throwable);
    }

    /**
     * Held in pendingAction and run at most once, by FramePhase.step, after a buffer has been
     * drawn successfully; the field is then cleared.
     */
    public interface ReadyCallback {
        void onReady();
    }

    // video input
    private VideoDecodeTrack inputTrack;

    /**
     * Surface around the SurfaceTexture that the decode track renders into; non-null means
     * createInputSurface already ran, so later calls do nothing until releaseInputSurface clears
     * it.
     */
    private Surface inputSurface;

    // video output
    private VideoEncodeTrack outputTrack;

    /**
     * Sized to the encoder's width and height; non-null also guards createRecordingFrameBuffer
     * from running twice before releaseRecordingFrameBuffer.
     */
    private DefaultRenderTarget recordingBuffer;

    private GlRenderer recordingRenderer;

    /**
     * Registered on targetBuffer so recordingRenderer recomputes its transform when the target
     * buffer is resized; it is removed from that buffer on release.
     */
    private RenderTarget.ResizeListener recordingResizeListener;

    // video size
    private RectF cropRect;

    /**
     * Crop and scale applied when the target buffer is shown on screen; kept here so a
     * targetRenderer created later starts with them.
     */
    private RectF targetRect;

    /**
     * Crop and scale applied when drawing into the encoder surface; read when recordingRenderer is
     * created and pushed to it on change.
     */
    private RectF recordingRect;

    private ScaleType targetEffect;

    private ScaleType recordingEffect;

    /**
     * When false, frames are still stepped and recorded but not drawn to the screen, and
     * onDrawFrame returns false.
     */
    private boolean videoEnabled = true;

    /**
     * When true, recorded frames are thinned by recordingFrameLimiter to the encoder's frame rate.
     */
    private boolean limitTimestamps = false;

    /**
     * When set, the next onDrawFrame redraws the last buffer instead of stepping the phase, then
     * clears the flag.
     */
    private boolean resetPending;

    // video effects

    private VideoDecorationRenderInfo transcodeConfig;

    /**
     * Animated decoration filters that are advanced to each recorded frame's timestamp; stays null
     * until the first animated decoration is attached.
     */
    private List<TextureAnimated2dMediaFilter> frameSinks = null;

    /**
     * Config whose filters are already on the dispatcher; compared by reference, so a config is
     * attached at most once in a row.
     */
    private VideoDecorationRenderInfo attachedConfig = null;

    // default texture size

    private Integer defaultWidth = null;

    /**
     * Texture size used when no decode track is set; either may stay null.
     */
    private Integer defaultHeight = null;

    // EGL context of the recording surface

    private final EglContext recordingContext = new EglContext();

    private ErrorListener errorListener;

    // new frame dispatcher
    private final VideoTrackMediaFilter dispatcher = new VideoTrackMediaFilter();

    /**
     * Frame pacing for recording; its target fps is taken from the encode track each time the
     * recording buffer is created.
     */
    private final FrameRateCounter recordingFrameLimiter = new FrameRateCounter();

    /**
     * Starts idle and is replaced only by the setTracks event, so every new phase starts with no
     * pending buffer and a fresh firstFrame flag.
     */
    private FramePhase phase = new IdlePhase();

    private ReadyCallback pendingAction;

    /**
     * The dispatcher is given to the controller up front, so every filter later added to it
     * through attachSinks is part of each draw.
     */
    public VideoTrackRenderer(RendererListener listener) {
        super(listener);
        controller.render(dispatcher);
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setLimitTimestamps(boolean limit) {
        this.limitTimestamps = limit;
    }

    public void setErrorListener(ErrorListener errorListener) {
       this.errorListener = errorListener;
    }

    /**
     * A null crop lets the target buffer follow the viewport texture size; otherwise the buffer
     * takes the crop's size, e.g. a crop of (100,50)-(740,410) gives 640x360.
     */
    public void setCropRect(final Rect crop) {
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (crop == null) {
                    cropRect = null;
                } else {
                    cropRect = new RectF(crop);
                }
                dispatcher.setCropRect(cropRect);
                updateTargetFrameBufferSize();
            }
        });
    }

    /**
     * Only stored when no target renderer exists yet; createTargetFrameBuffer reads the stored
     * values.
     */
    public void setTargetRect(final Rect target, final ScaleType scaleType) {
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                targetEffect = scaleType;
                if (target == null) {
                    targetRect = null;
                } else {
                    targetRect = new RectF(target);
                }
                if (targetRenderer != null) {
                    targetRenderer.setCrop(targetRect, targetEffect);
                }
            }
        });
    }

    /**
     * Same pattern as setTargetRect, for the renderer that feeds the encoder.
     */
    public void setRecordingRect(final Rect recording, final ScaleType scaleType) {
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                recordingEffect = scaleType;
                if (recording == null) {
                    recordingRect = null;
                } else {
                    recordingRect = new RectF(recording);
                }
                if (recordingRenderer != null) {
                    recordingRenderer.setCrop(recordingRect, recordingEffect);
                }
            }
        });

    }

    /**
     * The listener check runs on the caller's thread to fail fast and again inside the event,
     * since setListener may be called between queuing and running.
     */
    public void setTracks(final VideoDecodeTrack inputTrack, final VideoEncodeTrack outputTrack) {
        if (DebugConfig.enabled) {
            Log.v("VideoTrackRenderer", "setTracks inputTrack: " + inputTrack + " outputTrack: " + outputTrack);
        }
        if (inputTrack != null && frameListener != null) {
            throw new IllegalStateException(
                    "You should not call setVideoDecodeTrack() after calling setOnVirtualSurfaceListener()");
        }

        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Captured when the event runs so it releases the tracks installed by the previous
                // event, not the ones it installs.
                final VideoDecodeTrack oldInput = VideoTrackRenderer.this.inputTrack;
                final VideoEncodeTrack oldOutput = VideoTrackRenderer.this.outputTrack;
                // The old input must be stopped and the old recording buffer dropped first,
                // because the create methods below do nothing while inputSurface or
                // recordingBuffer is still set.
                releaseInputSurface(oldInput);
                releaseRecordingFrameBuffer(oldOutput);
                // Reset so an idle or record-only setup keeps no rotation from a previous input
                // track.
                dispatcher.setRotation(0f);

                VideoTrackRenderer.this.inputTrack = inputTrack;
                VideoTrackRenderer.this.outputTrack = outputTrack;

                if (frameListener != null && inputTrack != null) {
                    throw new IllegalStateException(
                            "You should not call setVideoDecodeTrack() after calling setOnVirtualSurfaceListener()");
                }

                if (inputTrack != null) {
                    // With a decoder the texture takes the stream's coded size; otherwise the
                    // defaults, which may be null.
                    textureHolder.setSize(inputTrack.getWidth(), inputTrack.getHeight());
                    dispatcher.setRotation(inputTrack.getRotation());
                } else {
                    textureHolder.setSize(defaultWidth, defaultHeight);
                }
                // The texture is only enabled when some producer exists: an external listener or a
                // decode track.
                textureHolder.setEnabled(frameListener != null || inputTrack != null);
                
                // Does nothing until onTextureCreated has built targetBuffer and an output track
                // is present; withInput tells the renderer whether a decoder feeds the buffer.
                createRecordingFrameBuffer(
                        targetBuffer,
                        outputTrack,
                        inputTrack != null);
                // Does nothing until a SurfaceTexture exists; onTextureCreated calls it again once
                // one does.
                createInputSurface(inputTrack);

                // Filters from the config set with setTranscodeConfig are attached only here, so a
                // new config takes effect on the next setTracks call.
                attachSinks();

                // Phase follows the pair of tracks: neither gives Idle, output only gives
                // RecordOnly, input only gives DecodeOnly, both give DecodeRecord.
                if (VideoTrackRenderer.this.inputTrack == null && VideoTrackRenderer.this.outputTrack == null) {
                    phase = new IdlePhase();
                } else if (VideoTrackRenderer.this.inputTrack == null && VideoTrackRenderer.this.outputTrack != null) {
                    phase = new RecordOnlyPhase();
                } else if (VideoTrackRenderer.this.inputTrack != null && VideoTrackRenderer.this.outputTrack == null) {
                    phase = new DecodeOnlyPhase();
                } else if (VideoTrackRenderer.this.inputTrack != null && VideoTrackRenderer.this.outputTrack != null) {
                    phase = new DecodeRecordPhase();
                }
            }
        });
    }

    /**
     * Only stored; attachSinks on the next setTracks event turns it into dispatcher filters.
     */
    public void setTranscodeConfig(VideoDecorationRenderInfo transcodeConfig) {
        this.transcodeConfig = transcodeConfig;
    }

    /**
     * Throws if a decode track is already installed; together with the check in setTracks, only
     * one kind of frame source can be active.
     */
    @Override
    public synchronized void setListener(FrameListener listener) {
        if (DebugConfig.enabled) {
            Log.v("VideoTrackRenderer", "setOnVirtualSurfaceListener listener: " + listener);
        }
        if (inputTrack != null) {
            throw new IllegalStateException(
                    "You should not call setOnVirtualSurfaceListener() after calling setTracks() with videoDecodeTrack.");
        }
        super.setListener(listener);
    }

    /**
     * Size priority is texture size, then the decoder's display size, then the crop: a 1920x1080
     * texture with a 1280x720 input and a 640x640 crop gives a 640x640 target buffer. The
     * recording buffer and input surface are created after it because both need the target buffer
     * or the surface texture.
     */
    @Override
    protected synchronized void onTextureCreated(Texture texture, SurfaceTexture surfaceTexture) {
        if (DebugConfig.enabled) {
            Log.v("VideoTrackRenderer", "onCreateVirtualSurfaceTexture w: " + texture.getWidth() + " h: " + texture.getHeight());
        }

        int width = texture.getWidth();
        int height = texture.getHeight();
        if (inputTrack != null) {
            width = inputTrack.getDisplayWidth();
            height = inputTrack.getDisplayHeight();
        }
        if (cropRect != null) {
            width = (int) cropRect.width();
            height = (int) cropRect.height();
        }
        createTargetFrameBuffer(width, height);

        createRecordingFrameBuffer(
                targetBuffer,
                outputTrack,
                inputTrack != null);
        createInputSurface(inputTrack);
    }

    /**
     * Keeps the target buffer in step with a resized viewport, or with the crop when one is set.
     */
    @Override
    protected synchronized void onTextureBound(Texture texture, SurfaceTexture surfaceTexture) {
        if (DebugConfig.enabled) {
            Log.v("VideoTrackRenderer", "onResizeVirtualSurfaceTexture w: " + texture.getWidth() + " h: " + texture.getHeight());
        }

        updateTargetFrameBufferSize();

    }

    /**
     * Releases in reverse order of creation: the decoder surface first, then the recording buffer,
     * whose resize listener must come off targetBuffer while it still exists, then the target
     * buffer.
     */
    @Override
    protected synchronized void onTextureDestroyed(Texture texture, SurfaceTexture surfaceTexture) {
        if (DebugConfig.enabled) {
            Log.v("VideoTrackRenderer", "onReleaseVirtualSurfaceTexture w: " + texture.getWidth() + " h: " + texture.getHeight());
        }

        releaseInputSurface(inputTrack);
        releaseRecordingFrameBuffer(outputTrack);
        releaseTargetFrameBuffer();
    }

    /**
     * Returns true only when a frame was drawn to the screen; stepping and recording still happen
     * when it returns false.
     */
    @Override
    protected boolean onDrawFrame(boolean decodeOnly) {
        if (this.resetPending) {
            this.phase.redrawCurrentBuffer();
            this.resetPending = false;
        } else {
            this.phase.step();
        }
        if (this.videoEnabled && this.targetRenderer != null) {
            this.targetRenderer.draw();
            return true;
        } else {
            return false;
        }

    }

    /**
     * The recording EGL context is released before the parent tears down the render thread's
     * context.
     */
    @Override
    public void onDestroy() {
        if (this.recordingContext.isCreated()) {
            this.recordingContext.release();
        }
        super.onDestroy();
    }

    /**
     * The null check runs at delivery time, so a listener set or cleared after the error still
     * counts.
     */
    protected void notifyError(final Throwable e) {
        this.getEventHandler().post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(e);
                }
            }
        });
    }

    // frame buffer

    private GlRenderer targetRenderer;

    /**
     * Offscreen buffer the controller draws filtered frames into; its texture is the source for
     * both targetRenderer and recordingRenderer.
     */
    private FramebufferRenderTarget targetBuffer;

    /**
     * Does nothing if the buffer exists; the size passed in applies only to the first creation,
     * later changes go through updateTargetFrameBufferSize.
     */
    private void createTargetFrameBuffer(int width, int height) {
        if (this.targetBuffer != null) {
            return;
        }
        if (DebugConfig.enabled) {
            Log.v("VideoTrackRenderer", "createTargetFrameBuffer w: " + width + " h: " + height);
        }

        RenderTarget target = this.getTarget();

        this.targetBuffer = new FramebufferRenderTarget(width, height);

        this.targetRenderer = new GlRenderer(
                this.targetBuffer.getTexture(),
                target,
                this.targetRect,
                this.targetEffect,
                0,
                true,
                true);

        // Both targets get a listener because a size change on either side changes how
        // targetRenderer maps the buffer onto the screen.
        target.addRenderer(this.mainFrameListener);
        this.targetBuffer.addRenderer(this.targetFrameListener);
        // From here on the controller draws into the offscreen buffer rather than the main target.
        controller.setTarget(this.targetBuffer);
    }

    /**
     * Does nothing before the buffer or viewport exists, and calls setSize only when the size
     * differs, so unchanged sizes cause no resize callbacks.
     */
    private void updateTargetFrameBufferSize() {
        Texture mainTexture = this.textureHolder.getViewport();
        if (this.targetBuffer == null || mainTexture == null) {
            return;
        }

        int width = mainTexture.getWidth();
        int height = mainTexture.getHeight();
        if (cropRect != null) {
            width = (int) cropRect.width();
            height = (int) cropRect.height();
        }

        if (this.targetBuffer.getWidth() != width || this.targetBuffer.getHeight() != height) {
            this.targetBuffer.setSize(width, height);
        }
    }

    /**
     * The listeners are removed before the renderer is released, so no resize callback reaches a
     * null targetRenderer; the controller's target is cleared last.
     */
    private void releaseTargetFrameBuffer() {
        if (this.targetBuffer == null) {
            return;
        }
        if (DebugConfig.enabled) {
            Log.v("VideoTrackRenderer", "releaseTargetFrameBuffer");
        }
        this.getTarget().removeRenderer(this.mainFrameListener);
        this.targetBuffer.removeRenderer(this.targetFrameListener);
        this.targetBuffer.release();
        this.targetBuffer = null;
        this.targetRenderer.release();
        this.targetRenderer = null;
        controller.setTarget(null);
    }

    /**
     * Needs an existing target buffer and output track and no current recording buffer; otherwise
     * it returns without change.
     */
    private void createRecordingFrameBuffer(
            FramebufferRenderTarget targetBuffer,
            VideoEncodeTrack outputTrack,
            boolean withInput)
    {
        if (this.recordingBuffer != null || targetBuffer == null || outputTrack == null) {
            return;
        }

        if (DebugConfig.enabled) {
            Log.v("VideoTrackRenderer", "createRecordingFrameBuffer w: " + outputTrack.getWidth() + " h: " + outputTrack.getHeight());
        }

        float frameRate = outputTrack.getFrameRate();

        // Reset so pacing starts fresh for each new encoder rather than from an earlier track's
        // timestamps.
        recordingFrameLimiter.setTargetFps(frameRate);
        recordingFrameLimiter.reset();

        this.recordingBuffer = new DefaultRenderTarget(outputTrack.getWidth(), outputTrack.getHeight());

        // Reads from the target buffer's texture and writes to the encoder-sized buffer, applying
        // the recording crop and the encoder's rotation.
        this.recordingRenderer = new GlRenderer(
                targetBuffer.getTexture(),
                recordingBuffer,
                this.recordingRect,
                this.recordingEffect,
                outputTrack.getRotation(),
                withInput,
                true);

        this.recordingResizeListener = new RenderTarget.ResizeListener() {
            @Override
            public void onSizeChanged(RenderTarget renderTarget, int width, int height) {
                recordingRenderer.updateTransform();
            }
        };
        targetBuffer.addRenderer(this.recordingResizeListener);

        // Surface callbacks are bound to the calling thread's looper; they build or drop
        // recordingContext, which the record phases test before each encode.
        outputTrack.setBufferListener(new RecordingSurfaceCallback(), Looper.myLooper());
    }

    /**
     * The buffer-listener detach runs only for a non-null track; the resize listener is removed
     * only while targetBuffer still exists.
     */
    private void releaseRecordingFrameBuffer(VideoEncodeTrack track) {
        if (this.recordingBuffer == null) {
            return;
        }

        if (DebugConfig.enabled) {
            Log.v("VideoTrackRenderer", "releaseRecordingFrameBuffer");
        }

        if (this.targetBuffer != null && this.recordingResizeListener != null) {
            this.targetBuffer.removeRenderer(this.recordingResizeListener);
        }
        this.recordingResizeListener = null;

        this.recordingBuffer.clearRenderers();
        this.recordingBuffer = null;

        this.recordingRenderer.release();
        this.recordingRenderer = null;

        if (track != null) {
            track.setBufferListener((VideoEncodeTrack.SurfaceListener) null, null);
        }

    }

    // input surface

    private void createInputSurface(VideoDecodeTrack track) {
        if (this.inputSurface != null) {
            return;
        }
        SurfaceTexture surfaceTexture = this.applyPendingResize();
        if (track == null || surfaceTexture == null) {
            return;
        }
        if (DebugConfig.enabled) {
            Log.v("VideoTrackRenderer", "createInputSurface w: " + this.getViewport().getWidth() + " h: " + this.getViewport().getHeight());
        }

        this.textureHolder.acquireFrame();

        inputSurface = new Surface(surfaceTexture);
        track.setOutputSurface(inputSurface);
        try {
            // A start failure is reported through notifyError, and requestRender below still runs.
            track.start(null);
        } catch (Exception e) {
            notifyError(e);
            if (DebugConfig.enabled) {
                e.printStackTrace();
            }
        }
        this.requestRender();
    }

    /**
     * Needs both a surface and the track that owns it; the track is stopped and detached before
     * the surface is released so the decoder never writes to a released surface.
     */
    private void releaseInputSurface(VideoDecodeTrack track) {
        if (this.inputSurface == null) {
            return;
        }

        if (track == null) {
            return;
        }

        if (DebugConfig.enabled) {
            Log.v("VideoTrackRenderer", "releaseInputSurface");
        }

        track.stop();
        track.setOutputSurface(null);

        this.inputSurface.release();
        this.inputSurface = null;
    }

    /**
     * Filters go onto the dispatcher in order: the external effector first, then each decoration
     * in list order. Static decorations draw from their file path, animated ones are also kept in
     * frameSinks, and other decoration types are skipped.
     */
    private void attachSinks() {
        if (this.transcodeConfig == this.attachedConfig) {
            return;
        }
        this.attachedConfig = this.transcodeConfig;

        if (this.transcodeConfig != null && transcodeConfig.isRenderable()) {
            ExternalEffectorMediaFilter filter = new ExternalEffectorMediaFilter();
            filter.setYukiFilterEffector(transcodeConfig.getYukiFilterEffector());
            this.dispatcher.addChild(filter);
        }

        if (this.transcodeConfig != null && transcodeConfig.hasDecorations()) {
            for (VideoDecoration decoration : transcodeConfig.getVideoDecorations()) {
                if (decoration instanceof Video2dStaticDecoration) {
                    Texture2dMediaFilter filter = new Texture2dMediaFilter(decoration.getFilePath());
                    this.dispatcher.addChild(filter);
                } else if (decoration instanceof Video2dAnimatedDecoration) {
                    TextureAnimated2dMediaFilter filter = new TextureAnimated2dMediaFilter((Video2dAnimatedDecoration) decoration);
                    this.dispatcher.addChild(filter);
                    if (this.frameSinks == null) {
                        this.frameSinks = new ArrayList<>();
                    }
                    this.frameSinks.add(filter);
                }
            }
        }
    }

    // frame buffer resize listeners

    private FrameBufferResizeListener mainFrameListener =
            new FrameBufferResizeListener("MainFrameBuffer");

    private FrameBufferResizeListener targetFrameListener =
            new FrameBufferResizeListener("TargetFrameBuffer");

    // render phases, chosen by which tracks are set

    private abstract class FramePhase {

        /**
         * Obtained but not yet drawn; kept across frames when controller.draw fails so the same
         * buffer is retried.
         */
        Matrix4 pendingBuffer;

        /**
         * Last buffer handed to draw; redrawCurrentBuffer reuses it.
         */
        Matrix4 currentBuffer;

        /**
         * False means the last consumeFrame refused the frame; the next step then obtains nothing
         * and only retries consumeFrame.
         */
        boolean active = true;

        /**
         * Returns whether the frame was consumed. Trace: active, nothing pending, obtainBuffer
         * gives a matrix, draw succeeds, pending is cleared, consumeFrame returns true, so it
         * returns true.
         */
        boolean step() {
            if (this.isEndOfStream()) {
                return false;
            }

            if (this.active && this.pendingBuffer == null) {
                this.pendingBuffer = this.obtainBuffer();
                if (this.pendingBuffer == null) {

                    // No frame yet: continuous phases poll again, others wait for an external
                    // render request.
                    if (this.rendersContinuously()) {
                        requestRender();
                    }
                    return false;
                }
            }

            if (this.pendingBuffer != null) {
                this.currentBuffer = this.pendingBuffer;
                // currentBuffer is set before the draw, so a redraw reuses this buffer even if the
                // draw fails.
                if (!controller.draw(this.pendingBuffer)) {
                    requestRender();
                    return false;
                }
                this.pendingBuffer = null;
            }

            if (pendingAction != null) {
                pendingAction.onReady();
                pendingAction = null;
            }

            this.active = this.consumeFrame();

            // A refused frame always schedules another step so consumption is retried.
            if (!this.active || this.rendersContinuously()) {
                requestRender();
            }

            return this.active;
        }

        /**
         * Returns false when nothing has been drawn yet.
         */
        boolean redrawCurrentBuffer() {
            if (currentBuffer != null) {
                return controller.draw(this.currentBuffer);
            }
            return false;
        }

        abstract Matrix4 obtainBuffer();

        abstract boolean consumeFrame();

        abstract boolean isEndOfStream();

        abstract boolean rendersContinuously();
    }

    /**
     * Draws whatever frames the texture holder supplies; nothing is consumed and the stream never
     * ends.
     */
    private class IdlePhase extends FramePhase {

        @Override
        Matrix4 obtainBuffer() {
            return textureHolder.acquireFrame();
        }

        @Override
        boolean consumeFrame() {
            return true;
        }

        @Override
        boolean isEndOfStream() {
            return false;
        }

        @Override
        boolean rendersContinuously() {
            return false;
        }
    }

    /**
     * Calls on inputTrack assume it is non-null, which setTracks guarantees for this phase.
     */
    private class DecodeOnlyPhase extends FramePhase {

        @Override
        boolean isEndOfStream() {
            return inputTrack.isOutputEos();
        }

        @Override
        Matrix4 obtainBuffer() {
            // Asks the decoder for a frame only when no rendered timestamp is queued; a failure
            // releases the surface and reports, and a frame is still acquired.
            if (inputTrack.peekRenderedPts() == null) {
                try {
                    inputTrack.tryRenderFrame();
                } catch (Exception e) {
                    releaseInputSurface(inputTrack);
                    notifyError(e);
                }
            }
            return textureHolder.acquireFrame();
        }

        @Override
        boolean consumeFrame() {
            // Pops the timestamp of the frame just drawn, so the next obtainBuffer asks the
            // decoder for another.
            inputTrack.pollRenderedPts();
            return true;
        }

        @Override
        boolean rendersContinuously() {
            return false;
        }

    }

    /**
     * consumeFrame always returns true, so the phase never stalls; a frame is just not encoded
     * when there is no recording context or renderer, the limiter rejects it, or the encoder still
     * has any frame pending.
     */
    private class RecordOnlyPhase extends FramePhase {

        @Override
        Matrix4 obtainBuffer() {
            return textureHolder.acquireFrame();
        }

        @Override
        boolean consumeFrame() {
            if (!recordingContext.isCreated() || recordingRenderer == null) {
                return true;
            }

            long presentationTimeUs = outputTrack.getRenderTimestamp();
            if (limitTimestamps && !recordingFrameLimiter.recordFrame(presentationTimeUs)) {
                return true;
            }

            if (outputTrack.getPendingCount() > 0) {
                return true;
            }

            // The encoder is told the timestamp before render pushes the frame, so the frame is
            // stamped with presentationTimeUs.
            recordingContext.makeCurrent();
            recordingRenderer.draw();
            outputTrack.notifySurfaceWillBeFilled(presentationTimeUs);
            recordingContext.render();
            requestRender();
            return true;
        }

        @Override
        boolean isEndOfStream() {
            return false;
        }

        @Override
        boolean rendersContinuously() {
            return false;
        }
    }

    /**
     * Backpressure against the encoder keeps decoded frames from outrunning encoding.
     */
    private class DecodeRecordPhase extends FramePhase {

        private boolean firstFrame = true;

        @Override
        boolean isEndOfStream() {
            // Reaching decoder end of stream also signals the encoder, and step then stops without
            // scheduling another draw.
            if (inputTrack.isOutputEos()) {
                outputTrack.signalEndOfStream();
                return true;
            }
            return false;
        }

        @Override
        Matrix4 obtainBuffer() {
            if (inputTrack.peekRenderedPts() == null) {
                try {
                    inputTrack.tryRenderFrame();
                } catch (Exception e) {
                    releaseInputSurface(inputTrack);
                    releaseRecordingFrameBuffer(outputTrack);
                    notifyError(e);
                }
            }
            return textureHolder.acquireFrame();
        }

        @Override
        boolean consumeFrame() {
            // Returning false leaves the frame unconsumed; because this phase renders
            // continuously, step retries until the recording context and renderer exist.
            if (!recordingContext.isCreated() || recordingRenderer == null) {
                return false;
            }

            // Up to one frame may be waiting in the encoder; with two or more the frame is held
            // and retried.
            if (outputTrack.getPendingCount() > 1) {
                return false;
            }

            // The timestamp is polled only after the checks above, so a held frame keeps its
            // timestamp queued.
            final long presentationTimeUs = inputTrack.pollRenderedPts();

            // A frame dropped by the limiter still counts as consumed, so decoding moves on
            // without encoding it.
            if (limitTimestamps && !recordingFrameLimiter.recordFrame(presentationTimeUs)) {
                DebugConfig.log("VideoTrackRenderer",
                        "onConsumeFrame limit presentationTimeUs : " + presentationTimeUs);
                return true;
            }

            // the first frame only marks the start timestamp without drawing
            if (firstFrame) {
                firstFrame = false;
                outputTrack.notifySurfaceWillBeFilled(presentationTimeUs);
                return true;
            }

            // Animated decorations move to this frame's timestamp before the recording draw.
            if (frameSinks != null && !frameSinks.isEmpty()) {
                for (TextureAnimated2dMediaFilter sink : frameSinks) {
                    sink.changeToNextFrame(presentationTimeUs);
                }
            }

            recordingContext.makeCurrent();
            recordingRenderer.draw();
            outputTrack.notifySurfaceWillBeFilled(presentationTimeUs);
            recordingContext.render();
            requestRender();
            return true;
        }

        @Override
        boolean rendersContinuously() {
            return true;
        }

    }

    // callback

    private class FrameBufferResizeListener implements RenderTarget.ResizeListener {
        private final String label;

        public FrameBufferResizeListener(String label) {
            this.label = label;
        }

        @Override
        public void onSizeChanged(RenderTarget target, int width, int height) {
            if (DebugConfig.enabled) {
                Log.v("VideoTrackRenderer", label + " FrameBuffer resize w: " + width + " h: " + height);
            }
            targetRenderer.updateTransform();
        }
    }

    /**
     * Ties the recording EGL context to the encoder's surface lifetime.
     */
    private class RecordingSurfaceCallback implements VideoEncodeTrack.SurfaceListener {

        @Override
        public void onSurfaceAvailable(VideoEncodeTrack encoder, Surface surface) {
            if (DebugConfig.enabled) {
                Log.v("VideoTrackRenderer", "onAvailableRecordingSurface");
            }
            try {
                // The context shares the render thread's EGL context so the recording renderer can
                // sample the target buffer's texture; failures are reported rather than thrown.
                recordingContext.createWithSurfaceFrom(surface, true, VideoTrackRenderer.this.getEglContext());
                requestRender();
            } catch (Throwable t) {
                notifyError(t);
                if (DebugConfig.enabled) {
                    t.printStackTrace();
                }
            }

        }

        @Override
        public void onSurfaceReleased(VideoEncodeTrack encoder, Surface surface) {
            if (DebugConfig.enabled) {
                Log.v("VideoTrackRenderer", "onUnAvailableRecordingSurface");
            }
            // Without a context the record phases skip or hold frames until a new surface arrives.
            recordingContext.release();
            requestRender();
        }
    }

}
