/*
 * Adapts a BitmapRequestFactory to BitmapLoader: both decode calls create a request for the key
 * and download it on the calling thread. While it runs, the request is recorded by key, so
 * cancelLoad, called from another thread, can call requestCancel on it. A key with nothing running
 * cancels nothing.
 */
package jp.quatenex.toybox.drawablefactory.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

import jp.quatenex.toybox.drawablefactory.BitmapLoader;
import jp.quatenex.toybox.drawablefactory.util.SizeResult;
import jp.quatenex.toybox.image.BitmapRequest;
import jp.quatenex.toybox.image.BitmapRequestFactory;

/**
 * Lets a DrawableFactory load through a BitmapRequestFactory (the downloader with its file
 * cache): each key is the image URL, and the request in flight for it can be cancelled.
 */
public class BitmapRequestWrapper<P> implements BitmapLoader {

    private final BitmapRequestFactory<P> factory;
    private final Map<String, BitmapRequest<P>> running = new HashMap<>();

    public BitmapRequestWrapper(BitmapRequestFactory<P> factory) {
        this.factory = factory;
    }

    @Override
    public SizeResult decodeBounds(Context context, String key, Object argument, BitmapFactory.Options options)
            throws Exception {
        // The request fills outWidth and outHeight on the caller's options, and inJustDecodeBounds
        // stays set on that object afterwards.
        options.inJustDecodeBounds = true;
        run(key, argument, options);
        return new SizeResult(options.outWidth, options.outHeight);
    }

    @Override
    public Bitmap decode(Context context, String key, Object argument, BitmapFactory.Options options,
            Rect outPadding) throws Exception {
        return run(key, argument, options);
    }

    @Override
    public void cancelLoad(Context context, String key, Object argument) {
        BitmapRequest<P> request;
        synchronized (running) {
            request = running.get(key);
        }
        if (request != null) {
            request.requestCancel();
        }
    }

    @SuppressWarnings("unchecked")
    private Bitmap run(String key, Object argument, BitmapFactory.Options options) throws Exception {
        BitmapRequest<P> request = factory.createRequest(key, (P) argument, options);
        synchronized (running) {
            // A second load of the same key replaces the entry, so cancelLoad reaches only the
            // latest request.
            running.put(key, request);
        }
        try {
            return request.download();
        } finally {
            synchronized (running) {
                // Removes only its own entry, so the first of two overlapping loads of one key
                // leaves the other's entry in place.
                if (running.get(key) == request) {
                    running.remove(key);
                }
            }
        }
    }
}
