package com.linecorp.linetv.sdk.player.type;

import d.f.b.g_2;
import d.m;

@m(a = {1, 1, 13}, b = "\0&\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0007\n\0\n\u0002\u0010\u000e\n\u0002\b\b\n\u0002\u0010\u000b\n\u0002\b\n\b\u0086\u0001\u0018\0 \u00192\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\u0019B\u001f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u000e\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\0R\u0011\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\nR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\fR\u0011\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\b\n\0\u001a\u0004\b\r\u0010\u000ej\u0002\b\u0012j\u0002\b\u0013j\u0002\b\u0014j\u0002\b\u0015j\u0002\b\u0016j\u0002\b\u0017j\u0002\b\u0018\u00a8\u0006\u001a", c = {"Lcom/linecorp/linetv/sdk/core/player/type/LVPlaybackSpeedType;", "", "index", "", "value", "", "displayName", "", "(Ljava/lang/String;IIFLjava/lang/String;)V", "getDisplayName", "()Ljava/lang/String;", "getIndex", "()I", "getValue", "()F", "equals", "", "target", "TWICE", "ONE_THREE_QUARTERS", "ONE_HALF", "ONE_QUARTER", "ONCE", "THREE_QUARTERS", "HALF", "Companion", "lvplayer-core_release"})
public enum PlaybackSpeedType {
    TWICE(0, 2.0f, "2.0X"),
    ONE_THREE_QUARTERS(1, 1.7f, "1.7X"),
    ONE_HALF(2, 1.5f, "1.5X"),
    ONE_QUARTER(3, 1.2f, "1.2X"),
    ONCE(4, 1.0f, "1.0X"),
    THREE_QUARTERS(5, 0.75f, "0.7X"),
    HALF(6, 0.5f, "0.5X");

    public static final Companion Companion;
    private final int index;
    private final float value;
    private final String displayName;

    @m(a = {1, 1, 13}, b = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0007\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u000e\u0010\u0007\u001a\u00020\u00042\u0006\u0010\b\u001a\u00020\t\u00a8\u0006\n", c = {"Lcom/linecorp/linetv/sdk/core/player/type/LVPlaybackSpeedType$Companion;", "", "()V", "fromIndex", "Lcom/linecorp/linetv/sdk/core/player/type/LVPlaybackSpeedType;", "index", "", "fromValue", "value", "", "lvplayer-core_release"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 defaultConstructorMarker) {
            this();
        }

        // Falls back to ONCE when no type has the given index.
        public final PlaybackSpeedType fromIndex(int index) {
            PlaybackSpeedType found = null;
            for (PlaybackSpeedType type : PlaybackSpeedType.values()) {
                if (type.getIndex() == index) {
                    found = type;
                    break;
                }
            }
            if (found == null) {
                return PlaybackSpeedType.ONCE;
            }
            return found;
        }

        // Falls back to ONCE when no type has the given speed value.
        public final PlaybackSpeedType fromValue(float value) {
            PlaybackSpeedType found = null;
            for (PlaybackSpeedType type : PlaybackSpeedType.values()) {
                if (type.getValue() == value) {
                    found = type;
                    break;
                }
            }
            if (found == null) {
                return PlaybackSpeedType.ONCE;
            }
            return found;
        }
    }

    static {
        Companion = new Companion(null);
    }

    private PlaybackSpeedType(int index, float value, String displayName) {
        this.index = index;
        this.value = value;
        this.displayName = displayName;
    }

    public final int getIndex() {
        return this.index;
    }

    public final float getValue() {
        return this.value;
    }

    public final String getDisplayName() {
        return this.displayName;
    }
}
