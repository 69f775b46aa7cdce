/*
 * Connects an LVPlayerRenderContainer to a SurfaceHandler player through a SurfaceView. attach
 * asks the container for its render view and registers a SurfaceHolder callback with it. The
 * player then receives the holder when the surface is created, a notification on each size change,
 * and a null surface when it is destroyed. setContentSize stretches the container to its parent
 * and sizes the render view to the content, applying both changes on the main thread. release
 * hides the renderer, detaches the holder from the player and forgets both objects; the scale rate
 * and type are only stored and returned.
 */
package com.linecorp.linetv.lvplayer.common.render;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.lvplayer.SurfaceHandler;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;

import java.util.Locale;

/**
 * 플레이어 렌더러. 선택된 렌더러 타입에 따라 렌더러를 뷰에 붙인다.
 */
public class PlayerRenderer {
    private SurfaceView surfaceView;
    private LVPlayerRenderContainer container;
    private SurfaceHandler player;
	
	// Video size related
    private int surfaceWidth;
    private int surfaceHeight;

    private PlayerConstants.ScaleType scaleType = PlayerConstants.ScaleType.VIDEO_100X;
    private double scaleRate = 1.0; // x1

	/**
	 * Both arguments are required; a null one throws IllegalArgumentException. Passing the current
	 * container and player again, compared by equals, returns without rebinding; after release the
	 * fields are null, so the same pair binds again.
	 */
	public void attach(PlayerConstants.RendererType type, LVPlayerRenderContainer container, SurfaceHandler player) {
	    if(container == null || player == null) {
	        throw new IllegalArgumentException();
	    }
	    if(container.equals(this.container) && player.equals(this.player)) {
	        return;
	    }
		this.container = container;
		this.player = player;
		
		// The cast requires the container to return a SurfaceView, which holds for TELVINEX on a
		// tablet.
		surfaceView = (SurfaceView)this.container.selectRenderer(type);
		// If the container's surface already exists, registration replays it at once, so the
		// player may receive the holder before attach returns.
		this.container.setSurfaceHolderCallback(surfaceCallback);
	}

	/**
	 * Requires a prior attach. Layout params are changed at once on the calling thread but applied
	 * on the main thread. Any exception, such as a container whose params are not
	 * RelativeLayout.LayoutParams, is logged instead of thrown.
	 */
	public void setContentSize(int width, int height) {
		LineLog.debug("LVPLAYER_PlayerRendererGB", String.format(Locale.US, "setContentSize() width: %d, height: %d", width, height));

		// Make sure we have a valid surface view.
		if(surfaceView == null) {
			throw new IllegalStateException("setContentSize() => mSurface is null.");
		}
		
		try {
		    /// Modify the layout params of the container.
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)container.getLayoutParams();
            if(params.width != width || params.height != height) {
                // The container is set to MATCH_PARENT and centered in its RelativeLayout parent;
                // only the inner view takes the content size.
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // View changes must run on the UI thread, so both updates are posted to the main
                // looper and take effect after this method returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable reads the field when it runs, so a release that happened
                        // after posting leaves container null and the update is skipped.
                        if (container != null) {
                            container.setFitsSystemWindows(false);
                            container.setLayoutParams(params);
                            container.postInvalidate();
                            LineLog.debug("LVPLAYER_PlayerRendererGB", "(1)LVContainerView child width :" + width + " height :"
                                    + height + " textureWidth :" + surfaceView.getMeasuredWidth() + " mTextureView.getheight() :" + surfaceView.getMeasuredHeight());

                        }
                    }
                });
            }

    		/// Also modify the video rendering view for the actual size.
            final FrameLayout.LayoutParams surfaceParams = (FrameLayout.LayoutParams)surfaceView.getLayoutParams();

    		// Example: content of 1280x720 on a view whose params are MATCH_PARENT gives width
    		// 1280 and height 720, centered in the container. Equal sizes skip the post.
    		if(surfaceParams.width != width || surfaceParams.height != height) {
    			surfaceParams.width = width;
    			surfaceParams.height = height;
                surfaceParams.gravity = Gravity.CENTER;

    	        new Handler(Looper.getMainLooper()).post(new Runnable() {
    	            @Override
    				public void run() {
    	                // Same late check as for the container: a release before this runs leaves
    	                // surfaceView null.
    	                if (surfaceView != null) {
                            surfaceView.setLayoutParams(surfaceParams);
                            surfaceView.postInvalidate();
                            LineLog.debug("LVPLAYER_PlayerRendererGB", "(2)LVTextureView child width :" + width + " height :"
                                    + height + " textureWidth :" + surfaceView.getMeasuredWidth() + " mTextureView.getheight() :" + surfaceView.getMeasuredHeight());

                        }
    	            }
    	        });
			}
		} catch(Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
		}
	}
	
	/**
	 * Hides the render view through enableRenderer(null); on a phone this can also release the
	 * texture and remove the view from the container.
	 */
	public void clear() {
	    LineLog.debug("LVPLAYER_PlayerRendererGB", "clear()");
		if(container != null) {
			container.enableRenderer(null);
		}
	}
	
	public void release() {
	    LineLog.debug("LVPLAYER_PlayerRendererGB", "release()");
		// clear runs first because it needs the container, which is nulled below.
		clear();
		
		if(player != null) {
			// The player is told to drop the holder before the references are cleared.
			player.setSurfaceHolder(null);
		}
		
		this.container = null;
	    this.player = null;
	    this.surfaceView = null;
	}

	/**
	 * Stored and returned by getScaleRate; this class does not apply it to the layout.
	 */
	public void setScaleRate(double scaleRate) {
	    LineLog.debug("LVPLAYER_PlayerRendererGB", "setScaleRate(" + scaleRate + ")");
		this.scaleRate = scaleRate;
	}

	public double getScaleRate() {
        return scaleRate;
    }
	
	public void setScaleType(PlayerConstants.ScaleType type) {
	    LineLog.debug("LVPLAYER_PlayerRendererGB", "setScaleType(" + type + ")");
		this.scaleType = type;
	}

	public PlayerConstants.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Registered with the container, which forwards the real SurfaceView events and replays past
     * ones. Each handler checks player because release may have cleared it.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LineLog.debug("LVPLAYER_PlayerRendererGB", "mSurfaceHolderCallback.surfaceCreated() : " + this);
			// The size at creation comes from the surface frame; surfaceChanged later overwrites
			// it with the reported size.
			Rect r = holder.getSurfaceFrame();
			surfaceWidth = r.width();
			surfaceHeight = r.height();
			LineLog.debug("LVPLAYER_PlayerRendererGB", String.format(Locale.US, "mSurfaceHolderCallback.surfaceCreated() width: %d, height: %d", surfaceWidth, surfaceHeight));
			if (player != null) {
				player.setSurfaceHolder(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			LineLog.debug("LVPLAYER_PlayerRendererGB", "mSurfaceHolderCallback.surfaceChanged() : " + width + ", " + height);
			surfaceWidth = width;
			surfaceHeight = height;
			if (player != null) {
				// The player is notified after every size change, including the first change that
				// follows creation.
				player.onSurfaceCreated();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LineLog.debug("LVPLAYER_PlayerRendererGB", "mSurfaceHolderCallback.surfaceDestroyed()");
            if (player != null) {
                // The cast selects the Surface overload of setSurface for the null argument.
                player.setSurface((Surface) null);
            }
		}
		
	};
}
