/*
 * The focus request and the cover image load run as async children of the given scope and are
 * awaited together. A failed or empty focus response relaunches both, so the loop repeats until
 * the status becomes DONE or the scope stops being active.
 */
package com.linecorp.linetv.home

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable

import com.linecorp.linetv.home.loader.ChannelInfoWrap
import com.linecorp.linetv.model.linetv.home.HomeItemFocusModel
import com.linecorp.linetv.model.linetv.home.HomeItemModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive

/**
 * チャンネルのFocus情報とカバー画像を取得し、完了またはスコープ終了時にchannelInfoへ送ります。
 */
class LoadChannelDataBlock(val owner: HomeContentsLoader, val logContext: HomeContenstsLoadingPerformanceLogContext?, val item: HomeItemModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        logContext?.markChannelInfoCalled()
        val channelInfo = ChannelInfoWrap(item)
        var responseDeferred = scope.async { FocusResponseDeferredCoroutine(owner, item, logContext, channelInfo).load() }
        var bitmapDeferred = scope.async { FocusCoverImageDeferredCoroutine(item).load() }

        do {
            val response = responseDeferred.await()
            val cover = bitmapDeferred.await()
            // A missing or non-bitmap cover falls back to a 1x1 black bitmap, so makeBGDrawable
            // always receives a bitmap.
            val bitmap = (cover as? BitmapDrawable)?.bitmap ?: Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565).also { it.eraseColor(Color.BLACK) }
            val drawable = ChannelBackUtil.makeBGDrawable(bitmap)

            if (response.result.isSucceeded) {
                val focusModel = response.model?.body
                if (focusModel != null) {
                    channelInfo.bitmap = drawable
                    // A body of another type leaves homeItemFocusModel null while the status is
                    // still set to DONE.
                    channelInfo.homeItemFocusModel = focusModel as? HomeItemFocusModel
                    channelInfo.status = ChannelInfoWrap.Status.DONE
                }
            }

            // When the scope is no longer active, the wrap is still posted, possibly without DONE
            // status.
            if (channelInfo.status == ChannelInfoWrap.Status.DONE || !scope.isActive) {
                owner.channelInfo.postValue(channelInfo)
                return
            }
            responseDeferred = scope.async { FocusResponseDeferredCoroutine(owner, item, logContext, channelInfo).load() }
            bitmapDeferred = scope.async { FocusCoverImageDeferredCoroutine(item).load() }
        } while (true)
    }
}
