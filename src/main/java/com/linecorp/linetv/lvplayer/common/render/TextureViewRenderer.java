/*
 * Binds a player's SurfaceHandler to a TextureView chosen from an LVPlayerRenderContainer and
 * keeps the two in step. init must run first: it stores the container and handler, asks the
 * container for the renderer view, and registers a listener. That listener hands the player a new
 * Surface when the texture appears and detaches it when the texture is destroyed. setContentSize
 * resizes the container and texture view on the main thread and reports the resulting geometry
 * through onSurfaceChanged. clear and release undo the binding, while the scale type and rate are
 * only stored and returned.
 */
package com.linecorp.linetv.lvplayer.common.render;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.lvplayer.SurfaceHandler;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;

import java.util.Locale;

public class TextureViewRenderer
{
    /**
     * Set by init and nulled by release; the posted layout tasks read it later, so they check it
     * for null first.
     */
    private LVPlayerRenderContainer container = null;
    private TextureView textureView;

    private SurfaceHandler player = null;
    private PlayerConstants.ScaleType scaleType = PlayerConstants.ScaleType.VIDEO_100X;

    /**
     * Stored by setScaleRate and returned by getScaleRate; nothing else here reads it.
     */
    private double scaleRate = 1d;

    /**
     * Last size reported by the texture callbacks, updated when the texture becomes available and
     * when its size changes.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    public TextureViewRenderer()
    {
        LineLog.debug("LVPLAYER_TextureViewRenderer", "constructor() : " + this);
    }

    /**
     * Registered on the container by init; every callback reads player, so surface hand-off only
     * happens once init has set a handler.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener()
    {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
        {
            LineLog.debug("LVPLAYER_TextureViewRenderer", "LVTextureView Renderrer : onSurfaceTextureAvailable :  " + surfaceTexture + " mPlayerForRenderer :" + player);
            surfaceWidth = width;
            surfaceHeight = height;
            if (player != null)
            {
                if(surfaceTexture != null) {
                    // Each availability wraps the texture in a fresh Surface, so the player
                    // receives a new Surface object every time the texture is created again.
                    player.setSurface(new Surface(surfaceTexture));

                } else {
                    // A null texture is treated like a destroyed one: the renderer is disabled and
                    // the player is told its surface is gone.
                    clear();
                    player.onSurfaceDestroyed();
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
        {
            LineLog.debug("LVPLAYER_TextureViewRenderer", "mTextureListener.onSurfaceTextureSizeChanged() : " + width + ", " + height);
            surfaceWidth = width;
            surfaceHeight = height;
            // Forwards to the update callback, which is empty, so a size change only refreshes
            // surfaceWidth and surfaceHeight.
            onSurfaceTextureUpdated(surface);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
        {
            LineLog.debug("LVPLAYER_TextureViewRenderer", "mTextureListener.onSurfaceTextureDestroyed()");
            if(player != null){
                player.setSurface(null);
            }

            // Returning false tells TextureView not to release the SurfaceTexture itself, leaving
            // that release to other code.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface)
        {
        }

    };
    /**
     * Both arguments are required, and either one being null throws IllegalArgumentException.
     * Calling again with the same container and handler (by equals) returns early without
     * re-selecting the renderer or re-registering the listener. After release both fields are
     * null, so the next call rebinds.
     */
    public void init(final PlayerConstants.RendererType type, final LVPlayerRenderContainer container, SurfaceHandler handler){
        LineLog.debug("LVPLAYER_TextureViewRenderer", "init()");
        if (container == null || handler == null) {
            throw new IllegalArgumentException();
        }

        if ( (!container.equals(this.container)) || (!handler.equals(this.player)) ) {
            this.container = container;
            this.player = handler;
        }else {
            return;
        }

        // The container's selected view must be a TextureView, otherwise this cast throws
        // ClassCastException.
        textureView = (TextureView) this.container.selectRenderer(type);

        container.setSurfaceTextureListener(surfaceTextureListener);
    }

    public void setScaleRate(double p_rate)
    {
        LineLog.debug("LVPLAYER_TextureViewRenderer", "setScaleRate(" + p_rate + ")");
        scaleRate = p_rate;
    }

    public double getScaleRate() {
        return scaleRate;
    }

    /**
     * Requires init to have set textureView. The container becomes MATCH_PARENT and centered if
     * its params differ from width x height, and the texture view is sized to exactly width x
     * height and centered. Each change is posted to the main looper, so this may be called from
     * any thread. The casts assume the container sits in a RelativeLayout and the texture view in
     * a FrameLayout; any exception, including a failed cast, is logged and swallowed.
     */
    public void setContentSize(final int width, final int height) {
        LineLog.debug("LVPLAYER_TextureViewRenderer", String.format(Locale.US, "setContentSize() width: %d, height: %d",width,height));
        if(textureView == null)
            throw new IllegalStateException("setContentSize() => mTextureView is null.");
        try {

            RelativeLayout.LayoutParams containerParams  = (RelativeLayout.LayoutParams) container.getLayoutParams();
            // The params object is changed in place below; the posted task re-applies it with
            // setLayoutParams so the view lays out again.
            final RelativeLayout.LayoutParams containerFinalParams = containerParams;
            if ((containerParams.width != width)
                    || (containerParams.height != height)) {
                containerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                containerParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                // Layout changes are applied on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // release may have run before this task executes, so the container is
                        // checked again on the main thread.
                        if (container != null) {
                            container.setFitsSystemWindows(false);
                            container.setLayoutParams(containerFinalParams);
                            container.postInvalidate();

                            if(player != null) {
                                // Reports the texture view's measured geometry, which may still
                                // reflect the size from before the new layout pass.
                                player.onSurfaceChanged(textureView.getLeft(), textureView.getTop(), textureView.getMeasuredWidth(), textureView.getMeasuredHeight());
                                LineLog.debug("LVPLAYER_TextureViewRenderer", "(1)LVContainerView child width :" + width + " height :" + height
                                        + " textureWidth :" + textureView.getMeasuredWidth() + " mTextureView.getheight() :" + textureView.getMeasuredHeight());
                            }
                        }
                    }
                });

            }

            FrameLayout.LayoutParams textureParams  = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            final FrameLayout.LayoutParams textureFinalParams = textureParams;
            if ((textureParams.width != width)
                    || (textureParams.height != height)) {

                textureParams.width = width;
                textureParams.height = height;
                textureParams.gravity = Gravity.CENTER;

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (textureView != null) {
                            textureView.setLayoutParams(textureFinalParams);
                            textureView.postInvalidate();

                            if(player != null) {
                                // Unlike the container task, this reports the requested width and
                                // height rather than the measured size.
                                player.onSurfaceChanged(textureView.getLeft(), textureView.getTop(), width, height);
                            }
                            LineLog.debug("LVPLAYER_TextureViewRenderer", "(2)LVTextureView child width :" + width + " height :" + height
                                    + " textureWidth :" + textureView.getMeasuredWidth() + " mTextureView.getheight() :" + textureView.getMeasuredHeight());
                        }
                    }
                });

            }


        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
        }
    }

    public PlayerConstants.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(PlayerConstants.ScaleType scaleType) {
        LineLog.debug("LVPLAYER_TextureViewRenderer", "setScaleType(" + scaleType + ")");
        this.scaleType = scaleType;

    }

    /**
     * Passes null to enableRenderer on the container; skipped when init has not bound one.
     */
    public void clear() {
        LineLog.debug("LVPLAYER_TextureViewRenderer", "clear()");
        if(container!=null) {
            container.enableRenderer(null);
        }
    }

    /**
     * Detaches the surface from the player before dropping references; afterwards setContentSize
     * throws until init is called again.
     */
    public void release() {
        LineLog.debug("LVPLAYER_TextureViewRenderer", "release()");
        clear();
        if(player != null) {
            player.setSurface(null);
        }
        container = null;
        player = null;
        textureView = null;
    }
}
