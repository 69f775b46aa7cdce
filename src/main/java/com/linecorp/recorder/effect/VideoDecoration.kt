/*
 * A decoration whose assets live at a path, passable as Parcelable or Serializable.
 */
package com.linecorp.recorder.effect

import android.os.Parcelable
import java.io.Serializable

interface VideoDecoration : Parcelable, Serializable {
    val filePath: String
}
