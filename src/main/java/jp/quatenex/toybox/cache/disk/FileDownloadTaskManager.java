/*
 * Gets a task's content from an existing cache file or by downloading it, using a CacheFileManager
 * and a DownloaderFactory that must be set before createTask. On a cache miss, or on a lookup
 * error when fallback is on, fetch runs. fetch either gives the task a direct stream or takes a
 * per-key lock and calls downloadToCache, which checks the cache again and downloads into the temp
 * file. The caller gets the result only through the task's file or stream.
 */
package jp.quatenex.toybox.cache.disk;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import jp.quatenex.toybox.ToyboxCommon;
import jp.quatenex.toybox.ToyboxDownloader;
import jp.quatenex.toybox.cache.cancel.CancelledException;
import jp.quatenex.toybox.download.CacheSource;
import jp.quatenex.toybox.common.io.FileWriteException;
import jp.quatenex.toybox.system.KeyedLockPool;
import jp.quatenex.toybox.system.LogLevel;
import jp.quatenex.toybox.system.Logger2;

/**
 * ファイルキャッシュ管理を行う基礎クラス。
 * 
 */
public class FileDownloadTaskManager<P> implements FileDownloadTaskManagerInterface<P> {
	protected final Logger2 logger = ToyboxDownloader.getLogger();

	/**
	 * When true, a cache lookup error or a nonzero space code leads to a direct stream instead of
	 * a cache file. When false, those cases throw.
	 */
	protected final boolean useFallback;

	protected CacheFileManager<P> cacheFileManager;
	protected DownloaderFactory<P> downloaderFactory;

	public FileDownloadTaskManager() {
		this(true);
	}

	public FileDownloadTaskManager(boolean useFallback) {
		this.useFallback = useFallback;
	}

	/**
	 * タイムアウトを設けてtryLockする。
	 */
	protected static boolean tryLockWithTimeout(ReentrantLock cacheLock) {
		// Up to 20 tries of one second each, so a caller waits about 20 seconds at most. An
		// interrupt ends the wait and returns false.
		final int WATI_COUNT_MAX = 20;

		try {
			for (int i = 0; i < WATI_COUNT_MAX; i++) {
				boolean result = cacheLock.tryLock(1000, TimeUnit.MILLISECONDS);
				if (result) {
					return true;
				}
			}
		} catch (InterruptedException e) {
			return false;
		}

		return false;
	}

	@Override
	public void cancel(Task<P> task) {
		task.requestCancel();
	}

	@Override
	public void download(Task<P> task) throws CancelledException, IOException {
		boolean fallbackEnabled = false; // キャッシュを使わずに直接ストリームを取得するかどうか

		// A lookup IOException is rethrown only when fallback is off. Otherwise fetch goes
		// straight to the direct-stream branch.
		try {
			if (loadFromCache(task)) {
				return;
			}
		} catch (IOException e) {
			if (!useFallback) {
				throw e;
			}
			fallbackEnabled = true;
		}

		fetch(task, fallbackEnabled);
	}

	@Override
	public Task<P> createTask(String key, P param, CacheSource source) {
		checkInitialized();
		return new DownloadTask<P>(key, param, source);
	}

	protected void checkInitialized() throws IllegalStateException {
		if (cacheFileManager == null) {
			throw new IllegalStateException("CacheFileManager isn't initialized.");
		}
		if (downloaderFactory == null) {
			throw new IllegalStateException("FileDownloaderFactory isn't initialized.");
		}
	}

	protected final boolean loadFromCache(Task<P> task) throws IOException {
		File file = getCachedFile(task);
		if (file != null) {
			task.setFile(file);
			return true;
		}

		return false;
	}

	protected File getCachedFile(Task<P> task) throws IOException {
		File cacheFile = cacheFileManager.getCacheFile(task.getKey(), task.getParam());

		if (cacheFile != null) {
			if (logger.isLoggable(LogLevel.VERBOSE)) {
				logger.debug("[FileDownloadTaskManager] cache file exists.\n > file=" + cacheFile.getAbsolutePath());
			}
			return cacheFile;
		}

		return null;
	}

	protected final void fetch(Task<P> task, boolean fallbackEnabled) throws CancelledException, IOException {
		// Up to three lock attempts of about 20 seconds each before the timeout IOException.
		final int FETCH_COUNT_MAX = 3;

		final KeyedLockPool<String> cacheLockPool = ToyboxCommon.getCache();
		// Tasks whose key and param map to the same lock key share one lock, so only one of them
		// downloads that entry at a time.
		final String lockKey = cacheFileManager.getLockKey(task.getKey(), task.getParam());

		// fetch 試行回数
		int fetch = 0;

		while (fetch < FETCH_COUNT_MAX) {
			if (task.isCancelled()) {
				throw new CancelledException();
			}
			int errorCode = cacheFileManager.getAvailableSpace();
			if (fallbackEnabled || errorCode != 0) {
				if (!useFallback) {
					throw new FileWriteException(errorCode, "can't write file.");
				}
				Downloader<P> downloader = downloaderFactory.newDownloader(task.getKey(), task.getParam(), task.getSource());
				task.setDownloader(downloader);
				// The downloader is set first so that DownloadTask.setStream can read the content
				// length from it.
				task.setStream(downloader.openStream());
				return;
			}

			// 書き込み可能であれば、ロックを取得後にタスクに従ってファイルをダウンロード
			ReentrantLock cacheLock = cacheLockPool.acquire(lockKey);
			try {
				if (tryLockWithTimeout(cacheLock)) {
					downloadToCache(task);
					return;
				}
			} finally {
				// The lock is unlocked only if it is held, since tryLockWithTimeout may have
				// failed. The pool entry is released on every path, including exceptions.
				if (cacheLock.isHeldByCurrentThread()) {
					cacheLock.unlock();
				}
				cacheLockPool.release(lockKey);
			}

			fetch++;
		}

		throw new IOException("timeout");
	}

	/**
	 * The cache is checked again under the lock, because another holder of the same lock key may
	 * have written the file while this thread waited.
	 */
	protected void downloadToCache(Task<P> task) throws CancelledException, IOException {
		final String key = task.getKey();
		final P param = task.getParam();

		// キャッシュストレージから取得
		File file = getCachedFile(task);

		// キャッシュがない場合、ダウンロードを開始
		if (file == null) {
			Downloader<P> downloader = downloaderFactory.newDownloader(key, param, task.getSource());

			// キャンセル時にdownloader.requestCancel()が実行できるように、
			// ダウンロード直前にdownloaderを設定しておく。
			task.setDownloader(downloader);

			downloader.download(cacheFileManager.getTempFile(key, param));
			// Cleared once download returns, so a later cancel of the task no longer reaches this
			// downloader.
			task.setDownloader(null);

			file = cacheFileManager.getFinalFile(key, param);
		}

		task.setFile(file);
	}

	// property

	public final void setCacheFileManager(CacheFileManager<P> cacheFileManager) {
		this.cacheFileManager = cacheFileManager;
	}

	public final void setDownloaderFactory(DownloaderFactory<P> downloaderFactory) {
		this.downloaderFactory = downloaderFactory;
	}
}
