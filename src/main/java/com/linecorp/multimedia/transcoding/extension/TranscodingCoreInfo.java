/*
 * Holds the settings of one transcoding run. The two paths are fixed at construction, while the
 * track selector and trim range can be replaced before the run reads them. The decoration info and
 * the options share one object, so decorations added through getVideoDecorationRenderInfo decide
 * what getOptions reports about re-encoding and the long timeout.
 */
package com.linecorp.multimedia.transcoding.extension;

import com.linecorp.multimedia.transcoding.decoration.VideoDecorationRenderInfo;
import com.linecorp.recorder.BasicTrackSelector;
import com.linecorp.recorder.TrimRange;

/**
 * What one transcoding run works on: the input and output paths, the tracks to keep, the trim
 * range, the decorations to draw and the output options.
 */
public class TranscodingCoreInfo {
    private final String inputPath;
    private final String outputPath;
    private BasicTrackSelector trackSelector = new BasicTrackSelector(true, true);
    /**
     * Null until setTrimRange is called; toString then prints trim=null.
     */
    private TrimRange trimRange;
    /**
     * Fixed at 1; there is no setter.
     */
    private int mediaType = 1;
    private final VideoDecorationRenderInfo videoDecorationRenderInfo = new VideoDecorationRenderInfo(null, new java.util.ArrayList<>());
    private final TranscodingOption options = new TranscodingOption(videoDecorationRenderInfo);

    public TranscodingCoreInfo(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public String getInputPath() {
        return inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public BasicTrackSelector getTrackSelector() {
        return trackSelector;
    }

    public void setTrackSelector(BasicTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public TrimRange getTrimRange() {
        return trimRange;
    }

    public void setTrimRange(TrimRange trimRange) {
        this.trimRange = trimRange;
    }

    public int getMediaType() {
        return mediaType;
    }

    public VideoDecorationRenderInfo getVideoDecorationRenderInfo() {
        return videoDecorationRenderInfo;
    }

    public TranscodingOption getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return "TranscodingCoreInfo{" + inputPath + " -> " + outputPath + ", trim=" + trimRange + "}";
    }
}
