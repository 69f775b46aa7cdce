package jp.quatenex.toybox.common.io;

import java.io.IOException;

/** The cache can't be written; errorCode is the cache manager's space status. */
public class FileWriteException extends IOException {

    public final int errorCode;

    public FileWriteException(int errorCode, String message) {
        super(message + " (" + errorCode + ")");
        this.errorCode = errorCode;
    }
}
