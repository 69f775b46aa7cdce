package com.linecorp.linetv.home

import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.common.util.ImageUtil
import com.linecorp.linetv.model.linetv.home.HomeItemModel

internal class FocusCoverImageDeferredCoroutine(private val item: HomeItemModel) {
    /**
     * Loads the item's cover image with the application context and the MIDDLE_BG image type.
     */
    suspend fun load() = ImageUtil.loadImageSuspend(
        LineTvApplication.getContext(),
        item.coverImageUrl,
        ImageUtil.ImageType.MIDDLE_BG
    )
}
