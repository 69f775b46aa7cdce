/*
 * Turns a downloaded file, checked against a cancel handle, or a stream into a result of type R.
 * Parameters can be validated first.
 */
package jp.quatenex.toybox.cache.disk;

import java.io.File;
import java.io.InputStream;

import jp.quatenex.toybox.cache.cancel.Cancelable;

public interface ResultConverter<P, R> {
    R convertFile(File file, Cancelable cancel, P param) throws Exception, OutOfMemoryError;
    
    R convertStream(InputStream stream, P param) throws Exception, OutOfMemoryError;
    
    boolean isValid(P param);
}
