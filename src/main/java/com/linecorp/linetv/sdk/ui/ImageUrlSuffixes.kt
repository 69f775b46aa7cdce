package com.linecorp.linetv.sdk.ui

import android.content.Context

/**
 * The image server's size names that the image loaders put after "?type=": the phone sizes
 * (quarter, half, full, each also as WebP, and vHalf) and the TV sizes, each with a gray variant
 * for gray mode.
 */
object ImageUrlSuffixes {
    fun quarterSuffix(context: Context): String = "quarter"

    fun quarterWebpSuffix(context: Context): String = "quarterWebp"

    fun halfSuffix(context: Context): String = "half"

    fun halfWebpSuffix(context: Context): String = "halfWebp"

    fun fullSuffix(context: Context): String = "full"

    fun fullWebpSuffix(context: Context): String = "fullWebp"

    fun vhalfSuffix(context: Context): String = "vHalf"

    fun homeRecommendSuffix(): String = "homeRecommend"

    fun grayHomeRecommendSuffix(): String = "homeRecommendGray"

    fun fullBgSuffix(): String = "fullBg"

    fun grayFullBgSuffix(): String = "fullBgGray"

    fun middleBgSuffix(): String = "middleBg"

    fun grayMiddleBgSuffix(): String = "middleBgGray"

    fun wideThumbSuffix(): String = "wideThumb"

    fun grayWideThumbSuffix(): String = "wideThumbGray"
}
