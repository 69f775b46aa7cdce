/*
 * Ways Basic2DTransform fits a source aspect ratio into an output size.
 */
package com.linecorp.opengl.e;

public enum ScaleType {
    FIT_XY,
    CENTER_CROP,
    CENTER_INSIDE
}
