package com.calvaza.www.Utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Compass heading of the device, in whole degrees clockwise from magnetic north (0-359), from the
 * rotation vector sensor or, without one, from the accelerometer and the magnetometer. Readings
 * are smoothed with SmoothingFilteringUtil and delivered on the thread that called start.
 */
public class BearingSensor implements SensorEventListener {

    public interface BearingSensorListener {
        void onBearingSensorAngleChanged(int angleInDegree);
    }

    private final SensorManager sensorManager;
    private final BearingSensorListener listener;
    private final Sensor rotationVector;
    private final Sensor accelerometer;
    private final Sensor magnetometer;

    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];
    /**
     * Null until the first reading of each sensor arrives. The fallback path waits until both are
     * set.
     */
    private float[] gravity;
    private float[] geomagnetic;

    // The heading is smoothed without the jump at north: each reading moves this running angle by
    // its shortest difference to the last reading, so 359 -> 1 is +2, not -358. Static like the
    // filter's own state, so a new BearingSensor continues the angle the filter last saw.
    private static float lastAzimuth = Float.NaN;
    private static float continuousAzimuth;

    public BearingSensor(Context context, BearingSensorListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Returns false when the device has neither a rotation vector sensor nor both an accelerometer
     * and a magnetometer; nothing is registered then.
     */
    public boolean start() {
        if (rotationVector != null) {
            return sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_UI);
        }
        if (accelerometer != null && magnetometer != null) {
            // && short-circuits, so the magnetometer is not registered when the accelerometer
            // registration fails.
            return sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
                    && sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
        return false;
    }

    /**
     * Unregisters every sensor of this listener, whichever path start took.
     */
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        } else {
            if (type == Sensor.TYPE_ACCELEROMETER) {
                // Copied because the framework may reuse the event's values array for later
                // events.
                gravity = event.values.clone();
            } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic = event.values.clone();
            }
            if (gravity == null || geomagnetic == null
                    || !SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
                return;
            }
        }
        // orientation[0] is the azimuth in radians, -pi to pi, so azimuth runs from -180 to 180
        // degrees.
        SensorManager.getOrientation(rotationMatrix, orientation);
        float azimuth = (float) Math.toDegrees(orientation[0]);

        if (Float.isNaN(lastAzimuth)) {
            continuousAzimuth = azimuth;
        } else {
            // Example: last 179, now -179 gives delta -358, which becomes +2, so the running angle
            // keeps moving clockwise past 180.
            float delta = azimuth - lastAzimuth;
            if (delta > 180) delta -= 360;
            else if (delta < -180) delta += 360;
            continuousAzimuth += delta;
        }
        lastAzimuth = azimuth;

        float smoothed = SmoothingFilteringUtil.applyLowPassFilter(continuousAzimuth);
        // The running angle can be below 0 or above 360. -3 % 360 is -3, which becomes 357, and
        // 725 becomes 5.
        int angle = Math.round(smoothed) % 360;
        if (angle < 0) angle += 360;
        listener.onBearingSensorAngleChanged(angle);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
