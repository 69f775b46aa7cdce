package com.c.a.net;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): the values of one ping, parsed into
 * its processor's URL template. Written from its callers (AppTaskPendingUploader).
 */
class PingParams extends Dictionary {

    String parse(String template) {
        return resolve(template);
    }
}
