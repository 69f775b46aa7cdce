/*
 * A TextureView that logs when it leaves the window and, after the superclass detach handling,
 * releases its SurfaceTexture if one exists and the view reports it available.
 */
package com.linecorp.linetv.lvplayer.common.render;

import android.content.Context;
import android.view.TextureView;

import com.linecorp.linetv.common.log.LineLog;

public class LVTextureView extends TextureView

{
    public LVTextureView(Context context) {
        super(context);

    }

    @Override
    protected void onDetachedFromWindow() {

        LineLog.debug("LVTextureView", "onDetachedFromWindow()");
        super.onDetachedFromWindow();

        // Release the surface texture once the view has left the window.
        if (getSurfaceTexture() != null && isAvailable()) {
            getSurfaceTexture().release();
        }
    }
}
