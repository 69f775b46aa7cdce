package com.linecorp.opengl.f;

/** Whether a texture's rows run as the transform gives them or upside down. */
public enum TextureOrientation {
    NORMAL,
    FLIPPED
}
