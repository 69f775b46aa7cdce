package com.linecorp.linetv;

/**
 * Player constants read by the live controller and the quality popup.
 */
public class Constants {

    /**
     * The second argument of the live status request: 0 asks for the adaptive stream ("smil"),
     * as the player's own status poll sends.
     */
    public static final int adaptiveQuality = 0;

    public static class Quality {
        /** The quality name of the adaptive entry (StreamInfo2's default entry). */
        public static final String AUTO = "adaptive";
    }
}
