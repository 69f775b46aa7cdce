/* Stand-in (ExoPlayer 1, not served by any registry) for DefaultLoadControl: keeps loading while the allocator has room. */
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public final class DefaultLoadControl implements LoadControl {
    private final Allocator allocator;

    public DefaultLoadControl(Allocator allocator) {
        this.allocator = allocator;
    }

    @Override
    public boolean a(Object loader, long playbackPositionUs, long nextLoadPositionUs, boolean loading) {
        return allocator.b() < 16 * 1024 * 1024;
    }
}
