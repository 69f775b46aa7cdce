/*
 * A Drawable that shows an image stored in a shared BitmapHolder and serves as the LoadListener
 * for its load. Constructing one acquires a reference on the holder, and release() drops it.
 * Drawing is delegated to DrawableRenderer. Intrinsic size is taken from the decoded image, else
 * the state bitmap, else the fallback drawable, and is recomputed on each invalidateSelf. Load
 * callbacks are passed on to an optional LoadListener. On success or failure, a DImageView host is
 * marked cancel-pending so it shows the result immediately.
 */
package jp.quatenex.toybox.drawablefactory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import java.lang.ref.WeakReference;

public class ImageDrawable extends Drawable implements LoadListener {
    
    /**
     * Markers for FrameState.repeatCount: -1 loops forever, and -3 lets the renderer take the
     * count from the decoded image.
     */
    public static int LOOP_INFINITE = -1;
    public static int LOOP_DEFAULT = -3;
    
    /**
     * Shared by every drawable created through newDrawable. A null holder is rejected by throwing
     * IllegalStateException.
     */
    public static final class ImageDrawableState extends Drawable.ConstantState {
		public final Paint paint;
		public int intrinsicWidth;
		public int intrinsicHeight;
		public Bitmap bitmap;
		public Shader.TileMode tileModeX;
		public Shader.TileMode tileModeY;
		public int density;
		public final BitmapHolder holder;
		public Drawable fallbackDrawable;
		
		ImageDrawableState(BitmapHolder holder) {
			this.paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
			this.tileModeX = null;
			this.tileModeY = null;
			// Stays at medium density unless the drawable is built with Resources.
			this.density = DisplayMetrics.DENSITY_MEDIUM;
			this.holder = holder;
			if(holder == null) {
			    throw new IllegalStateException("BitmapHolder could not be null.");
			}
		}
		
		@Override
		public int getChangingConfigurations() {
			return 0;
		}

		@Override
		public Drawable newDrawable() {
			return new ImageDrawable(this, null);
		}

		@Override
		public Drawable newDrawable(Resources res) {
			return new ImageDrawable(this, res);
		}
		
	}
    /**
     * Playback progress of a native animation, read and updated by DrawableRenderer. reset()
     * returns it to a stopped state at frame 0.
     */
    public static class FrameState {
        public long nextFrameDueTime = 0;
        public long frameStartTime = 0; // 現フレームの開始時刻（ミリ秒）  
        public int frameIndex = 0; // 今表示しているフレーム
        /**
         * Redraws still owed after playback stops, counted down by FrameTicker.
         */
        int pendingInvalidations = 0;
        public int loopsDone = 0; // ループした数
        public int repeatCount = 0;
        public boolean playing = false;
        
        public void reset() {
            nextFrameDueTime = 0;
            frameStartTime = 0;
            frameIndex = 0;
            pendingInvalidations = 0;
            loopsDone = 0;
            repeatCount = 0;
            playing = false;
        }
    }
	protected final DrawableRenderer renderer;
	
	protected LoadListener callback;
	protected AnimationListener listener; 
	protected String cacheKey;
	protected WeakReference<View> viewRef;
	
	protected final ImageDrawableState state;
	
	public ImageDrawable(Resources res, BitmapHolder holder, LoadListener callback) {
		this(new ImageDrawableState(holder), res);
		this.callback = callback;
	}
	
	/**
	 * Drawables built from the same state share its paint, holder and density. Resources given
	 * here overwrite the shared density.
	 */
	protected ImageDrawable(ImageDrawableState state, Resources res) {
		this.renderer = new DrawableRenderer(this);
		
		this.state = state;
		// システムからのDensity取得
		if(res != null) {
		    this.state.density = res.getDisplayMetrics().densityDpi;
		}
		
		if (this.state.holder != null) {
			// Each drawable holds its own reference on the holder. acquire throws
			// IllegalStateException if the holder was already released.
			this.state.holder.acquire();
			this.invalidateSelf();
		}
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		if (state.fallbackDrawable != null) {
		    state.fallbackDrawable.setBounds(bounds);
		}
		// Tells the renderer to recompute frameBounds on the next draw.
		renderer.boundsChanged = true;
	}
	
	@Override
	public void invalidateSelf() {
		// The intrinsic size is refreshed before invalidating, so layouts triggered by the
		// invalidation see the current image size.
		updateIntrinsicSize();
		super.invalidateSelf();
	}
	
	@Override
    public Drawable.Callback getCallback() {
	    // Before Honeycomb, the host view comes from the weak reference set by attachView rather
	    // than the framework callback.
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	        if(viewRef != null) {
	            return viewRef.get();
	        }
	        return null;
	    }
	    return super.getCallback();
    }
	
	@Override
	public final Drawable.ConstantState getConstantState() {
	    // Returns the live state, not a copy. Because mutate() returns this, changes to the paint
	    // affect every drawable that shares the state.
	    return state;
	}
	
	@Override
	public void draw(Canvas canvas) {
		renderer.drawFrame(canvas);
	}

	@Override
	public void onStarted(DrawableFactory request, ImageDrawable drawable) {
	    if (callback != null) {
	        callback.onStarted(request, this);
	    }
	}
	
	@Override
	public void onSucceeded(DrawableFactory request, ImageDrawable drawable, boolean fromCache) {
		// Clearing the placeholder bitmap and fallback lets updateIntrinsicSize pick up the
		// decoded image.
		state.bitmap = null;
		state.fallbackDrawable = null;
		updateIntrinsicSize();
		if (callback != null) {
		    callback.onSucceeded(request, this, fromCache);
		}
        // markCancelPending makes the host view set the drawable again on its next
        // invalidateDrawable. super.invalidateSelf skips a second size update.
        Callback drawableCallback = getCallback();
        if (drawableCallback != null && drawableCallback instanceof DImageView) {
            ((DImageView)drawableCallback).markCancelPending();
        }
        super.invalidateSelf();
	}
	
	@Override
	public void onReleased(DrawableFactory request, ImageDrawable drawable) {
		if (callback != null) {
		    callback.onReleased(request, this);
		}
	}

	@Override
	public void onFailed(DrawableFactory request, ImageDrawable drawable, Exception error) {
		if (callback != null) {
		    callback.onFailed(request, this, error);
		}
        Callback drawableCallback = getCallback();
        if (drawableCallback != null && drawableCallback instanceof DImageView) {
            ((DImageView)drawableCallback).markCancelPending();
        }
        super.invalidateSelf();
	}

	@Override
	public void setAlpha(int alpha) {
	    // Skips the redraw when the alpha is unchanged.
	    if(alpha != state.paint.getAlpha()) {
	        state.paint.setAlpha(alpha);
	        invalidateSelf();
	    }
	}

	@Override
	public void setDither(boolean dither) {
	    state.paint.setDither(dither);
	    invalidateSelf();
	}
	
	@Override
	public void setFilterBitmap(boolean filter) {
	    state.paint.setFilterBitmap(filter);
	    invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	    state.paint.setColorFilter(cf);
	    invalidateSelf();
	}

	@Override
	public int getIntrinsicWidth() {
		return state.intrinsicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return state.intrinsicHeight;
	}
	
	@Override
	public int getOpacity() {
        // OPAQUE only when a decoded image has no alpha and the paint alpha is 255. Otherwise,
        // including when no image is present, it reports TRANSLUCENT.
        int opacity = android.graphics.PixelFormat.TRANSLUCENT;
        DecodedBitmap bmp = state.holder.getImage();
        try {
    		if (bmp != null) {
    		    
    				opacity = !bmp.hasAlpha() && state.paint.getAlpha() >= 255 ? android.graphics.PixelFormat.OPAQUE : android.graphics.PixelFormat.TRANSLUCENT;
    		}
    		return opacity;
		}
        finally {
            // Releases the lock taken by getImage on every path.
            state.holder.unlock();
        }
		
	}

	/**
	 * The owning factory of the holder. It is null for holders made with the public constructor,
	 * in which case no cancel is possible.
	 */
	public final DrawableFactory getRequest() {
	    return state.holder.getOwner();
	}
	
	public BitmapHolder getBitmapHolder() {
		return state.holder;
	}
	
	public void restartAnimation() {
	    renderer.advanceFrame();
	}
	
     @Override
     public Drawable mutate() {
           return this;
     }
     
    /**
     * Release this image. do NOT use this image after release method
     * calling.
     */
    public void release() {
        // After release, the holder may destroy its image once no references remain. Clearing the
        // shader drops the paint's link to that bitmap.
        if (state.holder != null) {
            state.holder.release();
            state.paint.setShader(null);
        }
    }
	
	void attachView(View view) {
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Held weakly so the drawable does not keep the view alive.
            viewRef = new WeakReference<View>(view);
        }
	}
	
	protected String getCacheKey() {
	    return cacheKey;
	}

	protected void setCacheKey(String cacheKey) {
	    this.cacheKey = cacheKey;
	}
	
	/**
	 * Sizes are taken in this order: decoded image, then bitmap, then fallback. A value of -1
	 * means no intrinsic size. The early return runs before getImage, so only the later path needs
	 * the final unlock.
	 */
	protected void updateIntrinsicSize() {
	    if (state.holder == null) {
	        state.intrinsicWidth = -1;
            state.intrinsicHeight = -1;
	        return;
	    }
	    
        DecodedBitmap bmp = state.holder.getImage();
        
    	if (bmp != null) {
    	    state.intrinsicWidth = bmp.getScaledWidth(state.density);
            state.intrinsicHeight = bmp.getScaledHeight(state.density);
    	}
        else if(state.bitmap != null) {
            state.intrinsicWidth = state.bitmap.getScaledWidth(state.density);
            state.intrinsicHeight = state.bitmap.getScaledHeight(state.density);
        }
        else if (state.fallbackDrawable != null) {
            state.intrinsicWidth = state.fallbackDrawable.getIntrinsicWidth();
            state.intrinsicHeight = state.fallbackDrawable.getIntrinsicHeight();
        }
    	else {
    	    state.intrinsicWidth = -1;
            state.intrinsicHeight = -1;
    	}
    	
		state.holder.unlock();
	}
	
}
