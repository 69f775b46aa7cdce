package jp.quatenex.toybox.cache.disk;

/** A download that ended without a result. */
public class DownloadFailedException extends Exception {

    public DownloadFailedException() {
        super("download failed");
    }
}
