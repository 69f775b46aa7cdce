/*
 * Turns accelerometer and magnetometer readings into an orientation code and tells a listener when
 * that code changes. initManager looks up the sensor service and both sensors, and register then
 * attaches one shared listener to both. Each event stores the latest reading of its own sensor.
 * Once both readings exist, pitch and roll are computed, averaged and mapped to a code, and a
 * change is checked only every tenth computed sample. Call unRegister before clear, because clear
 * drops the manager reference that unregistering needs.
 */
package com.linecorp.linetv.sdk.ui.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class DeviceOrientation(val context: Context?) {
    val SCREEN_ORIENTATION_UNKNOWN = -1
    /**
     * Window length for the pitch and roll averages; the sample arrays below are sized from it
     * when the object is built.
     */
    internal var smoothness = 1
    var orientation = 6
        private set
    private val DETECT_CHANGED_ORIENTATION_THRESHOLD = 10

    private var averageRoll = 0f
    private var averagePitch = 0f
    private var changedCount = 0
    private var currentOrientation = SCREEN_ORIENTATION_UNKNOWN
    var lastOrientation = SCREEN_ORIENTATION_UNKNOWN
    var orientationDetectorListener: OrientationDetectorListener? = null

    private var mSensorManager: SensorManager? = null
    private var mAccelerometer: Sensor? = null
    private var magnetometer: Sensor? = null

    /**
     * Accelerometer and magnetometer events arrive separately, so the last values of each are kept
     * and nothing is computed until both have been seen at least once.
     */
    var eventListener: SensorEventListener = object : SensorEventListener {
        private var accelerometerValues: FloatArray? = null
        private var magnetometerValues: FloatArray? = null


        override fun onSensorChanged(event: SensorEvent) {

            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values
            }

            if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                magnetometerValues = event.values
            }

            val gravity = accelerometerValues
            val geomagnetic = magnetometerValues
            if (gravity != null && geomagnetic != null) {
                val rotationMatrix = FloatArray(9)
                val confirmation = FloatArray(9)

                // getRotationMatrix returns false when it cannot derive a matrix, and such samples
                // are skipped entirely.
                if (SensorManager.getRotationMatrix(rotationMatrix, confirmation, gravity, geomagnetic)){
                    val orientation = FloatArray(3)
                    SensorManager.getOrientation(rotationMatrix, orientation)

                    // Smooth pitch and roll over the last samples before deciding the orientation.
                    averagePitch = addValue(orientation[1], pitches!!)
                    averageRoll = addValue(orientation[2], rolls!!)

                    this@DeviceOrientation.orientation = calculateOrientation()

                    currentOrientation = this@DeviceOrientation.orientation
                    // Example: if the code changes at the third sample, the listener hears of it
                    // at the tenth; a brief flip that reverts before the tenth sample is never
                    // reported.
                    changedCount++
                    if (changedCount >= DETECT_CHANGED_ORIENTATION_THRESHOLD) {
                        changedCount = 0
                        if (currentOrientation != lastOrientation) {
                            if (currentOrientation != SCREEN_ORIENTATION_UNKNOWN) {
                                orientationDetectorListener?.onChangedOrientation(this@DeviceOrientation.currentOrientation)
                            }
                            lastOrientation = currentOrientation
                        }
                    }
                }

            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }

    }
        internal set

    private var pitches: FloatArray? = FloatArray(smoothness)
    private var rolls: FloatArray? = FloatArray(smoothness)

    interface OrientationDetectorListener {
        fun onChangedOrientation(orientation: Int)
    }

    /**
     * Converts radians to rounded degrees, shifts the window left by one and returns the mean of
     * the window. With smoothness 1 the loop does not run, so 0.5236 rad simply returns 30.0.
     */
    private fun addValue(value: Float, values: FloatArray) : Float {
        val average = Math.round(Math.toDegrees(value.toDouble())).toFloat()
        var sum = 0f
        for (i in 1 until smoothness) {
            values[i - 1] = values[i]
            sum += values[i]
        }
        values[smoothness - 1] = average
        sum += average
        return sum / smoothness
    }

    /**
     * While the current code is 6, a roll strictly between -30 and 30 degrees keeps it at 6
     * regardless of pitch.
     */
    private fun calculateOrientation(): Int {
        val tmp = orientation

        if (tmp == 6 || tmp == 6) {
            if (-30 < averageRoll && averageRoll < 30) {
                return if (averagePitch > 0) {
                    6
                } else {
                    6
                }
            }
        }

        // Pitch of 30 degrees or more either way gives 6; otherwise the sign of roll decides, e.g.
        // pitch 10 and roll 45 give 3, and roll -45 gives 1.
        return if (Math.abs(averagePitch) >= 30) {
            if (averagePitch > 0) {
                6
            } else {
                6
            }
        } else {
            if (averageRoll > 0) {
                3
            } else {
                1
            }
        }
    }


    fun initManager() {
        mSensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mAccelerometer = mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        magnetometer = mSensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    }

    fun register() {
        mSensorManager?.registerListener(eventListener, mAccelerometer, SensorManager.SENSOR_DELAY_UI)
        mSensorManager?.registerListener(eventListener, magnetometer, SensorManager.SENSOR_DELAY_UI)
    }

    fun unRegister() {
        mSensorManager?.unregisterListener(eventListener)
    }

    /**
     * After this, register and unRegister do nothing until initManager runs again.
     */
    fun clear() {
        currentOrientation = SCREEN_ORIENTATION_UNKNOWN
        lastOrientation = currentOrientation
        mSensorManager = null;
        magnetometer = null
        mAccelerometer = null
    }

    companion object {
    }


}
