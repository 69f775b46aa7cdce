/*
 * Supplies an onErrorResumeNext fallback that swaps any load error for a Single of the given
 * drawable resource. Subscribers then get the error image instead of the throwable.
 */
package com.linecorp.linetv.sdk.ui.util

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class ErrorDrawableFallback(@DrawableRes private val errorImageResId: Int, private val context: Context) : Function<Throwable, SingleSource<out Drawable>> {

    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    override fun apply(t: Throwable): SingleSource<out Drawable> {
        return Single.just(context.resources.getDrawable(errorImageResId, null))
    }
}
