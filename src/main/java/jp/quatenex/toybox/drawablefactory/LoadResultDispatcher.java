/*
 * Tracks which drawables wait on each BitmapHolder and turns each decode outcome into callbacks,
 * both on those drawables and on one shared LoadListener. registerRequest keeps only a weak
 * reference per waiting drawable, so waiting does not keep a drawable alive. Each notifier removes
 * the holder's whole list in one step, so a holder's waiters hear only the first outcome delivered
 * for it. Every notification goes through post, which runs it inline on the thread that built the
 * dispatcher and otherwise queues it on the main looper.
 */
package jp.quatenex.toybox.drawablefactory;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class LoadResultDispatcher {

	/**
	 * One list per holder, created with room for four drawables and removed once that holder's
	 * outcome is delivered.
	 */
	protected HashMap<BitmapHolder, ArrayList<WeakReference<ImageDrawable>>> pendingRequests =
			new HashMap<BitmapHolder, ArrayList<WeakReference<ImageDrawable>>>();

	protected LoadListener listener;
	protected final DrawableFactory factory;
	private final Thread mainThread;
	private final Handler mainHandler;

	public LoadResultDispatcher(DrawableFactory factory) {
		this.factory = factory;
		mainHandler = new Handler(Looper.getMainLooper());
		mainThread = Thread.currentThread();
	}

	void setListener(LoadListener listener) {
		this.listener = listener;
	}

	void registerRequest(DrawableFactory factory,
			BitmapHolder holder, ImageDrawable request) {
		ArrayList<WeakReference<ImageDrawable>> requests = pendingRequests.get(holder);
		if (requests == null) {
			requests = new ArrayList<WeakReference<ImageDrawable>>(4);
			pendingRequests.put(holder, requests);
		}
		requests.add(new WeakReference<ImageDrawable>(request));
		// Both the drawable and the shared listener hear onStarted at once, before any decode
		// result.
		request.onStarted(factory, request);
		if (listener != null) {
			listener.onStarted(factory, request);
		}
	}

	void onCancelled(DrawableFactory factory, BitmapHolder holder) {
		CancelNotifier notifier = new CancelNotifier();
		notifier.set(holder);
		post(notifier);
	}

	void onError(DrawableFactory factory,
			BitmapHolder holder, Exception error) {
		ErrorNotifier notifier = new ErrorNotifier();
		notifier.set(holder, error);
		post(notifier);
	}

	void onRelease(DrawableFactory factory, BitmapHolder holder) {
		post(new ReleaseNotifier(holder));
	}

	void onEmptyResult(DrawableFactory factory, BitmapHolder holder) {

		ErrorNotifier notifier = new ErrorNotifier();
		notifier.set(holder, new EmptyResultException());
		post(notifier);
	}

	void onSuccess(DrawableFactory factory, ImageDrawable request, LoadListener listener) {
		SuccessNotifier notifier = new SuccessNotifier();
		notifier.set(request,  listener);
		post(notifier);
	}

	void onFailure(DrawableFactory factory, ImageDrawable request, Exception error, LoadListener listener) {
		ResultNotifier notifier = new ResultNotifier();
		notifier.set(request, error, listener);
		post(notifier);
	}

	private void post(Runnable runner) {
		if (Thread.currentThread() != mainThread) {
			mainHandler.post(runner);
		} else {
			runner.run();
		}
	}

	/**
	 * Reports a stored decode to each waiting drawable as a non-instant success. Each notifier
	 * clears its fields before calling out, so it keeps no holder or drawable alive after running.
	 */
	class CancelNotifier implements Runnable {

		private BitmapHolder request;

		public void set(BitmapHolder request) {
			this.request = request;
		}

		public void run() {
			BitmapHolder request = this.request;
			this.request = null;

			ArrayList<WeakReference<ImageDrawable>> requests = pendingRequests.remove(request);
			if (requests != null) {
				for (WeakReference<ImageDrawable> ref : requests) {
					ImageDrawable drawable = ref.get();
					if (drawable != null) {
						drawable.onSucceeded(factory, drawable, false);
					}
					// The shared listener is told even when the weak reference was cleared, and
					// then receives a null drawable. Its exceptions are swallowed so the remaining
					// drawables are still notified.
					if (listener != null) {
						try {
							listener.onSucceeded(factory, drawable, false);
						} catch (Exception error) {
							// Errors thrown by the listener are ignored.
						}
					}
				}
			}
		}
	}

	/**
	 * Carries both real decode errors and the EmptyResultException made by onEmptyResult. Each
	 * waiting drawable and the shared listener get onFailed with it.
	 */
	class ErrorNotifier implements Runnable {

		private BitmapHolder request;
		private Exception error;

		public void set(BitmapHolder request, Exception error) {
			this.request = request;
			this.error = error;
		}

		public void run() {
			BitmapHolder request = this.request;
			Exception error = this.error;
			this.request = null;
			this.error = null;

			ArrayList<WeakReference<ImageDrawable>> requests = pendingRequests.remove(request);
			if (requests != null) {
				for (WeakReference<ImageDrawable> ref : requests) {
					ImageDrawable drawable = ref.get();
					if (drawable != null) {
						drawable.onFailed(factory, drawable, error);
					}
					if (listener != null) {
						try {
							listener.onFailed(factory, drawable, error);
						} catch (Exception e) {
							// Errors thrown by the listener are ignored.
						}
					}
				}
			}
		}
	}

	/**
	 * Tells waiting drawables and the shared listener that the load was released rather than
	 * completed.
	 */
	class ReleaseNotifier implements Runnable {

		private BitmapHolder request;

		public ReleaseNotifier(BitmapHolder request) {
			this.request = request;
		}

		public void run() {
			BitmapHolder request = this.request;
			this.request = null;

			ArrayList<WeakReference<ImageDrawable>> requests = pendingRequests.remove(request);
			if (requests != null) {
				for (WeakReference<ImageDrawable> ref : requests) {
					ImageDrawable drawable = ref.get();
					if (drawable != null) {
						drawable.onReleased(factory, drawable);
					}
					if (listener != null) {
						try {
							listener.onReleased(factory, drawable);
						} catch (Exception error) {
							// Errors thrown by the listener are ignored.
						}
					}
				}
			}
		}
	}

	/**
	 * Serves a request answered without waiting: first the per-call listener, then the shared one,
	 * each get onStarted followed by onSucceeded with instant true.
	 */
	class SuccessNotifier implements Runnable {

		private ImageDrawable request;
		private LoadListener listener;

		public void set(ImageDrawable request, LoadListener listener) {
			this.request = request;
			this.listener = listener;
		}

		public void run() {
			ImageDrawable request = this.request;
			LoadListener listener = this.listener;
			this.request = null;
			this.listener = null;

			// Only the shared listener is wrapped in try/catch. An exception from the per-call
			// listener propagates out of run, and the shared listener is then not called.
			if (listener != null) {
				listener.onStarted(factory, request);
				listener.onSucceeded(factory, request, true);
			}
			if (LoadResultDispatcher.this.listener != null) {
				try {
					LoadResultDispatcher.this.listener.onStarted(factory, request);
					LoadResultDispatcher.this.listener.onSucceeded(factory, request, true);
				} catch (Exception error) {
					// Errors thrown by the listener are ignored.
				}
			}
		}
	}

	/**
	 * Works like SuccessNotifier but ends in onFailed with the stored error, in the same order and
	 * with the same exception handling.
	 */
	class ResultNotifier implements Runnable {

		private ImageDrawable request;
		private LoadListener listener;
		private Exception lastError;

		public void set(ImageDrawable request, Exception error, LoadListener listener) {
			this.request = request;
			this.listener = listener;
			this.lastError = error;
		}

		public void run() {
			ImageDrawable request = this.request;
			LoadListener listener = this.listener;
			Exception error = this.lastError;
			this.request = null;
			this.listener = null;
			this.lastError = null;

			if (listener != null) {
				listener.onStarted(factory, request);
				listener.onFailed(factory, request, error);
			}
			if (LoadResultDispatcher.this.listener != null) {
				try {
					LoadResultDispatcher.this.listener.onStarted(factory, request);
					LoadResultDispatcher.this.listener.onFailed(factory, request, error);
				} catch (Exception e) {
					// Errors thrown by the listener are ignored.
				}
			}
		}
	}
}
