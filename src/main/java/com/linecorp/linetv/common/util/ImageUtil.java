/*
 * Builds typed image URLs and loads them into ImageViews through Glide request builders. Most
 * loaders pass the source through getImageUrl, which appends a "?type=" value chosen by ImageType
 * and the WebP setting in ApiEndpoints. They then set caching from noCache, start the request, and
 * record the source-to-request URL pair in LineTvApplication.cacheMap. When a Palette listener is
 * given, loadPalette answers from the shared static paletteCache or runs a second load to extract
 * one. The Context-taking methods give Glide the caller's context, while the BitmapCallback
 * loaders use the application context and hand results to a callback.
 */
package com.linecorp.linetv.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.config.ApiEndpoints;

import java.util.HashMap;
import java.util.Map;

public class ImageUtil {

    /**
     * Palettes keyed by request URL, the string getImageUrl returned, so one source at two
     * ImageTypes gets two entries. It is filled only by loadPalette and nothing here removes
     * entries, so it grows with each distinct URL.
     */
    private final static Map<String, Palette> paletteCache = new HashMap<>();

    /**
     * Picks the suffix getImageUrl appends: NORMAL leaves the URL as given, VHALF has no WebP
     * variant, and STATION also depends on whether the device is a tablet.
     */
    public enum ImageType {
        NORMAL, QUARTER, HALF, VHALF, FULL, STATION, BLUR
    }


    public static void displayImage(final Context context, final String url, final ImageView iv, final int width, final int height, final ImageType imageType, final boolean noCache) {
        displayImageFull(context,url,iv,width, height,imageType, noCache,R.anim.fade_in,null);
    }

    public static void displayImageWithCallback(final Context context, final String url, final ImageView iv, final int width, final int height, final ImageType imageType, final boolean noCache, final Palette.PaletteAsyncListener cb) {
        displayImageFull(context,url,iv,width, height,imageType, noCache,R.anim.fade_in,cb);
    }

    /**
     * Glide.clear cancels any pending request on the view first, so a load that finishes later
     * can't overwrite the resource set here.
     */
    public static void displayResource(ImageView imageView,int resource) {
        if(imageView != null) {
            com.bumptech.glide.Glide.clear(imageView);
            imageView.setImageResource(resource);
        }
    }

    public static void displayImageWithAnim(final Context context, final String url, final ImageView iv, final int width, final int height, final ImageType imageType, final boolean noCache, final int animId) {
        displayImageFull(context,url,iv,width, height,imageType, noCache,animId,null);
    }

    /**
     * Shared body of displayImage, displayImageWithCallback and displayImageWithAnim. A null iv
     * returns at once and nothing is requested.
     */
    public static void displayImageFull(final Context context, final String url, final ImageView iv, final int width, final int height, final ImageType imageType, final boolean noCache, final int animId, final Palette.PaletteAsyncListener cb){
        if(iv == null) {
            return;
        }
        try {
            final String requestUrl = ImageUtil.getImageUrl(url, imageType);
            // Glide.with throws IllegalArgumentException for an Activity that has been destroyed;
            // the catch below logs it, leaves iv untouched and skips the cacheMap entry.
            com.bumptech.glide.DrawableTypeRequest<String> dc = com.bumptech.glide.Glide.with(context).load(requestUrl);

            // Both sizes must be positive to override; e.g. 320 by 0 leaves the size to be worked
            // out from the ImageView.
            if (width > 0 && height > 0) {
                dc.override(width, height);
            }

            // noCache true keeps the original download on disk (SOURCE) and, through
            // skipMemoryCache(false), allows the memory cache. false turns off disk caching (NONE)
            // and, through skipMemoryCache(true), the memory cache.
            if (noCache) {
                dc.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            } else {
                dc.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
            }
            dc.skipMemoryCache(!noCache);
            // Must run before into(), which starts the request; with a cached palette, cb fires
            // right here, before the image has loaded.
            if (cb != null) {
                loadPalette(context, requestUrl, dc, cb);
            }
            dc.animate(animId);
            dc.asBitmap();
            dc.into(iv);

            // Recorded as soon as the request is started, whether or not the load later succeeds.
            LineTvApplication.cacheMap.put(url, requestUrl);

        } catch (IllegalArgumentException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            LineLog.error("ImageUtil", "displayImage() context : " + context + " / exception : " + e.getMessage() , e);
        }
    }

    /**
     * The list items' form: a placeholder and an error image by resource id (0 for none), then the
     * same request as displayImageFull.
     */
    public static void loadImage(final Context context, final String url, final ImageView iv, final int placeholderResId, final int errorResId, final ImageType imageType, final boolean noCache) {
        loadImage(context, url, iv, placeholderResId, errorResId, imageType, noCache, null);
    }

    /**
     * Unlike displayImageFull, this sets no size override or animation. It attaches a placeholder
     * or error image only when its id isn't 0, and caching follows the same noCache rule.
     */
    public static void loadImage(final Context context, final String url, final ImageView iv, final int placeholderResId, final int errorResId, final ImageType imageType, final boolean noCache, final Palette.PaletteAsyncListener cb) {
        if (iv == null) {
            return;
        }
        try {
            final String requestUrl = ImageUtil.getImageUrl(url, imageType);
            com.bumptech.glide.DrawableTypeRequest<String> dc = com.bumptech.glide.Glide.with(context).load(requestUrl);
            if (placeholderResId != 0) {
                dc.placeholder(placeholderResId);
            }
            if (errorResId != 0) {
                dc.error(errorResId);
            }
            dc.diskCacheStrategy(noCache ? com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE : com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
            dc.skipMemoryCache(!noCache);
            if (cb != null) {
                loadPalette(context, requestUrl, dc, cb);
            }
            dc.into(iv);
            LineTvApplication.cacheMap.put(url, requestUrl);
        } catch (IllegalArgumentException e) {
            // Only Glide's IllegalArgumentException is caught; iv is then left showing whatever it
            // had.
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    public static void displayDrawable(final Context context, final String url, final ImageView iv, final Drawable drawable, final ImageType imageType, final boolean noCache) {
        displayDrawable(context, url, iv, drawable, imageType, noCache, null);
    }

    /**
     * No size override, animation or error image is set; a non-null drawable is shown until the
     * load completes.
     */
    public static void displayDrawable(final Context context, final String url, final ImageView iv, final Drawable drawable, final ImageType imageType, final boolean noCache, final Palette.PaletteAsyncListener cb) {
        if(iv == null) {
            return;
        }

        try {

            final String reqUrl = ImageUtil.getImageUrl(url, imageType);
            com.bumptech.glide.DrawableTypeRequest<String> dc = com.bumptech.glide.Glide.with(context).load(reqUrl);

            if (drawable != null) {
                dc.placeholder(drawable);
            }

            if (noCache) {
                dc.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            } else {
                dc.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
            }
            dc.skipMemoryCache(!noCache);
            if (cb != null) {
                loadPalette(context, reqUrl, dc, cb);
            }

            dc.asBitmap();
            dc.into(iv);

            LineTvApplication.cacheMap.put(url, reqUrl);

        } catch (IllegalArgumentException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            LineLog.error("ImageUtil", "displayImage() context " + context + " exception" + e.getMessage(),null);
        }

    }

    /**
     * Delivers a Palette for url to cb. A cached Palette is delivered synchronously, and then no
     * listener is attached to dc. Otherwise the request listener set here receives dc's result.
     */
    private static void loadPalette(final Context context, final String url, final com.bumptech.glide.DrawableTypeRequest<String> dc, final Palette.PaletteAsyncListener cb) {

        if (paletteCache.containsKey(url)) {
            cb.onGenerated(paletteCache.get(url));
            return;
        }

        dc.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Only a GlideBitmapDrawable yields a palette; any other drawable leaves cb
                // uncalled.
                if (resource instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) {
                    // A second load of the same URL into a SimpleTarget supplies the bitmap. It is
                    // read from disk when the first request cached its source (noCache true), and
                    // downloaded again otherwise.
                    com.bumptech.glide.Glide.with(context).load(url).dontAnimate()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                            final Bitmap bitmap = ((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) resource).getBitmap();
                            if (bitmap != null) {
                                // Palette generation runs asynchronously. The result is cached
                                // under url before cb sees it, so a later request for the same URL
                                // is answered from paletteCache; a null bitmap leaves cb uncalled.
                                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(final Palette palette) {
                                        paletteCache.put(url, palette);
                                        cb.onGenerated(palette);
                                    }
                                });
                            }
                        }
                    });
                }

                // false lets Glide go on and put the resource into the view while the palette work
                // runs separately.
                return false;
            }

            @Override
            public boolean onException(Exception e, String url, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                // On failure no palette is produced and cb is never called.
                return false;
            }
        });
    }

    /**
     * Drops Glide's in-memory cache; Glide requires this call on the main thread.
     */
    public static void clearMemoryCache(Context context) {
        com.bumptech.glide.Glide.get(context).clearMemory();
    }

    public static void clearDiskCache(Context context) {
        // Glide clears its disk cache only off the main thread.
        final com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(context);
        // Returns before the clearing finishes. Only clearDiskCache itself runs on the pool; the
        // Glide instance is fetched on the caller's thread.
        android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        });
    }

    // 뷰 background 이미지용
    public static void displayImageWithFallback(final Context context, final String bgImage, final ImageView iv, final int width, final int height, final int backgroundResource, final ImageType imageType, final boolean noCache) {
        // With no image the method returns before any request, so iv keeps its current image and
        // background.
        if(iv == null || TextUtils.isEmpty(bgImage)) {
            return;
        }
        final String url = ImageUtil.getImageUrl(bgImage, imageType);
        com.bumptech.glide.DrawableTypeRequest<String> dc = com.bumptech.glide.Glide.with(context).load(url);

        if (width > 0 && height > 0) {
            dc.override(width, height);
        }

        if (noCache) {
            dc.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        } else {
            dc.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        }
        dc.skipMemoryCache(!noCache);
        dc.animate(R.anim.image_fade_in);

        final ImageView finalView = iv;
        // The listener and the custom target together replace Glide's default handling: a success
        // puts the bitmap into iv's background, not its image.
        dc.asBitmap().listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                // With an exception this returns true, so Glide applies no failure handling of its
                // own to the target. A null exception falls through with false.
                if(e != null && iv != null) {
                    if (height > 0)  {
                        iv.setImageDrawable(null);
                        iv.setBackground(null);
                        iv.setBackgroundResource(height);
                    }
                    return true;
                }
                return false;
            }
            @Override
            public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // false passes the bitmap on to setResource below.
                return false;
            }
        }).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(iv) {
            @Override
            protected void setResource(Bitmap resource) {
                // Wraps the bitmap in an anti-aliased RoundedBitmapDrawable. The image resource,
                // drawable and old background are cleared first, so only the new background shows.
                final androidx.core.graphics.drawable.RoundedBitmapDrawable rsBitmap = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                rsBitmap.setAntiAlias(true);
                finalView.setImageResource(0);
                finalView.setImageDrawable(null);
                finalView.setBackground(null);
                finalView.setBackground(rsBitmap);
                // Unlike the other view loaders, cacheMap is updated only after a bitmap has
                // arrived.
                LineTvApplication.cacheMap.put(bgImage, url);
            }
        });
    }

    /**
     * Receives the loaded Bitmap, or null when one of the loaders below fails with a non-null
     * exception.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }


    /**
     * Loads through the application context, so the request isn't bound to any Activity, and
     * results go to callback rather than to a view.
     */
    public static void loadPushThumbnail(final String url, final BitmapCallback callback, final ImageType imageType) {


        // Asks for the image at its original size (Glide's SIZE_ORIGINAL is Integer.MIN_VALUE).
        // Its onResourceReady is empty because, with a callback, the listener returns true and
        // Glide never calls it.
        com.bumptech.glide.request.target.SimpleTarget<Bitmap> target = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE,Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> cb) {
            }
        };


        final String requestUrl = ImageUtil.getImageUrl(url, imageType);
        com.bumptech.glide.Glide.with(LineTvApplication.getAppContext()).load(requestUrl).asBitmap().dontAnimate().placeholder(R.drawable.icon_linetv).listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String s, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b) {

                // A failure with a callback gives it null, logs the device model and the request
                // URL, and returns true; if that logging throws, false is returned instead.
                if( callback != null && e  != null) {
                    callback.onBitmapLoaded(null);
                    try {
                        LineLog.error("[PUSH_THUMB_FIAL_URL]","\n Model : " + Build.MODEL + "\n requestUrl : " + ImageUtil.getImageUrl(url, imageType) , e);
                        return true;
                    } catch(Exception ex) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, ex);
                        return false;
                    }
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, String s, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b, boolean b1) {
                // With a callback the bitmap goes there and true skips the empty target. Without
                // one the bitmap goes nowhere and cacheMap isn't updated.
                if(callback != null) {
                    LineTvApplication.cacheMap.put(url, requestUrl);
                    callback.onBitmapLoaded(bitmap);
                    return true;
                }
                return false;
            }
        }).into(target);

    }

    /**
     * When a callback is given, returning true after calling it means Glide doesn't set the bitmap
     * on imageView, so the view keeps the placeholder unless the callback sets the bitmap. With a
     * null callback the listener returns false and Glide fills imageView itself. No cacheMap entry
     * is made here.
     */
    public static void loadBitmap(final String url, final ImageView imageView,final ImageType imageType, final BitmapCallback callback) {
        com.bumptech.glide.Glide.with(LineTvApplication.getAppContext()).load(ImageUtil.getImageUrl(url, imageType)).asBitmap().placeholder(R.drawable.no_image_background)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
            .listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String s, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b) {
                    if( callback != null && e  != null) {
                        callback.onBitmapLoaded(null);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, String s, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b, boolean b1) {
                    if( callback != null) {
                        callback.onBitmapLoaded(bitmap);
                        return true;
                    }
                    return false;
                }
            }).into(imageView);

    }

    /** The callback form of displayImage: loadBitmap (the player's thumbnail calls it by this name). */
    public static void displayImage(final String url, final ImageView imageView, final ImageType imageType, final BitmapCallback callback) {
        loadBitmap(url, imageView, imageType, callback);
    }

    /**
     * Same flow as loadBitmap, but with a caller-chosen placeholder and the URL left unchanged
     * (NORMAL).
     */
    public static void loadImageWithPlaceholder(final String url, final int placeholderResourceId, final ImageView imageView, final BitmapCallback callback) {
        com.bumptech.glide.Glide.with(LineTvApplication.getAppContext()).load(ImageUtil.getImageUrl(url, ImageType.NORMAL)).asBitmap().placeholder(placeholderResourceId)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String s, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b) {
                        if( callback != null && e  != null) {
                            callback.onBitmapLoaded(null);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, String s, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b, boolean b1) {
                        if( callback != null) {
                            callback.onBitmapLoaded(bitmap);
                            return true;
                        }
                        return false;
                    }
                }).into(imageView);

    }

    /**
     * Returns null for a null or empty src; otherwise NORMAL returns src unchanged. Every other
     * type appends "?type=" plus a value read from ApiEndpoints at call time; e.g. HALF with WebP
     * on yields src + "?type=" + getHalfWebpImageType(). type must be non-null for a non-empty
     * src, since switching on a null enum throws NullPointerException. src should carry no query
     * of its own, because the suffix is appended as is.
     */
    public static String getImageUrl(final String src, final ImageType type) {
        if(TextUtils.isEmpty(src)) {
            return null;
        }
        String url = null;
        boolean isUseWebP = ApiEndpoints.INSTANCE.isUseWebP();

        switch (type) {
            case NORMAL:
                url = src;
                break;
            case QUARTER:
                url = src + "?type=";
                if (isUseWebP) {
                    url += ApiEndpoints.INSTANCE.getQuarterWebpImageType();
                } else {
                    url += ApiEndpoints.INSTANCE.getQuarterImageType();
                }
                break;
            case HALF:
                url = src + "?type=";
                if (isUseWebP) {
                    url += ApiEndpoints.INSTANCE.getHalfWebpImageType();
                } else {
                    url += ApiEndpoints.INSTANCE.getHalfImageType();
                }
                break;
            // VHALF ignores the WebP setting.
            case VHALF:
                url = src + "?type=";
                url += ApiEndpoints.INSTANCE.getVHalfImageType();
                break;
            case FULL:
                url = src + "?type=";
                if (isUseWebP) {
                    url += ApiEndpoints.INSTANCE.getFullWebpImageType();
                } else {
                    url += ApiEndpoints.INSTANCE.getFullImageType();
                }
                break;
            case BLUR:
                url = src + "?type=";
                if (isUseWebP) {
                    url += ApiEndpoints.INSTANCE.getBlurWebpImageType();
                } else {
                    url += ApiEndpoints.INSTANCE.getBlurImageType();
                }
                break;
            case STATION:
                url = src + "?type=";

                // Tablets use their own station values, and each is again split by the WebP
                // setting.
                if(ScreenUtils.getTablet()) {
                    if(isUseWebP) {
                        url += ApiEndpoints.INSTANCE.getTabletStationWebpImageType();
                    }
                    else {
                        url += ApiEndpoints.INSTANCE.getTabletStationImageType();
                    }
                } else {
                    if(isUseWebP) {
                        url += ApiEndpoints.INSTANCE.getStationWebpImageType();
                    }
                    else {
                        url += ApiEndpoints.INSTANCE.getStationImageType();
                    }
                }

                break;
        }
        return url;
    }
}
