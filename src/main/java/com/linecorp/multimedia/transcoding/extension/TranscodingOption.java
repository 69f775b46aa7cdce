package com.linecorp.multimedia.transcoding.extension;

import com.linecorp.multimedia.transcoding.decoration.VideoDecorationRenderInfo;

/**
 * Output options of a run. Drawing decorations needs the video re-encoded, and animated ones make
 * each frame slower, so they get the long progress timeout.
 */
public class TranscodingOption {
    private final VideoDecorationRenderInfo decorations;
    private int format;
    private long size;

    TranscodingOption(VideoDecorationRenderInfo decorations) {
        this.decorations = decorations;
    }

    public boolean needsEncode() {
        return decorations.isRenderable();
    }

    public boolean hasLongTimeout() {
        return decorations.hasAnimatedDecoration();
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
