package com.linecorp.recorder.effect;

/**
 * A filter effect that an outside effect engine applies to a video frame: it takes the source
 * texture and returns the id of the texture holding the result (0 or below: nothing applied).
 */
public interface IYukiFilterEffector {
    int applyEffect(int textureId, int width, int height, float aspectRatio, boolean flipX, boolean flipY);
}
