/*
 * Holds one full-size render view inside a FrameLayout: a SurfaceView when
 * LineTvApplication.isTablet is true, otherwise an LVTextureView, each created lazily and given
 * the same view id. Private listeners on those views record the surface's current state and
 * forward each event to an external listener or callback. The setters replay the recorded state,
 * so a subscriber registered after the surface appeared still receives it. enableRenderer shows
 * the view for a non-null type and hides it for null; on phones, hiding also releases an available
 * texture on API 21 and later, so the next attach builds a new view.
 */
package com.linecorp.linetv.lvplayer.common.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.info.PlayInfo;

/**
 * 플레이어 렌더러를 선택하면 그에 따라 렌더 뷰만 남기고 나머지는 숨기는 컨테이너
 */
public class LVPlayerRenderContainer extends FrameLayout {
    /**
     * Receives clicks from whichever render view is attached; the view passed in is the one that
     * was clicked.
     */
    public interface OnTextureViewClickListener{
        void onTextureViewClick(View view);
    }

    /**
     * Created on demand by attachTextureView and set back to null by releaseTextureView. It stays
     * null on tablets unless attachTextureView is called directly.
     */
    private View textureView = null;
    /**
     * Created once by attachSurfaceView and never released in this class, so hiding it keeps the
     * same view and holder.
     */
    private View surfaceView = null;

    private PlayerConstants.RendererType rendererType;
    /**
     * Starts as ADVERTISEMENT until setPlayType copies the controller type from a PlayInfo.
     */
    private PlayerViewController.ControllerType playerType = PlayerViewController.ControllerType.ADVERTISEMENT;

    // Callback references
    private TextureListener textureListener;
    /**
     * Exists only after attachSurfaceView has run; setSurfaceHolderCallback reads its flags.
     */
    private OemSurfaceHolderCallback surfaceCallback;
    private OnTextureViewClickListener textureClickListener = null;

	/**
	 * The render view is created and added during construction, so it exists before any play type
	 * is set.
	 */
	public LVPlayerRenderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRenderer(context);
	}

	public void setupRenderer(Context context) {
        // The device flag alone picks which view is built at construction.
        if (LineTvApplication.isTablet) {
            attachSurfaceView();
        } else {
            attachTextureView();
        }
    }

    /**
     * Can be called repeatedly: the view and its TextureListener are built once, and the view is
     * added only when it has no parent, so a second call never adds it twice.
     */
    public void attachTextureView() {
        if (textureView == null) {
            textureView = new LVTextureView(getContext());
            textureView.setId(R.id.lv_player_texture_id);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            textureView.setLayoutParams(lp);
            // The private listener is the one installed on the view; an external listener is
            // chained through it rather than set on the view.
            textureListener = new TextureListener();
            ((LVTextureView) textureView).setSurfaceTextureListener(textureListener);
            textureView.setOnClickListener(clickListener);
        }

        if (textureView.getParent() == null) {
            addView(textureView);
        }
    }

    /**
     * Mirrors attachTextureView for the SurfaceView. The holder callback is added only when the
     * view is created, so repeated calls do not register it twice.
     */
    public void attachSurfaceView() {
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getContext());
            surfaceView.setId(R.id.lv_player_texture_id);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            surfaceView.setLayoutParams(lp);
            surfaceCallback = new OemSurfaceHolderCallback();
            ((SurfaceView) surfaceView).getHolder().addCallback(surfaceCallback);
            surfaceView.setOnClickListener(clickListener);
        }

        if (surfaceView.getParent() == null) {
            addView(surfaceView);
        }
    }

	/**
	 * Copies the renderer and controller types from the PlayInfo's PlayType, so info must be
	 * non-null. For a VodInfo this gives TELVINEX and the VOD controller.
	 */
	public void setPlayType(PlayInfo info) {
        this.rendererType = info.playType.renderer;
        this.playerType = info.playType.playerType;
    }

	/**
	 * Any type other than TELVINEX, including NONE, returns textureView without attaching it. That
	 * field is null on tablets and after the texture is released.
	 */
	public View selectRenderer(PlayerConstants.RendererType type) {
        // Runs first so that an existing view is re-added and made visible. If the texture was
        // released, the attach call below creates a new one.
        enableRenderer(type);
        if (type == PlayerConstants.RendererType.TELVINEX) {
            if (LineTvApplication.isTablet == false) {
                attachTextureView();
                return textureView;
            } else {
                attachSurfaceView();
                return surfaceView;
            }
        }
        return textureView;
	}

    /**
     * A non-null type, whatever its value, shows this device's view if it already exists, and null
     * hides it. Nothing happens when the matching field is null, for example on a phone whose
     * texture was released; a later selectRenderer or attachTextureView must then recreate it.
     */
    public void enableRenderer(PlayerConstants.RendererType type) {
        LineLog.debug("PLAYER_LVPlayerRenderContainer", "enableRenderer() : " + type);
        if (type != null) {
            if (textureView != null && LineTvApplication.isTablet == false) {
                attachTextureView();
                textureView.setVisibility(View.VISIBLE);
                return;
            } else if (surfaceView != null && LineTvApplication.isTablet) {
                attachSurfaceView();
                surfaceView.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            if (textureView != null && LineTvApplication.isTablet == false) {
                textureView.setVisibility(View.GONE);
                // releaseTextureView calls getSurfaceTexture().release(), so it runs only while
                // the view reports an available texture.
                if (((TextureView) textureView).isAvailable()) {
                    // On API 20 and below, the hidden view stays attached and keeps its texture.
                    if (Build.VERSION.SDK_INT > 20) {
                        releaseTextureView();
                    }
                }
                return;
            } else if (surfaceView != null && LineTvApplication.isTablet) {
                surfaceView.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * Releases the current SurfaceTexture, detaches the listener and removes the view. Nulling
     * textureView makes attachTextureView create and add a fresh view next time.
     */
    private void releaseTextureView() {
        ((TextureView) textureView).getSurfaceTexture().release();
        ((TextureView) textureView).setSurfaceTextureListener(null);
        removeView(textureView);
        this.textureView = null;
    }

    private TextureView.SurfaceTextureListener externalTextureListener;
    /**
     * A null listener is ignored, so this setter cannot clear the current one. A new listener
     * immediately gets onSurfaceTextureAvailable and onSurfaceTextureSizeChanged for any texture
     * that is already live.
     */
    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener stListener) {
        LineLog.debug("PLAYER_LVPlayerRenderContainer","setSurfaceTextureListener() : " + stListener);
        if (stListener == null) {
            return;
        }

        this.externalTextureListener = stListener;
        // textureListener exists only once a texture view has been attached, so on tablets nothing
        // is replayed.
        if (this.textureListener != null) {
            this.textureListener.copyStateTo(stListener);
        }
    }

    private SurfaceHolder.Callback externalSurfaceCallback;
    /**
     * Like setSurfaceTextureListener, this ignores null and replays the current surface. It
     * requires attachSurfaceView to have run, since it reads surfaceView and surfaceCallback
     * without checks.
     */
    public void setSurfaceHolderCallback(SurfaceHolder.Callback sCb) {
        LineLog.debug("PLAYER_LVPlayerRenderContainer", "setSurfaceHolderCallback() : " + sCb);
        if (sCb == null) {
            return;
        }

        externalSurfaceCallback = sCb;
        SurfaceHolder surfaceHolder = ((SurfaceView) surfaceView).getHolder();
        // Created is replayed before changed, in the order the platform delivers them. The holder
        // is taken from the view because the callback stores no holder.
        if (surfaceCallback.hasSurface) {
            sCb.surfaceCreated(surfaceHolder);
        }

        if (surfaceCallback.hasChanged) {
            sCb.surfaceChanged(surfaceHolder, surfaceCallback.format, surfaceCallback.width, surfaceCallback.height);
        }
    }

    /**
     * Both render views share this listener, so a click on either one reaches the same
     * OnTextureViewClickListener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (textureClickListener != null) {
                textureClickListener.onTextureViewClick(v);
            }
        }
    };

    public void setOnTextureViewClickListener(OnTextureViewClickListener listener){
        this.textureClickListener = listener;
    }

    /**
     * Caches the latest texture and its size so copyStateTo can replay them until the texture is
     * destroyed, and forwards each event to the external listener.
     */
    private class TextureListener implements TextureView.SurfaceTextureListener {
        /**
         * The flags record what has happened since the last destroy. st, width and height keep the
         * values from the most recent available or size-change event.
         */
        private boolean sizeChanged = false;
        private boolean available = false;
        private int width = 0;
        private int height = 0;
        private SurfaceTexture st = null;

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            if (externalTextureListener != null) {
                externalTextureListener.onSurfaceTextureUpdated(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            LineLog.debug("PLAYER_LVPlayerRenderContainer","mTextureListener.onSurfaceTextureSizeChanged() : " + width + ", " + height);
            sizeChanged = true;
            st = surface;
            this.width = width;
            this.height = height;
            if (externalTextureListener != null) {
                externalTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            LineLog.debug("PLAYER_LVPlayerRenderContainer","mTextureListener.onSurfaceTextureDestroyed()");
            // Only the flags are cleared. st still points to the destroyed texture, but
            // copyStateTo does not hand it out while both flags are false.
            available = false;
            sizeChanged = false;
            if (externalTextureListener != null) {
                externalTextureListener.onSurfaceTextureDestroyed(surface);
            }
            // The external listener is notified before the texture is released. Returning false
            // tells TextureView not to release the texture itself, since the previous line already
            // does so.
            surface.release();
            return false;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            LineLog.debug("PLAYER_LVPlayerRenderContainer","mTextureListener.onSurfaceTextureAvailable() : " + width + ", " + height);
            available = true;
            st = surface;
            this.width = width;
            this.height = height;
            if (externalTextureListener != null) {
                externalTextureListener.onSurfaceTextureAvailable(surface, width, height);
            }
        }

        /**
         * Replays available, then size-changed, each with the cached texture and the last size.
         * Example: available at 1080x608, then resized to 1920x1080; both replayed calls carry
         * 1920x1080.
         */
        public void copyStateTo(TextureView.SurfaceTextureListener listener) {
            LineLog.debug("PLAYER_LVPlayerRenderContainer","mTextureListener.copyState() : " + listener);
            if (listener == null) {
                return;
            }
            if (available) {
                listener.onSurfaceTextureAvailable(st, width, height);
            }
            if (sizeChanged) {
                listener.onSurfaceTextureSizeChanged(st, width, height);
            }
        }
    }

    /**
     * Records whether a surface was created and not yet destroyed, and its last format and size,
     * so setSurfaceHolderCallback can replay them to a late callback.
     */
    private class OemSurfaceHolderCallback implements SurfaceHolder.Callback {
        public boolean hasSurface = false;
        public boolean hasChanged = false;
        /**
         * -1 marks that no surfaceChanged has arrived yet; hasChanged, not these values, decides
         * whether a replay happens.
         */
        public int format = -1;
        public int width = -1;
        public int height = -1;

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LineLog.debug("PLAYER_LVPlayerRenderContainer","OemSurfaceHolderCallback.surfaceCreated() : " + holder);
            hasSurface = true;
            if (externalSurfaceCallback != null) {
                externalSurfaceCallback.surfaceCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int sfmt, int w, int h) {
            LineLog.debug("PLAYER_LVPlayerRenderContainer","OemSurfaceHolderCallback.surfaceChanged() : " + w + ", " + h);
            hasChanged = true;
            format = sfmt;
            width = w;
            height = h;
            if (externalSurfaceCallback != null) {
                externalSurfaceCallback.surfaceChanged(holder, sfmt, w, h);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LineLog.debug("PLAYER_LVPlayerRenderContainer","OemSurfaceHolderCallback.surfaceDestroyed() : " + holder);
            // Both flags drop so that a callback registered after destroy gets no replay; format
            // and size keep their last values.
            hasSurface = false;
            hasChanged = false;
            if (externalSurfaceCallback != null) {
                externalSurfaceCallback.surfaceDestroyed(holder);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
