/*
 * Groups the player's small enums: renderer kind, stream format, codec, error category, scale mode
 * and screen mode. Only StreamType has behavior: it parses a name and falls back to ABS for
 * unknown input.
 */
package com.linecorp.linetv.lvplayer.common.constants;

public class PlayerConstants {
    public enum RendererType {
        TELVINEX,
        NONE,
    }

	public enum StreamType {
		PD,
		ABS,
		DASH,
		SS,
		TRAILER,
		ETC,
		NONE,
		;
		/**
		 * Matching is exact and case-sensitive. "TRAILER" and any other unlisted name return ABS,
		 * and a null name throws NullPointerException from the string switch.
		 */
		public static StreamType fromString(String name) {
			switch (name) {
				case "PD":
					return PD;
				case "ABS":
					return ABS;
				case "DASH":
					return DASH;
				case "SS":
					return SS;
				case "ETC":
					return ETC;
				case "NONE":
					return NONE;
				default:
					break;
			}
			return ABS;
		}
	}

	public enum CodecType {
		HW,
		SW,
		OEM,
	}

    public enum ErrorType {
        CodecFail,
        StreamingFail,
        VideoFail,
    }

	public enum ScaleType {
	    EXPAND_CROP,
	    STRETCH,
	    VIDEO_100X,
		MINI_SCREEN,
	}

	public enum ScreenMode {
	    FULL,
	    FULL_START,
	    MINI,
	}
}
