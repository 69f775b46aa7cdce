/*
 * Runs image decodes on a worker executor and hands each outcome back to the DrawableFactory on
 * the main looper. submit makes one LoadTask per BitmapHolder and keeps it in tasks, so a request
 * for a holder that already has a task is ignored. A task measures the image bounds when the
 * factory has a memory cache and decodes through whichever loader was given. It then posts a
 * runnable that drops the task from the map and calls onDecoded or onError. Cancellation works
 * through a per-task cancelled flag that each stage checks.
 */
package jp.quatenex.toybox.drawablefactory;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import jp.quatenex.toybox.drawablefactory.util.SizeResult;

public class BitmapTaskManager {

	/**
	 * Each worker reads these at the start of loadBitmap. paused makes it wait on its own Thread
	 * object until notified, and a positive delayMillis makes it sleep that long first.
	 */
	protected boolean paused = false;
	protected long delayMillis = 0L;
	protected LinkedHashMap<BitmapHolder, LoadTask> tasks = new LinkedHashMap<BitmapHolder, LoadTask>();
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected final DrawableFactory factory;
	protected final BitmapLoader bitmapLoader;
	protected final DecoderLoader decoderLoader;
	private final ExecutorService executor;

	BitmapTaskManager(DrawableFactory factory, BitmapLoader bitmapLoader, ExecutorService executor) {
		this.factory = factory;
		this.bitmapLoader = bitmapLoader;
		this.decoderLoader = null;
		this.executor = executor;
	}

	BitmapTaskManager(DrawableFactory factory, DecoderLoader decoderLoader, ExecutorService executor) {
		this.factory = factory;
		this.bitmapLoader = null;
		this.decoderLoader = decoderLoader;
		this.executor = executor;
	}

	/**
	 * One decode for one holder. Its monitor guards cancelled, so between cancel and the
	 * main-thread delivery, only the one that sets the flag first acts.
	 */
	private class LoadTask implements Callable<Void> {

		protected BitmapHolder request;
		protected boolean cancelled = false;

		private boolean cacheResult;
		private String key;
		private Context context;
		private Object argument;
		private DecodeOptions options;

		protected DecodedBitmap result;

		protected Exception error;

		private Future<Void> future;
		private Thread workerThread;

		@Override
		public Void call() throws Exception {
			return loadBitmap();
		}

		public LoadTask(Context context, String key, Object argument,
				BitmapHolder request, DecodeOptions options, boolean result) {
			this.context = context;
			this.key = key;
			this.argument = argument;
			this.request = request;
			this.cacheResult = result;

			if (options == null) {
				this.options = new DecodeOptions();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) { //10
					this.options.preferredConfig = PixelFormat.RGB_565;
				}
			} else {
				this.options = options;
			}

			// A caller's options object is changed in place. reuseDecoder follows the same flag
			// that lets recycleResult recycle the image.
			this.options.reuseDecoder = this.cacheResult;
		}

		public synchronized void setFuture(Future<Void> future) {
			this.future = future;
		}

		/**
		 * Does nothing on a second call, or after delivery has set cancelled. future.cancel(false)
		 * does not interrupt a running worker, so a decode already in progress is stopped by the
		 * loader's cancelLoad, by cancelDecoding and by the cancelled checks in loadBitmap.
		 */
		public synchronized void cancel(boolean unsetCache) {

			if (cancelled) {
				return;
			}
			cancelled = true;

			if (bitmapLoader != null) {
				bitmapLoader.cancelLoad(context, key, argument);
			} else {
				decoderLoader.cancelLoad(context, key, argument);
			}

			if (future != null) {
				future.cancel(false);
			}

			recycleResult();
			options.cancelDecoding();

			// Within this manager, only cancelAll passes true; a single cancel keeps the holder's
			// cache entry.
			if (unsetCache) {
				BitmapCache cache = factory.getMemoryCache();
				if (cache != null) {
					cache.removeEntry(request);
				}
			}
		}

		/**
		 * Exceptions from any stage, including a null decode result, are stored in error rather
		 * than thrown. The Future therefore completes normally, and the failure reaches onError
		 * through the posted runnable.
		 */
		public Void loadBitmap() throws Exception {

			workerThread = Thread.currentThread();

			if (result == null) {

				try {
					synchronized (workerThread) {
						// If user set to pause,
						if (paused) {
							// Wait until request resume.
							workerThread.wait();
						}
					}

					if (delayMillis > 0) {
						Thread.sleep(delayMillis);
					}

					SizeResult resultSize = null;
					// Bounds are measured only when a memory cache exists, since allowDecode hands
					// the width and height to that cache's setSize.
					if (factory.getMemoryCache() != null) {
						// Get image size without decoding.
						options.justDecodeBounds = true;
						if (cancelled) {
							recycleResult();
							return null;
						}

						if (bitmapLoader != null) {
							resultSize = bitmapLoader.decodeBounds(context, key, argument,
									DecodeOptions.toBitmapOptions(options));
							options.readOutputs();
						} else {
							resultSize = decoderLoader.decodeBounds(context, key, argument, options);
						}
					}

					// If newly decoded bitmap is not needed,
					if (resultSize != null && !factory.allowDecode(key, request, resultSize.width, resultSize.height)) {
						if (Thread.interrupted()) { //If thread is interrupted, stop to run.
							return null;
						}
					}

					if (cancelled) {
						recycleResult();
						return null;
					}

					options.justDecodeBounds = false;
					if (bitmapLoader != null) {
						result = DecodedBitmap.fromBitmap(bitmapLoader.decode(context, key, argument,
								DecodeOptions.toBitmapOptions(options), null));
					} else {
						result = decoderLoader.decode(context, key, argument, options);
					}

					if (result == null) {
						throw new Exception("Returned bitmap is null. KEY: " + key);
					}
				} catch (Exception e) {
					this.error = e;
				}
			}

			if (cancelled) {
				recycleResult();
				return null;
			}

			// This runnable takes the task lock and sets cancelled itself, so a cancel arriving
			// afterwards neither recycles the delivered image nor reports it a second time.
			mainHandler.post(new Runnable() {
				public void run() {
					synchronized (LoadTask.this) {

						if (LoadTask.this.cancelled) {
							recycleResult();
							return;
						}

						cancelled = true;
					}

					tasks.remove(request);
					if (result != null) {
						factory.onDecoded(key, request, result);
					} else if (error != null) {
						factory.onError(request, error);
					}
					result = null;
				}
			});

			return null;
		}

		void recycleResult() {
			if (cacheResult && result != null && !result.isRecycled()) {
				result.recycle();
			}
		}
	}

	/**
	 * Synchronized with cancel and cancelAll, so the lookup, the executor submit and the put
	 * happen as one step for a given holder.
	 */
	synchronized void submit(Context context, String key, Object argument,
			BitmapHolder request, DecodeOptions options, boolean result) throws Exception {

		LoadTask loadTask = tasks.get(request);
		if (loadTask != null) {
			return;
		}

		loadTask = new LoadTask(context, key, argument, request, options, result);
		loadTask.setFuture(executor.submit(loadTask));
		tasks.put(request, loadTask);
	}

	synchronized boolean cancel(BitmapHolder request) {

		LoadTask loadTask = tasks.remove(request);
		if (loadTask != null) {
			loadTask.cancel(false);
			return true;
		}
		return false;
	}

	synchronized void cancelAll() {

		Set<BitmapHolder> keys = tasks.keySet();
		Iterator<BitmapHolder> it = keys.iterator();
		while (it.hasNext()) {
			BitmapHolder request = (BitmapHolder) it.next();
			// Passing true also removes each holder's cache entry. After the shutdown, later
			// submits reach a shut-down executor, which the ExecutorService contract lets reject
			// them.
			tasks.get(request).cancel(true);
		}

		tasks.clear();
		executor.shutdown();
	}
}
