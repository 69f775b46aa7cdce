/*
 * Builds a sized image URL and loads it into an ImageView through Glide, with optional placeholder
 * and error images and an enter animation. displayImage wraps its arguments in a
 * DisplayImageAnimationParam with the fade-in animation and passes it to displayImageAnimation.
 * That method calls makeImageUrl, which appends a type query suffix chosen by ImageType and by
 * whether the API level is 21 or higher, then configures and starts the Glide request. The
 * singleton keeps no mutable state, so its methods can be called in any order.
 */
package com.linecorp.linetv.sdk.ui.util

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.ui.ImageUrlSuffixes
import com.linecorp.linetv.sdk.ui.R

/**
 * Load image utility using Glide.
 */
enum class ImageLoader {
    INSTANCE;

    companion object {
        private val TAG = ImageLoader::class.java.simpleName
        /**
         * Query key put before each suffix; only QUARTER, HALF, FULL and VHALF add it, so other
         * types keep the URL unchanged.
         */
        private const val TYPE_PREFIX = "?type="
    }

    fun displayImage(
        context: Context,
        requestImageUrl: String,
        imageView: ImageView,
        defaultImageResId: Int,
        errorImageResId: Int,
        type: ImageType,
        originalImage: Boolean
    ) {
        displayImageAnimation(
            DisplayImageAnimationParam(
                context,
                requestImageUrl,
                imageView,
                defaultImageResId,
                errorImageResId,
                type,
                originalImage,
                R.anim.lv_sdk_fade_in
            )
        )
    }

    /**
     * True from API 21 upward; if reading the SDK level throws NullPointerException, the error is
     * logged and WebP is assumed.
     */
    private val useWebp: Boolean
        get() {
            val sdkVersion: Int
            sdkVersion = try {
                Build.VERSION.SDK_INT
            } catch (e: NullPointerException) {
                LVAppLogManager.debug(TAG, e.toString())
                return true
            }
            return sdkVersion >= 21
        }

    fun displayImageAnimation(animationParm: DisplayImageAnimationParam?) {
        // Without a target view there is nothing to load into, so the request is dropped silently.
        if (animationParm == null || animationParm.imageView == null) {
            return
        }
        try {
            val imageUrl = makeImageUrl(animationParm.context, animationParm.requestImageUrl, animationParm.type)
            val glide = Glide.with(animationParm.context).load(imageUrl)
            // Placeholder and error images are set only when both resource ids are positive; if
            // either is 0, neither is applied.
            if (animationParm.defaultImageResId > 0 && animationParm.errorImageResId > 0) {
                glide.placeholder(animationParm.defaultImageResId)
                glide.error(animationParm.errorImageResId)
            }
            // originalImage caches the source data on disk; otherwise disk caching is turned off
            // entirely.
            if (animationParm.originalImage) {
                glide.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            } else {
                glide.diskCacheStrategy(DiskCacheStrategy.NONE)
            }
            glide.animate(animationParm.animationId)
            glide.asBitmap()
            glide.into(animationParm.imageView)
        } catch (e: IllegalArgumentException) {
            LVAppLogManager.debug(TAG, e.toString())
        }
    }

    /**
     * Bundles every input of displayImageAnimation; imageView is nullable, and a null view makes
     * that call do nothing.
     */
    data class DisplayImageAnimationParam(
        val context: Context,
        val requestImageUrl: String,
        val imageView: ImageView?,
        val defaultImageResId: Int,
        val errorImageResId: Int,
        val type: ImageType,
        val originalImage: Boolean,
        val animationId: Int
    )

    /**
     * Empty input returns null. Example: for URL u with HALF on API 23 the result is u + "?type="
     * + halfWebpSuffix(context); for NORMAL it is u unchanged.
     */
    fun makeImageUrl(context: Context, url: String, type: ImageType): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        var imgUrl = url

        /**
         * Read once, so every branch below uses the same API-level decision.
         */
        val useWebp = useWebp
        when (type) {
            ImageType.QUARTER -> {
                imgUrl += TYPE_PREFIX
                imgUrl += if (useWebp) {
                    ImageUrlSuffixes.quarterWebpSuffix(context)
                } else {
                    ImageUrlSuffixes.quarterSuffix(context)
                }
            }
            ImageType.HALF -> {
                imgUrl += TYPE_PREFIX
                imgUrl += if (useWebp) {
                    ImageUrlSuffixes.halfWebpSuffix(context)
                } else {
                    ImageUrlSuffixes.halfSuffix(context)
                }
            }
            ImageType.FULL -> {
                imgUrl += TYPE_PREFIX
                imgUrl += if (useWebp) {
                    ImageUrlSuffixes.fullWebpSuffix(context)
                } else {
                    ImageUrlSuffixes.fullSuffix(context)
                }
            }
            // VHALF has a single suffix with no WebP variant, so the API level does not matter
            // here.
            ImageType.VHALF -> {
                imgUrl += TYPE_PREFIX
                imgUrl += ImageUrlSuffixes.vhalfSuffix(context)
            }
            else -> {
            }
        }
        return imgUrl
    }

    /**
     * NORMAL, STATION and BLUR fall into the empty branch of makeImageUrl and get no suffix.
     */
    enum class ImageType {
        NORMAL,
        QUARTER,
        HALF,
        VHALF,
        FULL,
        STATION,
        BLUR
    }
}
