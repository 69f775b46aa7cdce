package com.linecorp.multimedia.transcoding.extension;

import android.view.Surface;

import com.linecorp.multimedia.transcoding.IVideoTranscodingServiceCallback;

/**
 * One request of a client: source and target file, the client's callback and the optional surface
 * that shows the frames while they are transcoded.
 */
public class TranscodingTask {
    public final String originalFilePath;
    public final String targetFilePath;
    public final IVideoTranscodingServiceCallback callback;
    public final Surface surface;

    public TranscodingTask(String originalFilePath, String targetFilePath, IVideoTranscodingServiceCallback callback, Surface surface) {
        this.originalFilePath = originalFilePath;
        this.targetFilePath = targetFilePath;
        this.callback = callback;
        this.surface = surface;
    }

    public boolean matches(String originalFilePath, String targetFilePath) {
        return this.originalFilePath.equals(originalFilePath) && this.targetFilePath.equals(targetFilePath);
    }

    @Override
    public String toString() {
        return "TranscodingTask{" + originalFilePath + " -> " + targetFilePath + "}";
    }
}
