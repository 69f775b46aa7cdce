package com.linecorp.linetv.sdk.player.error;

import com.linecorp.linetv.sdk.core.exception.LVPlayerException;

/**
 * The error that the older local proxy (http.HttpProxyController) hands to its error callback when
 * its server cannot start: a player exception with the proxy's code and a message or the cause.
 */
public class ProxyException extends LVPlayerException {

    public ProxyException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public ProxyException(int errorCode, Throwable t) {
        super(errorCode, t);
    }
}
