/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.HttpDataSource: request properties, response headers, and its exception, under the renamed name the media code uses. */
package com.google.android.a.g;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface m extends q {
    void a(String name, String value);

    Map<String, List<String>> c();

    class a_2 extends IOException {
        public final h_2 a;

        public a_2(IOException cause, h_2 dataSpec) {
            super(cause);
            this.a = dataSpec;
        }

        public a_2(String message, h_2 dataSpec) {
            super(message);
            this.a = dataSpec;
        }

        public a_2(String message, IOException cause, h_2 dataSpec) {
            super(message, cause);
            this.a = dataSpec;
        }
    }
}
