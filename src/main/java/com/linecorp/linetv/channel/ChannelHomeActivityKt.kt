package com.linecorp.linetv.channel

import android.graphics.Bitmap
import android.os.Bundle

// 1픽셀 폭 또는 높이의 비트맵은 유효하지 않은 것으로 취급함
fun Bitmap?.isValid() = this != null && getWidth() != 1 && getHeight() != 1
/**
 * A null bundle counts as not containing the key.
 */
fun Bundle?.containsKeyNotNull(key:String):Boolean {
    return this?.containsKey(key) ?: false
}
