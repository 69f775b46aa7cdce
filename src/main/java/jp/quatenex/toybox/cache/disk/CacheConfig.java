/*
 * Immutable, checked limits for a disk cache: a maximum, a minimum, a collection trigger and a
 * deletion ratio. Every instance satisfies 0 <= min <= gcTrigger <= max and 0 <= gcRatio <= 1.
 */
package jp.quatenex.toybox.cache.disk;

public final class CacheConfig {
    
    public final int maxSize;
    
    public final int minSize;

    public final float gcRatio;
    
    public final int gcTrigger;
    
    public CacheConfig(int max, int min, int gcTrigger, float gcDel) {
        if (max < 0) {
            throw new IllegalArgumentException("max : " + max);
        }
        if (min < 0) {
            throw new IllegalArgumentException("min : " + min);
        }
        if (gcTrigger < 0) {
            throw new IllegalArgumentException("gcTrigger : " + gcTrigger);
        }
        // Example: max 100, min 10 and gcTrigger 5 fail here, because 5 is below 10.
        if (gcTrigger < min || max < gcTrigger) {
            throw new IllegalArgumentException("max : " + max + ", min : " + min + ", gcTrigger : " + gcTrigger);
        }
        if (gcDel < 0 || 1 < gcDel) {
            throw new IllegalArgumentException("gcDel : " + gcDel);
        }
        this.maxSize = max;
        this.minSize = min;
        this.gcTrigger = gcTrigger;
        this.gcRatio = gcDel;
    }
    
}
