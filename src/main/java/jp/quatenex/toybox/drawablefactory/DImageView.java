/*
 * An ImageView that cancels the pending load of the ImageDrawable it shows when it leaves the
 * window or is reattached with a different image, unless enableCancelRequestOnRecycleView is
 * false. During a temporary detach it keeps the current drawable in temporaryDrawable. On reattach
 * it compares that drawable with the new one by cache key and cancels the old one through its
 * owning factory. When a load finishes, ImageDrawable marks the view cancel-pending, and the next
 * invalidateDrawable sets the drawable again so the finished image is shown at once.
 */
package jp.quatenex.toybox.drawablefactory;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DImageView extends ImageView{
    
    /**
     * Static, so it is shared by every DImageView. While one view is setting its drawable again in
     * invalidateDrawable, nested invalidations from any instance take the normal path instead of
     * recursing.
     */
    private static boolean invalidating = false;
    private Drawable temporaryDrawable;
    private boolean cancelPending = false;
    
    // これがfalseだとcancelRequestをonDetachedFromWindowなどで実行
    // しない
    private boolean enableCancelRequestOnRecycleView = true;
    
    /**
     * Does nothing while the hosting Activity is finishing. Otherwise it hands off to
     * cancelDrawableRequest.
     */
    public static void cancelRequest(ImageView imageView) {
        Context context = imageView.getContext();
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity)context;
            if (activity.isFinishing()) {
                return;
            }
        }
        cancelDrawableRequest(imageView);
    }

    /**
     * Only an ImageDrawable whose holder has an owner factory is cancelled. A null drawable, any
     * other drawable type, or a holder without an owner is ignored.
     */
    public static void cancelDrawableRequest(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof ImageDrawable) {
            DrawableFactory request = ((ImageDrawable)drawable).getRequest();
            if(request != null) {
                request.cancel((ImageDrawable)drawable);
            }
        }
    }

    public DImageView(Context context, AttributeSet attr) {
        super(context, attr, 0);
    }
    
    public void setEnableCancelRequestOnRecycleView(boolean enable) {
        enableCancelRequestOnRecycleView = enable;
    }
    
    public void markCancelPending() {
        cancelPending = true;
    }
    
    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Clearing the drawable first makes ImageView accept the same drawable again and read its
        // intrinsic size anew. The pending flag is consumed by this one refresh.
        if(cancelPending && !invalidating) {
            // 即座に反映させるためにここだけ無理矢理いじる 
            invalidating = true; // set now to prevent infinite loop
            setImageDrawable(null);
            setImageDrawable(drawable);
            invalidating = false;
            cancelPending = false;
        }
        else {
            super.invalidateDrawable(drawable);
        }
    } 
    
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // With cancelling disabled, no drawable is remembered, so onFinishTemporaryDetach has
        // nothing to compare.
        if(!enableCancelRequestOnRecycleView) return; 
        Drawable drawable = getDrawable();
        temporaryDrawable = drawable;
    }
    
    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if(!enableCancelRequestOnRecycleView) return; 
        Drawable newDrawable = getDrawable();
        // Acts only when the drawable was replaced during the detach and the old drawable is an
        // ImageDrawable.
        if(temporaryDrawable != null && temporaryDrawable != newDrawable && temporaryDrawable instanceof ImageDrawable) {
            ImageDrawable oldImageDrawable = (ImageDrawable)temporaryDrawable;
            // temporaryとgetDrawableが同じキーなら無視
            if(newDrawable != null && newDrawable instanceof ImageDrawable) {
                String key = DrawableFactory.keyOf(oldImageDrawable);
                String value =  DrawableFactory.keyOf((ImageDrawable)newDrawable);
                // The same non-null key points to the same cached image, so the old request is
                // left running.
                if (key != null && key.equals(value)) {
                    temporaryDrawable = null;
                    return;
                }
            }
            DrawableFactory factory = oldImageDrawable.getRequest();
            if(factory != null) {
                factory.cancel(oldImageDrawable);
            }
            temporaryDrawable = null;
        }
        
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(!enableCancelRequestOnRecycleView) return; 
        cancelRequest(this);
    }

}
