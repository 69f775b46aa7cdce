/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.UriDataSource: a DataSource that tells the uri it reads, under the renamed name the media code uses. */
package com.google.android.a.g;

public interface q extends f_2 {
    String b();
}
