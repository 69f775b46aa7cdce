/*
 * Hands out ImageDrawables for image keys and routes their decoding and notifications. With a
 * memory cache, loadInternal delegates to BitmapCache. Without one, it builds a fresh
 * BitmapHolder, registers the drawable with the LoadResultDispatcher and submits a decode to the
 * BitmapTaskManager. The task manager calls back into allowDecode, onDecoded and onError, which
 * update the cache or holder and tell the dispatcher which outcome to report.
 */
package jp.quatenex.toybox.drawablefactory;

import android.content.Context;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;

public class DrawableFactory {

	boolean logging;

	final BitmapTaskManager loader;
	final LoadResultDispatcher notifier;

	private final BitmapCache memoryCache;
	final RequestFactory requestFactory;

	/**
	 * Returns the smaller of maxPercent of the heap limit and memoryPercent of the heap not yet
	 * used. Example: with a 64 MB limit and 32 MB allocated of which 8 MB is free, 40 MB is
	 * unused. memoryPercent 0.25 then gives 10 MB and maxPercent 0.125 gives 8 MB, so 8 MB is
	 * returned.
	 */
	public static long computeCacheSize(float memoryPercent, float maxPercent) {

		Runtime rt = Runtime.getRuntime();
		long total = rt.totalMemory();
		long free = rt.freeMemory();
		long heap = rt.maxMemory();

		long maxSize = (long)(heap * maxPercent);
		long freeSize = (long)((heap - (total - free)) * memoryPercent);

		return maxSize < freeSize ? maxSize :  freeSize;
	}

	public static String keyOf(ImageDrawable drawable) {

		if (drawable == null) {
			return null;
		}

		return drawable.getCacheKey();
	}

	public ImageDrawable load(Context context, String url, LoadListener listener) {
		return loadInternal(context, null, url, null, null, listener);
	}

	/**
	 * Ignores null. Otherwise it releases the drawable and drops its cache entry if the holder
	 * still has no image. It unlocks the holder in either case.
	 */
	public void cancel(ImageDrawable drawable) {

		if (drawable == null) {
			return;
		}

		drawable.release();

		BitmapHolder holder = drawable.getBitmapHolder();
		if (holder.getImage() == null) {
			BitmapCache cache = memoryCache;
			if (cache != null) {
				cache.removeEntry(keyOf(drawable), holder);
			}
		}
		holder.unlock();
	}

	public void setListener(LoadListener listener) {
		notifier.setListener(listener);
	}

	/**
	 * Makes the drawable returned for each load; pass a subclass to the builder to return another
	 * ImageDrawable.
	 */
	public static class RequestFactory {
		public ImageDrawable createRequest(Context context, String key, Object value, BitmapHolder holder, LoadListener listener) {
			return new ImageDrawable(context.getResources(), holder, listener);
		}
	}

	protected DrawableFactory(BitmapLoader worker,
			boolean logging, BitmapCache memoryCache, ExecutorService executor,
			RequestFactory requestFactory) {

		this.memoryCache = memoryCache;
		this.logging = logging;
		this.loader = new BitmapTaskManager(this, worker, executor);
		this.notifier = new LoadResultDispatcher(this);

		if (requestFactory == null) {
			this.requestFactory = new RequestFactory();
		} else {
			this.requestFactory = requestFactory;
		}
	}

	protected DrawableFactory(DecoderLoader drawableLoader,
			boolean logging, BitmapCache memoryCache, ExecutorService executor,
			RequestFactory requestFactory) {

		this.memoryCache = memoryCache;
		this.logging = logging;
		this.loader = new BitmapTaskManager(this, drawableLoader, executor);
		this.notifier = new LoadResultDispatcher(this);

		if (requestFactory == null) {
			this.requestFactory = new RequestFactory();
		} else {
			this.requestFactory = requestFactory;
		}
	}

	BitmapCache getMemoryCache() {
		return memoryCache;
	}

	/**
	 * Synchronized on the factory, so concurrent loads are set up one at a time. On any exception,
	 * the listener's onFailed is called directly rather than through the dispatcher, with whatever
	 * drawable exists so far, possibly null.
	 */
	private synchronized ImageDrawable loadInternal(Context context, ImageView imageView,
			String key, Object value, DecodeOptions options, LoadListener listener) {

		ImageDrawable drawable = null;

		try {
			if (memoryCache == null) {

				BitmapHolder holder = new BitmapHolder(this, logging);
				drawable = requestFactory.createRequest(context, key, value, holder, listener);
				drawable.setCacheKey(key);

				if (imageView != null) {
					imageView.setImageDrawable(drawable);
					drawable.attachView(imageView);
				}

				DecodedBitmap image = holder.getImage();
				try {
				// With no image, or a reused one, the drawable is registered to hear when the
				// decode finishes; otherwise success is reported at once as instant.
				if (image != null && !image.isReused()) {
					notifier.onSuccess(this, drawable, listener);
				} else {
					notifier.registerRequest(this, holder, drawable);
				}
				} finally {
					holder.unlock();
				}
				loader.submit(context, key, value, holder, options, logging);

			} else {

				drawable = memoryCache.loadImage(context,
						imageView, this, key, value, options, listener);
			}

		} catch (Exception e) {

			if (imageView != null) {
				imageView.setImageDrawable(drawable);
				if (drawable != null) {
					drawable.attachView(imageView);
				}
			}

			if (listener != null) {
				listener.onFailed(this, drawable, e);
			}
		}

		return drawable;
	}

	/**
	 * Without a cache every size is allowed; with one, the cache's setSize decides.
	 */
	boolean allowDecode(String key, BitmapHolder holder, int width, int height) {
		if (memoryCache != null) {
			return memoryCache.setSize(key, holder, width, height);
		}
		return true;
	}

	void onDecoded(String key, BitmapHolder holder, DecodedBitmap image) {

		if (memoryCache != null) {

			// false means the image was not stored. An evicted holder is then reported as an
			// empty-result error, any other holder as a release.
			if (!memoryCache.replaceImage(key, holder, image)) {

				if (!holder.isEvicted()) {
					notifier.onRelease(this, holder);
				} else {
					// Report an empty result as an error.
					notifier.onEmptyResult(this, holder);
				}

				return;
			}
		} else {

			if (!holder.setImage(image)) {

				if (holder.isRecycleImage() && image != null) {
					image.recycle();
				}

				if (!holder.isEvicted()) {
					notifier.onRelease(this, holder);
				} else {
					// Report an empty result as an error.
					notifier.onEmptyResult(this, holder);
				}

				return;
			}
		}

		// Reaching here means the image was stored; the dispatcher's CancelNotifier reports it to
		// waiting drawables as a non-instant success.
		notifier.onCancelled(this, holder);
	}

	void onError(BitmapHolder holder, Exception error) {

		if (memoryCache != null) {
			memoryCache.removeEntry(holder);
		}

		notifier.onError(this, holder, error);
	}

	/**
	 * If a task for the holder was found and cancelled, pending selects an empty-result error over
	 * a release. With no task, the outcome is always an empty-result error.
	 */
	void finishCancel(BitmapHolder holder, boolean pending) {

		if (loader.cancel(holder)) {
			if (pending) {
				notifier.onEmptyResult(this, holder);
			} else {
				notifier.onRelease(this, holder);
			}
		} else {
			notifier.onEmptyResult(this, holder);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// When the factory is collected, cancels every task, clears their cache entries and shuts
		// down the executor.
		loader.cancelAll();
		super.finalize();
	}

	public static class Builder extends BaseBuilder<DrawableFactory> {

		public Builder(Context context, BitmapLoader decoder) {
			super(decoder);
		}

		@Override
		DrawableFactory createFor(BitmapLoader decoder) {
			return new DrawableFactory(decoder,
					loggable, memoryCache, executor, requestFactory);
		}

		@Override
		DrawableFactory createFor(DecoderLoader decoder) {
			return new DrawableFactory(decoder,
					loggable, memoryCache, executor, requestFactory);
		}
	}
}
