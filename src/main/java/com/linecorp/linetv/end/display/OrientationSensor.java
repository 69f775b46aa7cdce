/*
 * Singleton that turns accelerometer readings into ActivityInfo screen-orientation constants and
 * reports changes to a single listener. init must run first to record the display rotation and
 * look up the sensor; startListening and stopListening then register or unregister the internal
 * sensorListener. Each sensor event is classified by threshold ranges on x, y and z, interpreted
 * according to the rotation seen at init. On every third sample the latest classification is
 * compared with lastOrientation, and a change to a known orientation is sent to the listener.
 * setListener replays the last known orientation at once.
 */
package com.linecorp.linetv.end.display;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

public enum OrientationSensor {
    INSTANCE;

    private Sensor sensor;
    private SensorManager sensorManager;
    private Context context;
    private OrientationListener listener;
    /**
     * Captured once in init and never refreshed, so the axis mapping follows the display rotation
     * at that moment.
     */
    private int rotation;

    private final int sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;

    /**
     * Classification of the most recent sample only, which may be UNSPECIFIED.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Value taken at the latest third-sample check; it can hold UNSPECIFIED, and setListener does
     * not replay that value.
     */
    private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private int sampleCount = 0;

    public int getLastOrientation() {
        return lastOrientation;
    }

    public boolean init(Context context) {
        // The singleton holds this Context until release is called with the same instance.
        this.context = context;

        rotation = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        // Returning false leaves sensorManager null, so startListening and stopListening become
        // no-ops.
        if (sensorManager == null) {
            return false;
        }

        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            return false;
        }

        return true;
    }

    public void release(Context context) {
        // Compared by identity, so releasing with a different Context leaves all references in
        // place.
        if (this.context == context) {
            this.context = null;
            sensorManager = null;
            sensor = null;
        }
    }

    public boolean removeListener(OrientationListener listener) {
        // Clears the listener only when it equals the one currently set, and returns true when it
        // does so.
        if(listener != null && this.listener != null && listener.equals(this.listener)){
            this.listener = null;
            return true;
        }
        return false;
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
        // A newly set listener gets the current orientation without waiting for the next change.
        if (this.listener != null && lastOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            this.listener.onOrientationChanged(lastOrientation);
        }
    }

    public void startListening() {
        if (sensorManager != null) {
            sensorManager.registerListener(sensorListener, sensor, sensorDelay);
        }
    }

    public void stopListening() {
        if (sensorManager != null)
            sensorManager.unregisterListener(sensorListener);
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                // x : 오른쪽(+), 왼쪽(-)
                // y : 위(+), 아래(-)
                // z : 전면 카메라 방향(+)

                if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
                    // In this branch the display is rotated 90 or 270 degrees, so device-axis
                    // poses map to swapped constants; for example, y > 5 under ROTATION_90 gives
                    // REVERSE_LANDSCAPE.
                    if (x >= -4f && x < 4f && y > 5f && z <= 9f) { // 세로 정방향
                        if (Surface.ROTATION_90 == rotation) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        } else if (Surface.ROTATION_270 == rotation) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        }
                    } else if (x >= 0f && y >= -3f && y <= 3f && z <= 7f) { // 가로
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else if (x < 0f && y >= -3f && y <= 3f && z <= 7f) { // 가로
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else if (x >= -4f && x < 4f && y < -5f && z <= 9f) { // 세로 역방향
                        if (Surface.ROTATION_90 == rotation) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        } else {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        }
                    } else {
                        // Example: lying flat gives about x=0, y=0, z=9.8, which fails every range
                        // and lands here.
                        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    }
                } else {
                    // Natural-rotation branch; there is no upside-down case, so y < -5 ends as
                    // UNSPECIFIED.
                    if (x >= -4f && x < 4f && y > 5f && z <= 9f) { // 세로 정방향
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else if (x >= 0f && y >= -3f && y <= 3f && z <= 7f) { // 가로
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else if (x < 0f && y >= -3f && y <= 3f && z <= 7f) { // 가로
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    }
                }

                // Debounce: only the classification of every third event is compared, so the first
                // two samples of each group are discarded rather than averaged.
                sampleCount++;
                if(sampleCount >= 3) {
                    sampleCount = 0;
                    if (orientation != lastOrientation) {
                        // UNSPECIFIED is stored in lastOrientation but never sent; so PORTRAIT,
                        // then flat, then PORTRAIT again reports PORTRAIT twice.
                        if ((orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) && (listener != null)) {
                            listener.onOrientationChanged(orientation);
                        }
                        lastOrientation = orientation;
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Receives ActivityInfo SCREEN_ORIENTATION constants; neither delivery path passes
     * UNSPECIFIED.
     */
    public interface OrientationListener {
        void onOrientationChanged(int newOrientation);
    }
}
