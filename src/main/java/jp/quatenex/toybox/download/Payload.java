/*
 * Empty marker interface, the listener type CacheSource.setListener accepts.
 */
package jp.quatenex.toybox.download;

public interface Payload
{
    
}
