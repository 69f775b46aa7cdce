package com.c.a.net;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): the SDK's event listener that the
 * app implements (DcrClientManager). Written from its callers; the SDK is not served by any registry.
 */
public interface s {

    /** An event of the SDK: the asset (or 0), the event type and its message. */
    void a(long assetId, int type, String message);
}
