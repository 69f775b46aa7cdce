/*
 * Stores each generated palette under the owner's URL, then forwards it to the caller's listener,
 * so later requests for that URL reuse it.
 */
package com.linecorp.linetv.sdk.ui.util

import androidx.palette.graphics.Palette

internal class PaletteGenerateListener(private val target: PaletteBitmapTarget) : Palette.PaletteAsyncListener {

    override fun onGenerated(palette: Palette?) {
        TVImageLoader.sDominantColorMap[target.owner.url] = palette!!
        target.owner.paletteAsyncListener.onGenerated(palette)
    }
}
