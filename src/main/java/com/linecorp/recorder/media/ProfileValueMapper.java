package com.linecorp.recorder.media;

public class ProfileValueMapper {

    // Maps a channel count to an output channel mask.
    public static int mapValue(int value) {
        // Every count other than 2, 3 or 4, including 0 and 1, maps to 1.
        switch (value) {
            case 2:
                return 12;

            case 3:
                return 28;

            case 4:
                return 60;

            default:
                return 1;
        }
    }
}
