/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.UriDataSource: a DataSource that tells the uri it reads. */
package com.google.android.exoplayer.upstream;

public interface UriDataSource extends DataSource {
    String b();
}
