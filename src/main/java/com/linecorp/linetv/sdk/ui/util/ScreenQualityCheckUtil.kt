/*
 * Reads the default display's size to flag 4K screens, and logs the display's supported modes only
 * once while a stored flag stays set. isUHD asks getDisplaySize, which picks a size API by SDK
 * level, and returns 1 when the width reaches 3840 and the height reaches 2160, otherwise 0.
 * sendDisplayInfo uses a boolean preference under "DisplayInfo" as its once-only flag and sets it
 * only after the mode list has been logged.
 */
package com.linecorp.linetv.sdk.ui.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.Display
import android.view.WindowManager
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.PreferenceUtil

enum class ScreenQualityCheckUtil {
    INSTANCE;

    /**
     * Chooses the size API by SDK level. From API 23 the size comes from the current display mode
     * rather than the window.
     */
    private fun getDisplaySize(display: Display): Point {
        val result = Point()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getDisplaySizeV23(display, result)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getDisplaySizeV17(display, result)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getDisplaySizeV16(display, result)
        } else {
            getDisplaySizeV9(display, result)
        }
        return result
    }

    /**
     * Used on API 16; getSize excludes system decoration, unlike getRealSize on API 17 to 22.
     */
    private fun getDisplaySizeV16(display: Display, outSize: Point) {
        display.getSize(outSize)
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun getDisplaySizeV17(display: Display, outSize: Point) {
        display.getRealSize(outSize)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun getDisplaySizeV23(display: Display, outSize: Point) {
        val modes = display.supportedModes
        // With no supported modes, outSize stays 0x0, so isUHD returns 0.
        if (modes.size > 0) {
            val mode = display.mode
            outSize.x = mode.physicalWidth
            outSize.y = mode.physicalHeight
        }
    }

    /**
     * Fallback below API 16, reading the display's width and height directly.
     */
    private fun getDisplaySizeV9(display: Display, outSize: Point) {
        outSize.x = display.width
        outSize.y = display.height
    }

    fun isUHD(activity: Activity): Int {
        val display = activity.windowManager.defaultDisplay
        val renderingDisplaySize = getDisplaySize(display)
        // Both axes must reach the limit: 3840x2160 gives 1 and 3840x2000 gives 0, and a portrait
        // reading of 2160x3840 also gives 0.
        if (renderingDisplaySize.x >= 3840 && renderingDisplaySize.y >= 2160) {
            return 1
        }
        return 0
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun sendDisplayInfo(context: Context) {
        try {
            // 최초 1번만 기록함
            val t = PreferenceUtil.getBoolean(context, "DisplayInfo", false)
            // Once the flag is stored, later calls return at once.
            if (t) {
                return
            }

            // Below API 23 it returns without setting the flag, so each later call repeats these
            // checks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return
            }
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val modes = display.supportedModes
            if (modes == null) {
                return
            }

            val modeLog = StringBuilder()

            // Each mode is logged at debug level on its own and also collected into one
            // comma-separated text, which is logged once at error level.
            for (mode in modes) {
                val sTitlemodeLog = String.format(
                    "available display mode: Mode %d: %dx%d/%.1ffps",
                    mode.modeId, mode.physicalWidth, mode.physicalHeight, mode.refreshRate
                )
                LVAppLogManager.debug(
                    "SCREENQUALITY", String.format(
                        "available display mode: Mode %d: %dx%d/%.1ffps",
                        mode.modeId, mode.physicalWidth, mode.physicalHeight, mode.refreshRate
                    )
                )

                modeLog.append(sTitlemodeLog)
                    .append(",\n")
            }

            if (modeLog.isNotEmpty()) {
                LVAppLogManager.error("SCREENQUALITY", modeLog.toString())
            }

            // The flag is set only after a full pass; an exception caught below leaves it unset,
            // so the next call tries again.
            PreferenceUtil.setBoolean(context, "DisplayInfo", true)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
