/*
 * Wraps an input stream so that every read and available call first checks a shared Cancelable and
 * throws CancelledException once cancellation has been requested, which lets a copy loop stop
 * between reads. skip, mark and close are not overridden and go straight to the wrapped stream.
 */
package jp.quatenex.toybox.cache.cancel;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CancelableInputStream extends FilterInputStream {

    private final Cancelable cancelable;

    public CancelableInputStream(final InputStream in, Cancelable cancelable) {
        super(in);
        this.cancelable = cancelable;
    }

    /*
     * @see java.io.InputStream#available
     */
    public int available() throws IOException {
        checkCancelled();
        return super.available();
    }

    /*
     * @see java.io.InputStream#read()
     */
    public int read() throws IOException {
        checkCancelled();
        return super.read();
    }

    /*
     * @see java.io.InputStream#read(byte[]) 
     */
    public int read(byte[] b) throws IOException {
        checkCancelled();
        return super.read(b);
    }

    /*
     * @see java.io.InputStream#read(byte[], int, int) 
     */
    public int read(byte[] b, int off, int len) throws IOException {
        checkCancelled();
        return super.read(b, off, len);
    }

    /**
     * A null Cancelable turns the check off, and the wrapper then behaves like the plain wrapped
     * stream.
     */
    private void checkCancelled() throws IOException {
        Cancelable cancelable = this.cancelable;
        if (cancelable != null && cancelable.isCancelled()) {
            throw new CancelledException();
        }
    }
}
