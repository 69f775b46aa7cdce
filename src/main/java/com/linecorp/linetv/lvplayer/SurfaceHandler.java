/*
 * Receives a player's render surface or holder, plus its created, changed (id, format, width,
 * height) and destroyed callbacks.
 */
package com.linecorp.linetv.lvplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface SurfaceHandler {
    void onSurfaceCreated();
    void setSurface(Surface surface);
    void setSurfaceHolder(SurfaceHolder holder);
    void onSurfaceChanged(int holderid, int holderformat, int holderwidth, int holderheight);
    void onSurfaceDestroyed();
}
