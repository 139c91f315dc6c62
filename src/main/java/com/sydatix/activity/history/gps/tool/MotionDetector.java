/*
 * Reads the accelerometer and tells a listener, on every sample, the magnitude of acceleration and
 * whether it differs from gravity by more than 1. StillStateTracker turns those samples into a
 * still flag that holds once no motion has been seen for a threshold. The sport service uses that
 * flag to reject GPS fixes while the phone lies still.
 */
package com.sydatix.activity.history.gps.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.sydatix.util.DebugLog;

public class MotionDetector implements SensorEventListener {
    private int samplingRate;
    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private float accelX;
    private float accelY;
    private float accelZ;
    private MotionListener listener;

    public MotionDetector(Context context, int samplingRate,
                          MotionListener listener) {
        this.samplingRate = samplingRate;
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        // Devices without an accelerometer get null here; start then returns false and stop does
        // nothing.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.listener = listener;
    }

    public boolean start() {
        if (accelerometer != null) {
            return sensorManager.registerListener(this, accelerometer, samplingRate);
        }
        return false;
    }

    public void stop() {
        if (accelerometer != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelX = event.values[0];
            accelY = event.values[1];
            accelZ = event.values[2];
            if (listener != null) {
                // Example: at rest the magnitude is about 9.81, the difference is under 1 and
                // passed is false; a magnitude of 11.2 gives 1.39 and counts as motion.
                double gravity = Math.sqrt(accelX
                        * accelX
                        + accelY
                        * accelY
                        + accelZ
                        * accelZ);
                // moving when the acceleration differs from gravity by more than 1
                boolean passed = Math.abs(gravity - SensorManager.GRAVITY_EARTH) > 1.0;
                listener.onMotion(this, gravity, passed);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public static class StillStateTracker implements MotionListener {
        /**
         * elapsedRealtime of the last sample; isStill uses it to detect that samples have stopped
         * arriving.
         */
        private long lastUpdate;
        private boolean still = false;
        /**
         * 0 means motion was just seen or no quiet period has begun.
         */
        private long stillSince;
        private long thresholdMillis;

        public StillStateTracker(long thresholdMillis) {
            this.thresholdMillis = thresholdMillis;
        }

        @Override
        public void onMotion(MotionDetector detector, double level, boolean passed) {
            long now = SystemClock.elapsedRealtime();
            if (passed) {
                stillSince = 0;
            } else if (stillSince == 0) {
                // A quiet run starts at its first quiet sample and is not restarted by later quiet
                // samples.
                stillSince = now;
            }

            boolean previousStill = still;
            // Example with a 6000 ms threshold: quiet samples from time 1000 make still true from
            // 7000 until the next motion sample.
            still = stillSince != 0 && (now - stillSince >= thresholdMillis);

            if (previousStill != still) {
                DebugLog.wSensor("静止状态改变", "静止:" + still, this);
                onStillChanged(still);
            }

            lastUpdate = now;
        }

        public boolean isStill() {
            // More than 10 s without a sample returns false, so missing sensor data never blocks
            // GPS recording.
            if (SystemClock.elapsedRealtime() - lastUpdate > 10000) {
                DebugLog.wSensor("上次值改变时长大于10秒，sensor可能被关闭了~，直接返回false", this);
                return false;
            } else {
                return still;
            }
        }

        /**
         * lastUpdate is kept, so the staleness check is unaffected by a reset.
         */
        public void reset() {
            still = false;
            stillSince = 0;
        }

        /**
         * Called only when the still value flips; the base version does nothing.
         */
        protected void onStillChanged(boolean still) {

        }
    }

    public interface MotionListener {
        public void onMotion(MotionDetector detector, double level, boolean passed);
    }
}
