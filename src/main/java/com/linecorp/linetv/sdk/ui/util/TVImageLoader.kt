/*
 * Builds typed image URLs and loads them through Glide, either straight into an ImageView or as an
 * RxJava Single of a Drawable. Each load path first passes the URL through makeImageUrl, which
 * picks a suffix from the ImageType and gray mode. displayImage can also attach dominant-color
 * extraction, which reads and fills sDominantColorMap so a cached palette is reused. The pause and
 * resume calls act on every Glide request under a context.
 */
package com.linecorp.linetv.sdk.ui.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.AnimRes
import androidx.annotation.AnimatorRes
import androidx.annotation.CheckResult
import androidx.annotation.DrawableRes
import androidx.palette.graphics.Palette

import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.LVConstant
import com.linecorp.linetv.sdk.logging.util.StoreData
import com.linecorp.linetv.sdk.ui.ImageUrlSuffixes

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

object TVImageLoader {
    private val TYPE_PREFIX = "?type="

    private val TAG = TVImageLoader::class.java.simpleName
    /**
     * Keyed by typed URL, written by PaletteGenerateListener and read by attachDominantRequest.
     */
    internal val sDominantColorMap = HashMap<String, Palette>()

    /**
     * 주어진 파라메터에 따라 이미지를 비동기 호출을 진행한다.
     * @return 로드된 이미지 Drawable을 전달하는 Single.
     */
    @CheckResult
    fun loadImage(context: Context?,
                  requestImageUrl: String?,
                  type: ImageType = ImageType.SOURCE,
                  @DrawableRes errorImageResId: Int = -1,
                  originalImage: Boolean = true): Single<Drawable> {
        // A null context or URL, or a finishing Activity, gives a Single that errors at once
        // without touching Glide. errorImageResId does not apply to this error, because the
        // fallback is attached only in the else branch.
        return if (context == null || requestImageUrl == null
                || (context is Activity && context.isFinishing)) {
            Single.error(IllegalArgumentException())
        } else {
            val imageUrl = makeImageUrl(requestImageUrl, type)

            // The subscribeOn(io) below keeps the blocking Glide get() off the subscribing thread.
            Single.create(DrawableSingleOnSubscribe(context, imageUrl, originalImage, requestImageUrl))
                    .let {
                        // -1 means no error image, so errors reach the subscriber unchanged.
                        if (errorImageResId != -1) {
                            it.onErrorResumeNext(ErrorDrawableFallback(errorImageResId, context))
                        } else {
                            it
                        }
                    }
                    .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Example: url "a.jpg" with FULL_BG outside gray mode becomes "a.jpg?type=" followed by
     * fullBgSuffix(). A SOURCE type or a blank url returns the input unchanged.
     */
    fun makeImageUrl(url: String, type: ImageType): String {
        if (url.isNotBlank()) {
            val getTypedUrl = when (type) {
                // Gray mode is read on every call, so the same url and type yield a different URL
                // after gray mode changes.
                ImageType.HOME_RECOMMEND -> if (LVConstant.isGrayMode) ImageUrlSuffixes.grayHomeRecommendSuffix() else ImageUrlSuffixes.homeRecommendSuffix()
                ImageType.FULL_BG -> if (LVConstant.isGrayMode) ImageUrlSuffixes.grayFullBgSuffix() else ImageUrlSuffixes.fullBgSuffix()
                ImageType.MIDDLE_BG -> if (LVConstant.isGrayMode) ImageUrlSuffixes.grayMiddleBgSuffix() else ImageUrlSuffixes.middleBgSuffix()
                ImageType.WIDE_THUMB -> if (LVConstant.isGrayMode) ImageUrlSuffixes.grayWideThumbSuffix() else ImageUrlSuffixes.wideThumbSuffix()
                ImageType.SOURCE -> null
            }
            return if (getTypedUrl != null) url + TYPE_PREFIX + getTypedUrl else url
        } else {
            return url
        }
    }

    /**
     * Loads the typed URL as a bitmap into imageView through the application context, so the
     * request follows the application lifecycle rather than an Activity's.
     * PreLoadingRequestListener reports the outcome to listener.
     */
    fun requestPreLoadingImage(url: String, imageView: ImageView, type: ImageType, listener: ImageUtilListener?) {
        val imageUrl = makeImageUrl(url, type)
        Glide
                .with(StoreData.getApplicationContext())
                .load(imageUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(PreLoadingRequestListener(listener))
                .into(imageView)
    }

    /**
     * Returns silently when the context, URL or imageView is null, or when the Activity is
     * finishing. Otherwise it builds one Glide request from paramClass and starts it into
     * imageView.
     */
    fun displayImage(paramClass: ImageLoaderParamClass) {
        if (paramClass.context == null || paramClass.requestImageUrl == null) {
            return
        }

        if (paramClass.context is Activity) {
            val activity = paramClass.context as Activity
            if (activity.isFinishing) {
                return
            }
        }

        if (paramClass.imageView == null) {
            return
        }

        try {
            val imageUrl = makeImageUrl(paramClass.requestImageUrl, paramClass.type)

            val requestManager = Glide
                    .with(paramClass.context)
                    .load(imageUrl)

            // -1 marks an unset defaultImageResId, errorImageResId or animationId, which matches
            // the ImageLoaderParamClass defaults.
            if (paramClass.defaultImageResId != -1) {
                requestManager.placeholder(paramClass.defaultImageResId)
            }

            if (paramClass.errorImageResId != -1) {
                requestManager.error(paramClass.errorImageResId)
            }

            if (paramClass.originalImage) {
                requestManager.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            } else {
                requestManager.diskCacheStrategy(DiskCacheStrategy.NONE)
            }

            // This is set before into(), so the palette listener is on the request when it starts.
            if (paramClass.paletteAsyncListener != null) {
                attachDominantRequest(paramClass.context, imageUrl, requestManager, paramClass.paletteAsyncListener)
            }

            if (paramClass.animationId != -1) {
                requestManager.animate(paramClass.animationId)
            }

            requestManager.asBitmap()
            requestManager.into(paramClass.imageView)

            // This runs right after into() starts the request, so the mapping is saved whether or
            // not the image later loads.
            ImageLoadingLRU.getInstance().saveImageUrlMap(paramClass.requestImageUrl, imageUrl)
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException from configuring or starting the request is logged, and
            // nothing is loaded.
            LVAppLogManager.error(TAG, "", e)
        }

    }

    /**
     * Pauses requests for this context's request manager and its descendant fragments.
     * resumeGlideRequest with the same context resumes them.
     */
    fun pauseGlideRequest(context: Context) {
        Glide.with(context).pauseRequestsRecursive()
    }

    fun resumeGlideRequest(context: Context) {
        Glide.with(context).resumeRequestsRecursive()
    }

    // 캐시된 팔레트가 있으면 바로 전달하고, 없으면 이미지 로드 후 팔레트를 생성한다.
    private fun attachDominantRequest(context: Context, url: String, drawableTypeRequest: DrawableTypeRequest<String>, paletteAsyncListener: Palette.PaletteAsyncListener) {
        // On a cache hit the listener runs synchronously on the caller's thread, before the image
        // loads.
        if (sDominantColorMap.containsKey(url)) {
            paletteAsyncListener.onGenerated(sDominantColorMap[url])
        } else {
            drawableTypeRequest.listener(DominantRequestListener(context, url, paletteAsyncListener))
        }
    }

    /**
     * SOURCE adds no suffix, and the other four each pick a suffix in makeImageUrl.
     */
    enum class ImageType {
        WIDE_THUMB, FULL_BG, MIDDLE_BG, SOURCE, HOME_RECOMMEND
    }

    interface ImageUtilListener {
        fun onResponse(bitmap: Bitmap?)
    }

    /**
     * Holds the arguments for displayImage. A -1 default or a null listener turns the matching
     * option off.
     */
    data class ImageLoaderParamClass(
            val context: Context?,
            val requestImageUrl: String?,
            val imageView: ImageView?,
            val type: ImageType = ImageType.SOURCE,
            val defaultImageResId: Int = -1,
            @DrawableRes val errorImageResId: Int = -1,
            val originalImage: Boolean = true,
            @AnimatorRes @AnimRes val animationId: Int = -1,
            val paletteAsyncListener: Palette.PaletteAsyncListener? = null
    )
}
