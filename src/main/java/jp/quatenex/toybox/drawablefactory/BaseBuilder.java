/*
 * Collects optional settings for a DrawableFactory and, in build, fills each unset piece with a
 * default before handing it all to a subclass's createFor. A caller picks either an explicit
 * memory cache or a size for one built here, and either an explicit executor or a thread count for
 * one built here. Each setter rejects the explicit choice once the matching size or count has been
 * set.
 */
package jp.quatenex.toybox.drawablefactory;

import java.util.concurrent.ExecutorService;

import jp.quatenex.toybox.drawablefactory.util.WorkerExecutor;

public abstract class BaseBuilder<T extends DrawableFactory> {

	private final BitmapLoader bitmapLoader;
	private final DecoderLoader decoderLoader;

	/**
	 * -1 means no size was chosen. When build has to create the cache itself, it replaces -1 with
	 * 5 * 1024 * 1024 = 5,242,880 bytes.
	 */
	long maxMemory = -1L;
	float memoryPercent = 0F;

	/**
	 * -1 means no count was chosen, and build then starts four worker threads.
	 */
	int threadCount = -1;
	boolean daemonThreads = false;
	String threadName = "DrawableFactory"; //default name

	boolean memoryCacheDisabled = false;
	boolean loggable = false;

	ExecutorService executor;
	BitmapCache memoryCache;

	DrawableFactory.RequestFactory requestFactory;

	public BaseBuilder(BitmapLoader bitmapLoader) {
		this.bitmapLoader = bitmapLoader;
		this.decoderLoader = null;
	}

	public void setLoggable(boolean loggable) {
		this.loggable = loggable;
	}

	public void setMemoryCache(BitmapCache memoryCache) {
		memoryCacheDisabled = false;
		if (maxMemory != -1) {
			throw new IllegalArgumentException("To set memory cache is wrong. "
						+ "Already be set max memory cache size.");
		}
		this.memoryCache = memoryCache;
	}

	public void setExecutor(ExecutorService executor) {
		if (threadCount != -1) {
			throw new IllegalArgumentException("To set executor is wrong. "
						+ "Already be set max thread count.");
		}
		this.executor = executor;
	}

	public void setRequestFactory(DrawableFactory.RequestFactory requestFactory) {
		this.requestFactory = requestFactory;
	}

	public T build() {

		if (bitmapLoader == null && decoderLoader == null) {
			throw new IllegalArgumentException("RequestBitmapRunnable must be not null.");
		}

		// With memoryCacheDisabled set, memoryCache stays null, and the factory then loads without
		// caching.
		if (memoryCache == null && !memoryCacheDisabled) {
			if (maxMemory == -1) {
				maxMemory = 1024 * 1024 * 5; // default is 5MB.
			}
			memoryCache = new BitmapCache(maxMemory, memoryPercent);
		}

		if (executor == null) {
			if (threadCount == -1) {
				threadCount = 4; //default is 4.
			}
			executor = new WorkerExecutor(threadName, threadCount, daemonThreads);
		}

		if (bitmapLoader != null) {
			return createFor(bitmapLoader);
		}

		DecoderLoader worker = decoderLoader;
		if (worker != null) {
			return createFor(worker);
		}

		throw new IllegalStateException("Worker is null.");
	}

	abstract T createFor(BitmapLoader decoder);

	abstract T createFor(DecoderLoader worker);
}
