/*
 * Lists the playback speeds, each with a lookup index, a rate multiplier and a label, indexed 0 to
 * 6 from fastest to slowest.
 */
package com.linecorp.linetv.lvplayer.common.constants

enum class LVPlaybackSpeedType constructor(val index : Int, val value: Float, val displayName: String) {
    TWICE(0, 2.0F, "2.0X"),
    ONE_THREE_QUARTERS(1, 1.7F, "1.7X"),
    ONE_HALF(2, 1.5F, "1.5X"),
    ONE_QUARTER(3, 1.2F, "1.2X"),
    ONCE(4, 1.0F, "1.0X"),
    THREE_QUARTERS(5, 0.75F, "0.7X"),
    HALF(6, 0.5F, "0.5X");

    /**
     * Overloads rather than overrides equals, comparing rate values only.
     */
    fun equals(target: LVPlaybackSpeedType): Boolean = value == target.value

    companion object {
        // Falls back to ONCE when no speed has the given index
        fun fromIndex(index : Int): LVPlaybackSpeedType {
            values().forEach {
                if(it.index == index) return it
            }
            return ONCE
        }
    }
}
