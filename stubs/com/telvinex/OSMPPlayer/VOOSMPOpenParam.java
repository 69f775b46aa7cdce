/*
 * Stand-in for the OSMP player engine's open parameters (com.telvinex.OSMPPlayer), which no
 * registry serves: the decoder flags and the open duration the project sets.
 */
package com.telvinex.OSMPPlayer;

public class VOOSMPOpenParam {
    private int decoderType;
    private long duration = -1;

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    public int getDecoderType() {
        return decoderType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
