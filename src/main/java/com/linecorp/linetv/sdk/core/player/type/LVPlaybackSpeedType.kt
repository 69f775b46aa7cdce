/*
 * Lists offered playback speeds with an index, a multiplier and a label, and looks one up by index
 * or by multiplier, falling back to ONCE.
 */
package com.linecorp.linetv.sdk.core.player.type

enum class LVPlaybackSpeedType(val index: Int, val value: Float, val displayName: String) {
    /**
     * LINE TV Playback Speed Value List
     */
    TWICE(0, 2.0f, "2.0X"), ONE_THREE_QUARTERS(1, 1.7f, "1.7X"),
    ONE_HALF(2, 1.5f, "1.5X"), ONE_QUARTER(3, 1.2f, "1.2X"),
    ONCE            (4, 1f,     "1.0X"), THREE_QUARTERS(5, 0.75f, "0.7X"),
    HALF            (6, 0.5f,   "0.5X");

    companion object {

        fun fromIndex(index: Int): LVPlaybackSpeedType {
            for (e in values()) {
                if (e.index == index) {
                    return e
                }
            }
            // default
            return ONCE
        }

        /**
         * The float comparison is exact: 1.2f matches ONE_QUARTER, but 1.25f falls back to ONCE.
         */
        fun fromValue(value: Float): LVPlaybackSpeedType {
            for (e in values()) {
                if (e.value == value) {
                    return e
                }
            }
            // default
            return ONCE
        }
    }

    /**
     * Compares only the multiplier; because this overload takes this type, == and equals(Any?)
     * keep their enum identity behaviour.
     */
    fun equals(target: LVPlaybackSpeedType): Boolean {
        return this.value == target.value
    }
}
