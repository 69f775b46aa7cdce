package com.linecorp.linetv.home

import android.graphics.drawable.Drawable
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.model.linetv.home.HomeItemModel
import com.linecorp.linetv.sdk.ui.util.TVImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FocusCoverImageDeferredCoroutine(private val item: HomeItemModel) {
    /**
     * Loads the item's cover image with the application context and the MIDDLE_BG image type.
     * A failed load gives null.
     */
    suspend fun load(): Drawable? = withContext(Dispatchers.IO) {
        try {
            TVImageLoader.loadImage(
                LineTvApplication.getContext(),
                item.coverImageUrl,
                TVImageLoader.ImageType.MIDDLE_BG
            ).blockingGet()
        } catch (e: Exception) {
            null
        }
    }
}
