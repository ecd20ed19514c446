/*
 * Turns accelerometer readings into shake callbacks. The constructor registers with the sensor
 * service at UI rate. Each reading becomes a g-force magnitude, and the listener set through
 * setOnShakeListener fires when that magnitude passes the threshold. pause() unregisters, and
 * nothing here registers again, so a new instance is needed to listen after a pause.
 */
package com.ixlatro.androidSDK.viewCrawler.ShakeListener;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction until pause() and calls the listener on each
 * reading whose acceleration, in units of gravity, passes SHAKE_THRESHOLD_GRAVITY. A device at
 * rest reads 1.
 */
public class ShakeDetectorListener implements SensorEventListener {

    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private final SensorManager mSensorManager;
    private OnShakeListener mListener;

    public interface OnShakeListener {
        void onShake();
    }

    /**
     * Listening starts here, before any listener can be set. Until setOnShakeListener is called,
     * readings are dropped by the null check.
     */
    public ShakeDetectorListener(Activity activity) {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    public void pause() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Example: a reading of (0, 0, 9.81) gives 1.0 g and is ignored. A reading of (20, 20,
        // 9.81) gives about 3.05 g and fires. Every reading above the threshold fires again, so
        // one shake can call onShake several times.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY && mListener != null) {
            mListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
