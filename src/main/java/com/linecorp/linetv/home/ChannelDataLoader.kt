/*
 * Fetches one home item's focus details and cover image in parallel and publishes them to the view
 * model's channelInfo through the shared ChannelInfoWrap. When channelInfo already has a value, a
 * delayed job may first publish partial data marked TIMEOUT, and that job is cancelled before the
 * DONE result is written. If the request fails or returns a null body, the main path publishes
 * nothing.
 */
package com.linecorp.linetv.home

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.common.util.ImageUtil
import com.linecorp.linetv.home.loader.ChannelInfoWrap
import com.linecorp.linetv.model.linetv.home.HomeItemFocusModel
import com.linecorp.linetv.model.linetv.home.HomeItemModel
import com.linecorp.linetv.network.client.parse.LVAPIResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.loadChannelData(
    viewModel: HomeContentsViewModel,
    channelInfoWrap: ChannelInfoWrap,
    item: HomeItemModel
) {
    var focusResponse: LVAPIResponse<HomeItemFocusModel?>? = null
    var focusCoverImage: Bitmap? = null
    var timeOutJob: Job? = null

    // The timeout path runs only when something is already shown, so a first load waits for both
    // fetches.
    if (viewModel.channelInfo.value != null) {
        delay(400)
        // Shows whatever has been loaded so far if loading takes too long
        timeOutJob = launch {
            delay(400)
            channelInfoWrap.apply {
                // focusResponse is set before the image is awaited, so the model can be present
                // here while the bitmap is still null.
                this.homeItemFocusModel = focusResponse?.model?.body as HomeItemFocusModel?
                this.bitmap = focusCoverImage
                this.status = ChannelInfoWrap.Status.TIMEOUT
            }
            if (channelInfoWrap.homeItemFocusModel != null) {
                viewModel.channelInfo.value = channelInfoWrap
            }
        }
    }

    // contentType and contentId must be non-null, or the !! throws before any request starts.
    val focusResponseDeferred = async(Dispatchers.IO) {
        viewModel.requester.requestHomeItemFocusSuspend(item.contentType!!, item.contentId!!)
    }

    val focusCoverImageDeferred = async(Dispatchers.IO) {
        ImageUtil.loadImageSuspend(LineTvApplication.context, item.coverImageUrl, ImageUtil.ImageType.MIDDLE_BG)
    }

    focusResponse = focusResponseDeferred.await()
    focusCoverImage = focusCoverImageDeferred.await().let { drawable ->
        (drawable as? BitmapDrawable)?.bitmap ?: Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565).apply {
            eraseColor(Color.BLACK)
        }
    }.let { bitmap ->
        ChannelBackUtil.makeBGDrawable(bitmap)
    }

    // Cancelling and joining here stops the timeout job from writing TIMEOUT over the DONE result
    // set below.
    timeOutJob?.cancelAndJoin()

    if (focusResponse.result.isSucceeded) {
        if (focusResponse.model?.body as HomeItemFocusModel? != null) {
            channelInfoWrap.apply {
                this.bitmap = focusCoverImage
                this.homeItemFocusModel = focusResponse.model!!.body as HomeItemFocusModel
                this.status = ChannelInfoWrap.Status.DONE
            }
            viewModel.channelInfo.value = channelInfoWrap
        }
    }
}
