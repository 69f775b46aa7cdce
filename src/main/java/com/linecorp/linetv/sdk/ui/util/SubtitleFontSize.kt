package com.linecorp.linetv.sdk.ui.util

import com.linecorp.linetv.sdk.logging.util.StoreData
import com.linecorp.linetv.sdk.ui.R

/**
 * Every constant reads its font size from resources when the enum is first touched, so StoreData's
 * application context is needed at that point.
 */
enum class SubtitleFontSize(
    /** name for display (ex. small, medium, large)  */
    private val displayNameResId: Int,
    /** font size for subtitle (unit: pixel)  */
    fontSizeResId: Int
) {
    /** small  */
    SMALL(R.string.Setting_Small, R.dimen.lv_caption_small_text_size),

    /** medium  */
    MEDIUM(R.string.Setting_Medium, R.dimen.lv_caption_medium_text_size),

    /** large  */
    LARGE(R.string.Setting_Large, R.dimen.lv_caption_large_text_size),

    /** unknown size  */
    ITEM_COUNT(0, 0);

    val fontSize: Float

    companion object {
        private var subtitleFontSize: SubtitleFontSize? = null
        /**
         * Unknown ordinals, including ITEM_COUNT's, fall back to MEDIUM.
         */
        fun getValue(ordinal: Int): SubtitleFontSize {
            return when (ordinal) {
                SMALL.ordinal -> SMALL
                MEDIUM.ordinal -> MEDIUM
                LARGE.ordinal -> LARGE
                else -> MEDIUM
            }
        }
    }
    /**
     * Constructor
     *
     * @param displayNameResId name for display (ex. small, medium, large)
     * @param fontSizeResId font size for subtitle (unit: pixel)
     */
    init {
        // ITEM_COUNT passes 0 and gets size 0 without a resource lookup.
        fontSize = if (fontSizeResId != 0) {
            StoreData.getApplicationContext().resources.getDimension(fontSizeResId)
        } else {
            0f
        }
    }

    /**
     * @return name for display
     */
    fun getDisplayName(): String {
        return if (displayNameResId != 0) {
            StoreData.getApplicationContext().resources.getString(displayNameResId)
        } else {
            ""
        }
    }

}
