/*
 * Enumerates video aspect ratios with integer codes and maps a code back to its constant.
 */
package com.linecorp.linetv.sdk.core.player.type

enum class LVAspectRatioType(val value: Int) {
    ASPECT_RATIO_0_0(0),    // Original Stype
    ASPECT_RATIO_1_1(1),    //  1:1
    ASPECT_RATIO_4_3(2),    //  4:3
    ASPECT_RATIO_16_9(3),   //  16:9
    ASPECT_RATIO_1_85_1(4), //  1.85:1
    ASPECT_RATIO_2_39_1(5), //  2.39:1
    ASPECT_RATIO_AUTO(6),   //  AUTO
    ASPECT_RATIO_ORIGINAL(0), // Original Stype
    ASPECT_RATIO_MAX(-1);   // Fallback when no value matches
    companion object {
        /**
         * Returns the first constant in declaration order whose value matches, so 0 yields
         * ASPECT_RATIO_0_0 rather than ASPECT_RATIO_ORIGINAL; unknown codes yield
         * ASPECT_RATIO_MAX.
         */
        fun valueOf(value: Int): LVAspectRatioType {
            for (i in 0 until values().size) {
                if (values()[i].value == value) {
                    return values()[i]
                }
            }
            return ASPECT_RATIO_MAX
        }
    }
}
