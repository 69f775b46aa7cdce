package jp.quatenex.toybox.drawablefactory;

import android.content.Context;
import android.widget.ImageView;

import jp.quatenex.toybox.drawablefactory.cache.LruCacheBase;

/**
 * LRU cache of BitmapHolders keyed by string and sized by their estimated byte counts.
 */
public class BitmapCache extends LruCacheBase<String, BitmapHolder> {
    
    /**
     * Instantiates a new bitmap cache with default size and initial capacity & factor.
     */
    public BitmapCache() {
        // The default limit is 5 × 1024 × 1024 = 5,242,880 bytes. The second argument is ignored.
        this(5 * 1024 * 1024, 0);
    }

    /**
     * Instantiates a new bitmap cache.
     *
     * @param defaultSize the default size
     * @param initialCap the initial cap
     */
    public BitmapCache(long defaultSize, float initialCap) {
        // others are neglected.
        super(defaultSize);
    }

    /**
     * Puts the holder into the cache. Note that
     * this method will increase the references of BitmapHolder.
     * Call release method to decrease it.
     * 
     * @param key  the key
     * @param value the value
     * @return  the value returned by the underlying cache.
     */
    @Override
    public synchronized BitmapHolder put(String key, BitmapHolder value) {
        // The cache holds its own reference, so a factory-owned holder keeps a count of at least 1
        // while cached.
        value.acquire();
        return super.put(key, value);
    }
    
    @Override
    protected final long sizeOf(String key, BitmapHolder value) {
        return value.getByteCount();
    }
    
    @Override
    protected final void entryRemoved(boolean isEvicted, String key, BitmapHolder oldValue, BitmapHolder newValue) {
        super.entryRemoved(isEvicted, key, oldValue, newValue);
        // Any holder leaving the cache is invalidated and its factory notified, whether it was
        // evicted, removed or replaced.
        oldValue.evict(true, isEvicted);
    }
    
    /**
     * Removes the entry with key from cache.
     *
     * @param key the key
     * @param bmp the bmp
     * @return the bitmap holder
     */
    final BitmapHolder removeEntry(String key, BitmapHolder bmp) {
        if (key == null || bmp == null) {
            return null;
        }
        BitmapHolder result = null;
        synchronized(this) {
            // getImage is called only to take the holder lock, so the reference count cannot
            // change during the check.
            bmp.getImage(); // force lock
            try {
                // The entry is removed only when the cache's reference is the last one. While
                // drawables still use it, null is returned.
                if (bmp.getRefCount() != 1) {
                    return null;
                }
                result = map.remove(key);
                if (result != null) {
                    // map.remove bypasses the base class bookkeeping, so size is adjusted here.
                    size -= safeSizeOf(key, result);
                }
            }
            finally {
                bmp.unlock();
            }
        }
        // entryRemoved runs after both the cache monitor and the holder lock are released.
        if (result != null) {
            entryRemoved(false, key, result, null);
        }
        return result;
    }
    
    /**
     * Removes the entry that holds bmp, under whichever key it was cached.
     */
    final BitmapHolder removeEntry(BitmapHolder bmp) {
        String key = null;
        synchronized (this) {
            for (java.util.Map.Entry<String, BitmapHolder> entry : map.entrySet()) {
                if (entry.getValue() == bmp) {
                    key = entry.getKey();
                    break;
                }
            }
        }
        return removeEntry(key, bmp);
    }

    /**
     * Replace decoded bitmap image.
     *
     * @param key the key
     * @param bmp target old bitmap holder. 
     * @param image new image.
     * @return true, if successfully replaced.
     */
    final synchronized boolean replaceImage(String key, BitmapHolder bmp, DecodedBitmap image) {
        if (!containsKey(key)) {
            // this value is already evicted.
            return false;
        }
        // Size is subtracted before and added after the swap, so the total follows the new image.
        // The trim afterwards may evict this or other entries.
        size -= sizeOf(key, bmp);
        boolean result = bmp.setImage(image);
        if (!result) {
            // holder is already released, destroy an image.
            if (bmp.isRecycleImage() && image != null) {
                // The holder rejected the image, so it is recycled here if the holder would have
                // owned it.
                image.recycle();
            }
            size += sizeOf(key, bmp);
            return false;
        }
        size += sizeOf(key, bmp);
        trimToSize(maxSize);
        return true;
    }
    
    /**
     * Sets the size of an image.
     *
     * @param key the key
     * @param bmp the bmp
     * @param w the width
     * @param h the height
     * @return true, if successful
     */
    final synchronized boolean setSize(String key, BitmapHolder bmp, int w, int h) {
        if (!containsKey(key)) {
            // this value is already evicted.
            return false;
        }
        size -= sizeOf(key, bmp);
        bmp.setSize(w, h);
        size += sizeOf(key, bmp);

        trimToSize(maxSize);
        return true;
    }
    
    /**
     * Load image.
     *
     * @param context the context
     * @param view the view
     * @param request the request
     * @param bitmapKey the bitmap key
     * @param loadData the load data
     * @param decodeOption the decode option
     * @param callback the callback
     * @return the image drawable
     * @throws Exception the exception
     */
    final synchronized ImageDrawable loadImage(Context context, ImageView view, DrawableFactory request, String bitmapKey, Object loadData,
                                    DecodeOptions decodeOption, LoadListener callback) throws Exception {
        BitmapHolder bmp = null;
        boolean isStartLoading = false;
        try {
            // If the lookup throws, a fresh uncached holder still backs a drawable, and the
            // failure is reported through the notifier.
            bmp = (BitmapHolder)get(bitmapKey);
            if (bmp == null) {
                bmp = new BitmapHolder(request, request.logging);
                put(bitmapKey, bmp);
                isStartLoading = true;
            }
        }
        catch (Exception e) {
            if (bmp == null) {
                bmp = new BitmapHolder(request, request.logging);
            }
            ImageDrawable drawable = request.requestFactory.createRequest(
                    context, bitmapKey, loadData, bmp, callback);
            drawable.setCacheKey(bitmapKey);
            if (view != null) {
                view.setImageDrawable(drawable);
                // API 11 未満用
                drawable.attachView(view);
            }
            // error処理
            request.notifier.onFailure(request, drawable, e, callback);
            return drawable;
        }
        
        ImageDrawable drawable = request.requestFactory.createRequest(
                context, bitmapKey, loadData, bmp, callback);
        drawable.setCacheKey(bitmapKey);
        
        if (view != null) {
            view.setImageDrawable(drawable);
            // API 11 未満用
            drawable.attachView(view);
        }
        
        DecodedBitmap bitmap = bmp.getImage();
        try {
        // A reused image does not count as loaded, so the drawable waits as pending.
        if (bitmap != null && !bitmap.isReused()) {
            // キャッシュ済みの画像が存在する場合
            request.notifier.onSuccess(request, drawable, callback);
        }
        else {
            request.notifier.registerRequest(request, bmp, drawable);
        }
        }
        finally {
            bmp.unlock();
        }
        
        // Only the call that created the holder starts a load. Later requests for the same key
        // share that holder and its load.
        if (isStartLoading) {
            // start loading
            request.loader.submit(context, bitmapKey, loadData, bmp, decodeOption, request.logging);
        }
        return drawable;
    }
    
}
