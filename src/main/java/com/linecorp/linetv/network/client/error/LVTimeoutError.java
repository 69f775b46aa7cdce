/*
 * IOException subtype that marks a timeout and can optionally wrap the underlying cause.
 */
package com.linecorp.linetv.network.client.error;

import java.io.IOException;

public class LVTimeoutError extends IOException {
    private static final long serialVersionUID = -6469766654369165864L;

    public LVTimeoutError() {
        super();
    }

    public LVTimeoutError(Throwable cause) {
        super(cause);
    }

}
