/*
 * Cancelable task whose download call produces a value or throws, including CancelledException.
 */
package jp.quatenex.toybox.download;

import jp.quatenex.toybox.cache.cancel.Cancelable;
import jp.quatenex.toybox.cache.cancel.CancelledException;

public interface Downloadable<K, V> extends Cancelable
{
    public V download() throws CancelledException, Exception, OutOfMemoryError;
}
