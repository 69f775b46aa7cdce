/* Stand-in (ExoPlayer 1, not served by any registry) for DefaultLoadControl: keeps loading while the allocator has room, under the renamed name the media code uses. */
package com.google.android.a;

import com.google.android.a.g.b_2;

public final class d_2 implements i {
    private final b_2 allocator;

    public d_2(b_2 allocator) {
        this.allocator = allocator;
    }

    @Override
    public boolean a(Object loader, long playbackPositionUs, long nextLoadPositionUs, boolean loading) {
        return allocator.b() < 16 * 1024 * 1024;
    }
}
