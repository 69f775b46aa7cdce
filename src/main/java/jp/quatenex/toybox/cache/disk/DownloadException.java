package jp.quatenex.toybox.cache.disk;

import java.io.IOException;

/** A download broken by a stale connection; the downloader retries it once. */
public class DownloadException extends IOException {

    public DownloadException(Throwable cause) {
        super(cause);
    }
}
