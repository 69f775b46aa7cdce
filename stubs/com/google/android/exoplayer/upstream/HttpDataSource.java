/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.HttpDataSource: request properties, response headers, and its exception. */
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface HttpDataSource extends UriDataSource {
    void a(String name, String value);

    Map<String, List<String>> c();

    /**
     * Declared without the library's subclasses for a bad response code or content type.
     */
    class HttpDataSourceException extends IOException {
        public final DataSpec a;

        public HttpDataSourceException(IOException cause, DataSpec dataSpec) {
            super(cause);
            this.a = dataSpec;
        }

        public HttpDataSourceException(String message, DataSpec dataSpec) {
            super(message);
            this.a = dataSpec;
        }

        public HttpDataSourceException(String message, IOException cause, DataSpec dataSpec) {
            super(message, cause);
            this.a = dataSpec;
        }
    }
}
