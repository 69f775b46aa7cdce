/*
 * Base cancellation state. requestCancel sets a flag that any thread can read through isCancelled,
 * and subclasses call throwIfCancelled at safe points to stop their work with CancelledException.
 */
package jp.quatenex.toybox.cache.cancel;

import jp.quatenex.toybox.ToyboxDownloader;
import jp.quatenex.toybox.system.LogLevel;
import jp.quatenex.toybox.system.Logger2;

public class CancelFlag implements Cancelable {

    private static final Logger2 log = ToyboxDownloader.getLogger();

    /**
     * Volatile so a requestCancel() call from another thread is seen by the worker without locking.
     */
    private volatile boolean cancelled = false;

    @Override
    public void requestCancel() {
        cancelled = true;
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    protected final void throwIfCancelled() throws CancelledException {
        if (cancelled) {
            throwCancelled();
        }
    }

    /**
     * Logs only at verbose level, so the message string is not built otherwise; the method always
     * ends by throwing.
     */
    protected final void throwCancelled() throws CancelledException {
        if (log.isLoggable(LogLevel.VERBOSE)) {
            log.debug(getClass().getSimpleName() + " is canceled.");
        }
        throw new CancelledException();
    }

}
