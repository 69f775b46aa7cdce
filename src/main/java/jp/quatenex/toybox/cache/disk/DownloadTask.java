package jp.quatenex.toybox.cache.disk;

import java.io.File;
import java.io.InputStream;

import jp.quatenex.toybox.download.CacheSource;
import jp.quatenex.toybox.cache.cancel.CancelFlag;

/**
 * ダウンロード処理1件分の状態を保持するタスク。
 * 
 * <p>
 * {@link #cancel()} はダウンローダを解放するだけですが、{@link #requestCancel()} はダウンローダをキャンセルし、
 * タスクを生成したスレッドに割り込みをかけます。
 */
public class DownloadTask<P> extends CancelFlag implements Task<P> {
	protected final String key;
	protected final P param;
	protected final CacheSource source;

	protected volatile Thread worker;
	protected volatile Downloader<P> downloader;
	protected volatile InputStream stream;

	protected volatile File file;
	/**
	 * Stays -1 until a file or stream supplies a length.
	 */
	protected volatile long size = -1;

	public DownloadTask(String key, P param, CacheSource source) {
		super();

		this.key = key;
		this.param = param;
		this.source = source;

		// The creating thread is recorded as the worker, so requestCancel() interrupts the thread that
		// made the task, which may not be the one downloading.
		worker = Thread.currentThread();
	}

	@Override
	public void cancel() {
		complete(false);
	}

	@Override
	public void requestCancel() {
		super.requestCancel();
		complete(true);
	}

	protected void complete(boolean interrupted) {
		Thread worker;
		Downloader<P> downloader;
		InputStream stream;

		// Fields are taken and cleared under the lock, so when cancel and requestCancel race, only one
		// caller gets the downloader and releases it.
		synchronized (this) {
			worker = this.worker;
			this.worker = null;

			downloader = this.downloader;
			this.downloader = null;

			stream = this.stream;
			this.stream = null;
		}

		this.file = null;

		// The downloader is cancelled before its stream is released, and the worker is interrupted
		// last.
		if (interrupted) {
			if (downloader != null) {
				downloader.requestCancel();
				downloader.release(stream);
			}
			if (worker != null) {
				worker.interrupt();
			}
		} else if (downloader != null) {
			downloader.release(stream);
		}
	}

	// Task interface

	@Override
	public CacheSource getSource() {
		return source;
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public InputStream getStream() {
		return stream;
	}

	@Override
	public P getParam() {
		return param;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public void setFile(File file) {
		this.file = file;
		if (file != null && file.isFile()) {
			this.size = file.length();
		}
	}

	@Override
	public void setDownloader(Downloader<P> downloader) {
		this.downloader = downloader;
	}

	@Override
	public void setStream(InputStream stream) {
		this.stream = stream;
		if (downloader != null) {
			// The length comes from the downloader, so setDownloader must be called before
			// setStream.
			size = downloader.getContentLength();
		}
	}
}
