/*
 * Decides frame by frame whether a frame may be dropped to keep output near a maximum frame rate.
 * After setMaxFps sets the target gap, each canDropFrame call adds to a running sum how far the
 * real PTS gap falls short of that target. It drops the frame when the sum exceeds one gap. Frames
 * must come in presentation order, since each call compares against the previous PTS.
 */
package net.mivivex.androidtranscoder.engine

import android.util.Log
import com.linecorp.errorlog.DebugConfig
import d.f.b.i
import java.util.concurrent.TimeUnit

class FpsLimiter {

    /**
     * Target gap between frames in microseconds, about 33,333 for 30 fps. Until setMaxFps runs it
     * is 0, so rising PTS only push the sum negative and no frame is ever dropped.
     */
    private var dstFpsRatio: Float = 0f

    private var currentFpsRatio: Float = 0f

    //  for debug
    private var skippedFramesCntForDebug: Int = 0
    private var totalFramesCntForDebug: Int = 0
    private var checkPtsUsPerSecond: Long = 0L

    //  PTS of the previous frame
    private var latestPtsUs: Long = 0L

    private var maxFps: Float = 30f

    fun setMaxFps(maxFps: Float) {
        dstFpsRatio = TimeUnit.SECONDS.toMicros(1) / maxFps
        this.maxFps = maxFps
    }

    fun canDropFrame(currentPtsUs: Long): Boolean {
        //  in microseconds
        val ptsUsDiff = currentPtsUs - latestPtsUs

        latestPtsUs = currentPtsUs
        totalFramesCntForDebug += 1

        // Resets the debug counters once PTS move more than one second past the last checkpoint.
        if ((currentPtsUs - checkPtsUsPerSecond) > TimeUnit.SECONDS.toMicros(1)) {
            skippedFramesCntForDebug = 0
            totalFramesCntForDebug = 0

            checkPtsUsPerSecond = currentPtsUs
        }

        //  rate capping
        /*
        *   eg: in 30ftames/second
        *    1 second = 1000000 microsecond
        *    one frame ~= 33,333us
        *    then dstFpsRatio is about 33,333.
        * */
        currentFpsRatio += (dstFpsRatio - ptsUsDiff)

        if (DebugConfig.enabled) {
            Log.d(
                TAG,
                "canDropFrame per (${currentPtsUs - checkPtsUsPerSecond} us): skippedFramesCntForDebug=${skippedFramesCntForDebug}, totalFramesCntForDebug=${totalFramesCntForDebug}, " +
                        "currentFpsRatio=$currentFpsRatio, dstFpsRatio=$dstFpsRatio",
            )
        }

        // Example: with a target of 33,333 and a sum of 40,000, the frame is dropped and about
        // 6,667 carries over to the next call.
        val canDrop: Boolean =
            if (currentFpsRatio != i.a.a() && currentFpsRatio > dstFpsRatio) {
                //  update ratio and return. dropping frame
                var fixedFps = currentFpsRatio - dstFpsRatio
                currentFpsRatio = fixedFps
                skippedFramesCntForDebug += 1
                true
            } else {
                false
            }

        return canDrop
    }

    companion object {
        private const val TAG: String = "FpsLimiter"
    }
}
