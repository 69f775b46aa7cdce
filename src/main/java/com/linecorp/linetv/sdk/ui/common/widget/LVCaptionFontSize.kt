/*
 * Three caption sizes whose indexes, 1 to 3, pick LVCaptionView text sizes.
 */
package com.linecorp.linetv.sdk.ui.common.widget

enum class LVCaptionFontSize(val index: Int) {
    SMALL(1),
    MEDIUM(2),
    LARGE(3)
}
