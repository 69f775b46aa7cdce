/*
 * Builds the DrawableFactory used for ad images. It combines a bitmap loader shared by every
 * factory built here, a memory cache sized by the library's helper, a dedicated thread pool, and a
 * request factory that picks RoundedImageDrawable or RoundedShaderDrawable from the extra object
 * passed with each request. The factory-level listener has empty callbacks.
 */
package com.linecorp.advertise.family.sdkentry.drawable;

import android.content.Context;
import android.graphics.Bitmap;

import jp.quatenex.toybox.drawablefactory.BitmapCache;
import jp.quatenex.toybox.drawablefactory.BitmapHolder;
import jp.quatenex.toybox.drawablefactory.DrawableFactory;
import jp.quatenex.toybox.drawablefactory.ImageDrawable;
import jp.quatenex.toybox.drawablefactory.LoadListener;
import jp.quatenex.toybox.drawablefactory.support.BitmapRequestWrapper;
import jp.quatenex.toybox.drawablefactory.support.ThreadPool;
import jp.quatenex.toybox.image.BitmapRequestFactory;
import jp.quatenex.toybox.image.bitmap.BitmapLoader;

public class DrawableFactoryProvider {

    /**
     * Static, so every factory made by createDrawableFactory wraps this same loader.
     */
    static BitmapRequestFactory<Bitmap> bitmapRequestFactory = new BitmapLoader<Bitmap>("com.linecorp.advertise");

    /**
     * extra selects the drawable: a CornerPosition gives RoundedImageDrawable, a ClipMode gives
     * RoundedShaderDrawable, and anything else uses the library default.
     */
    static class ShapeDrawableFactory extends DrawableFactory.RequestFactory {
        @Override
        public ImageDrawable createRequest(Context context, String message, Object extra, BitmapHolder request, LoadListener listener) {
            ImageDrawable drawable;
            // A null or unrelated extra fails both instanceof checks and falls through to the
            // library's default drawable.
            if (extra instanceof RoundedImageDrawable.CornerPosition) {
                // The corner position is set after construction, and the drawable draws as FILL
                // until then.
                drawable = new RoundedImageDrawable(context.getResources(), request, listener);
                ((RoundedImageDrawable) drawable).setCornerPosition((RoundedImageDrawable.CornerPosition) extra);
                return drawable;
            }
            if (extra instanceof RoundedShaderDrawable.ClipMode) {
                drawable = new RoundedShaderDrawable(context.getResources(), request, listener);
                ((RoundedShaderDrawable) drawable).setClipMode((RoundedShaderDrawable.ClipMode) extra);
                return drawable;
            }
            return super.createRequest(context, message, extra, request, listener);
        }
    }

    /**
     * Each call builds a separate factory with its own cache and thread pool.
     * DrawableFactoryHolder.init keeps the one that is used.
     */
    public static DrawableFactory createDrawableFactory(Context context) {
        long cacheSize = DrawableFactory.computeCacheSize(0.5f, 0.15f);
        BitmapCache cache = new BitmapCache(cacheSize, 0.33f);
        ThreadPool pool = new ThreadPool("drawable-factory", 3, true);

        BitmapRequestWrapper<Bitmap> loader = new BitmapRequestWrapper<Bitmap>(bitmapRequestFactory);

        DrawableFactory.Builder builder = new DrawableFactory.Builder(context, loader);
        builder.setMemoryCache(cache);
        builder.setExecutor(pool);
        builder.setLoggable(true);
        // Installs ShapeDrawableFactory so that each request's extra object decides the drawable
        // class.
        builder.setRequestFactory(new ShapeDrawableFactory());
        DrawableFactory factory = builder.build();
        // Factory-wide listener with empty callbacks. Per-drawable listeners reach createRequest
        // separately.
        factory.setListener(new LoadListener() {

            @Override
            public void onStarted(DrawableFactory factory, ImageDrawable drawable) {
            }

            @Override
            public void onFailed(DrawableFactory factory, ImageDrawable drawable, Exception exception) {
            }
            @Override
            public void onReleased(DrawableFactory factory, ImageDrawable drawable) {
            }
            @Override
            public void onSucceeded(DrawableFactory factory, ImageDrawable drawable, boolean fromCache) {
            }
        });
        return factory;
    }
}
