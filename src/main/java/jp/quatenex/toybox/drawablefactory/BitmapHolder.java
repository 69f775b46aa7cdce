package jp.quatenex.toybox.drawablefactory;

import android.os.Build;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A utility class for receiving direct bitmap object managed by LRU cache.
 */
public class BitmapHolder {
    /** The bmp rc. */
    private volatile int refCount;
    
    /** The reference for manager for this image. */
    private DrawableFactory owner;
    
    /** The width. */
    private int width;
    
    /** The height. */
    private int height;
    
    /** The bmp. */
    private DecodedBitmap image;
    
    /** The recycle image. */
    private boolean recycleImage = true;
    
    /** The lock. */
    private final ReentrantLock lock = new ReentrantLock();
    
    /**
     * Return byte counts of give image. 
     *
     * @param image The target image. Could not be a null. 
     * @return the byte count
     */
    public static long estimateByteCount(DecodedBitmap image) {
        // getByteCount is used only above API 11. Older levels compute rowBytes × height instead.
        long size = (Build.VERSION.SDK_INT <= 11) ? image.getRowBytes() * image.getHeight() : image.getByteCount();
        
        // if bytecount is below 0, set it to zero.
        return size < 0 ? 0 : size;
    }
    
    /**
     * Instantiates a new bitmap holder. use setImage to input content.
     */
    public BitmapHolder() {
        owner = null;
        recycleImage = true;
    }

    /**
     * Gets the image. use unlock() method after operation finished. 
     *
     * @return the image
     */
    public DecodedBitmap getImage() {
        // The lock is held on return even when null is returned, so every call needs a matching
        // unlock().
        lock.lock();
        return image != null && !image.isRecycled() ? image : null;
    }
    
    /**
     * Unlocks the lock.
     */
    public void unlock() {
        lock.unlock();
    }
    
    /**
     * Acquire.
     */
    public void acquire() {
        lock.lock();
        try {
            // A negative count means destroyed (-1) or evicted (-2), and a holder in that state
            // cannot be acquired again.
            if (refCount < 0) {
                throw new IllegalStateException("Alread released BitmapHolder.");
            }
            refCount++;
        }
        finally {
            lock.unlock();
        }
    }
    
    /**
     * Gets the reference counter.
     * 
     * DO NOT USE THIS IN NORMAL CASE.
     *
     * @return the ref count
     */
    public int getRefCount() {
        return refCount;
    }
    
    /**
     * Release reference. When the count drops to zero, the image is
     * destroyed unless this holder has an owner factory.
     */
    public void release() {
        lock.lock();
        try {
            // Releasing at zero or below does nothing, so extra releases are harmless.
            if (refCount <= 0) {
                return;
            }
            refCount--;
            if (refCount < 1) {
                // if this holder has an owner factory, refCount would be set to
                // one to prevent recycled. 
                if (owner != null) {
                    // A factory-owned holder keeps the cache's single reference, and only the
                    // cache's eviction frees it.
                    refCount = 1;
                }
                else {
                    destroy();
                }
            }
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Destroy stored bitmaps.
     */
    public void destroy() {
        lock.lock();
        try {
            // The image is recycled only when this holder owns it (recycleImage).
            if (recycleImage && image != null && !image.isRecycled()) {
                image.recycle();
            }
            refCount = -1;
            image = null;
        }
        finally {
            lock.unlock();
        }
    }
    
    /**
     * Sets the new decoded bitmap.
     *
     * @param bmp the new image.
     *
     * @return true, if successful
     */
    public boolean setImage(DecodedBitmap bmp) {
        lock.lock();
        try {
            // Once destroyed or evicted, the holder refuses new images and the caller keeps
            // ownership of bmp.
            if (refCount < 0) {
                // can't edit
                image = null;
                return false;
            }
            image = bmp;
        }
        finally {
            lock.unlock();
        }
        return true;
    }
    
    /**
     * Gets the manager.
     *
     * @return the manager
     */
    public DrawableFactory getOwner() {
        return owner;
    }
    
    /**
     * Instantiates a new bitmap holder.
     *
     * @param owner the factory which manages this holder.
     * @param recycleImage true if recycle image is needed.
     */
    BitmapHolder(DrawableFactory owner, boolean recycleImage) {
        this.owner = owner;
        this.recycleImage = recycleImage;
    }
    
    /**
     * Evict.
     *
     * @param isNotify the notify
     * @param evicted true if evicted.
     */
    void evict(boolean isNotify, boolean evicted) {
        lock.lock();
        try {
            if (isNotify && owner != null) {
                // 先にfactoryに通知する。
                owner.finishCancel(this, evicted);
            }
            if (recycleImage && image != null && !image.isRecycled()) {
                image.recycle();
            }
            // -2 marks removal by LRU eviction and -1 any other removal. isEvicted tests for -2.
            if (evicted) {
                refCount = -2;
            }
            else {
                refCount = -1;
            }
            image = null;
        }
        finally {
            lock.unlock();
        }
    }
    
    /**
     * Sets the size.
     *
     * @param w the width
     * @param h the height
     */
    void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }
    
    /**
     * Gets the byte count of bitmap
     *
     * @return the byte count
     */
    long getByteCount() {
        if (image != null) {
            if(image.isReused()) {
                // A reused image is sized from setSize as width × height × 3 bytes, e.g. 100×50
                // gives 15000, computed in int.
                if ((width > 0 && height > 0) || image.isRecycled()) {
                    return width * height * 3;
                }
                
                // 不正な幅の場合ライブラリに問い合わせ
                return estimateByteCount(image);
            }
            else {
                if(image.isRecycled()) {
                    // A cached, non-reused image must not be recycled outside the factory, since
                    // its size could no longer be measured.
                    throw new IllegalStateException(this.getClass().getName() + "ABitmap has been recycled. Remove recycle logic on out of DrawableFactory.");
                }
                return estimateByteCount(image);
            }
        }
        // With no image, the estimate uses the setSize dimensions and is 0 until they are set.
        return width * height * 3;
    }
    
    /**
     * Checks if is the recycle image flag.
     *
     * @return true, if is the recycle image flag.
     */
    boolean isRecycleImage() {
        return recycleImage; 
    }
    
    /**
     * Checks if it is evicted holder.
     *
     * @return true, if is evicted holder.
     */
    boolean isEvicted() {
        return refCount == -2;
    }
    
}
