/*
 * Source of cached data exposing an integer status and accepting a Payload listener.
 */
package jp.quatenex.toybox.download;

public interface CacheSource
{
    public int getStatus();
    
    public void setListener(Payload payload);
}
