/*
 * Holds a player error's what and extra codes; the two-argument constructor turns (1, 2) into the
 * message "MMPlayer error what: 1 extra: 2".
 */
package com.linecorp.multimedia.exception;

public class MmPlayerException extends Exception {
    public final int what;
    public final int extra;

    public MmPlayerException(int what, int extra) {
        this(what, extra, "MMPlayer error what: " + what + " extra: " + extra);
    }

    public MmPlayerException(int what, int extra, String detailMessage) {
        super(detailMessage);
        this.what = what;
        this.extra = extra;
    }
}
