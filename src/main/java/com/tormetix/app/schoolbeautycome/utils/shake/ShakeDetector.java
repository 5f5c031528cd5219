/*
 * Turns accelerometer events into shake calls. start registers this listener. Each onSensorChanged
 * appends one sample to a time window and counts the hard ones, and a shake clears the window
 * before it calls the listener. stop unregisters and clears; start after stop registers again, and
 * a second start is a no-op.
 */
package com.tormetix.app.schoolbeautycome.utils.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayDeque;

/**
 * Detects a shake from the accelerometer: within the last half second there are at least four
 * samples and at least three quarters of them are accelerating harder than ACCELERATION_THRESHOLD.
 * The listener is called on the sensor thread (the main thread, as registered here).
 */
public class ShakeDetector implements SensorEventListener {

    public interface Listener {
        void onShake();
    }

    /** Acceleration magnitude (m/s^2) above which a sample counts as accelerating. */
    private static final float ACCELERATION_THRESHOLD = 13f;
    private static final long WINDOW_NS = 500000000L;
    private static final int MIN_SAMPLES = 4;

    private final Listener listener;
    /**
     * Each entry is {timestamp in ns, 1 if hard else 0}; accelerating always equals the sum of the
     * second fields.
     */
    private final ArrayDeque<long[]> samples = new ArrayDeque<long[]>();
    private int accelerating;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    public ShakeDetector(Listener listener) {
        this.listener = listener;
    }

    /** Starts listening; false when the device has no accelerometer. */
    public boolean start(SensorManager sensorManager) {
        if (accelerometer != null) {
            return true;
        }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            this.sensorManager = sensorManager;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        }
        return accelerometer != null;
    }

    public void stop() {
        if (accelerometer != null) {
            clear();
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager = null;
            accelerometer = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Comparing the squared magnitude with the squared threshold avoids a square root; a
        // device at rest reads about 9.8 from gravity, which is below 13.
        boolean hard = x * x + y * y + z * z > ACCELERATION_THRESHOLD * ACCELERATION_THRESHOLD;
        long now = event.timestamp;
        samples.addLast(new long[]{now, hard ? 1 : 0});
        if (hard) {
            accelerating++;
        }
        // Samples older than 500 ms before the newest one are dropped, and their hard counts go
        // with them.
        while (!samples.isEmpty() && now - samples.peekFirst()[0] > WINDOW_NS) {
            accelerating -= (int) samples.removeFirst()[1];
        }
        // This is the integer form of accelerating/size >= 3/4: 3 hard of 4 gives 12 >= 12 and
        // fires, while 4 hard of 6 gives 16 < 18 and does not.
        if (samples.size() >= MIN_SAMPLES && accelerating * 4 >= samples.size() * 3) {
            // Clearing first means the next shake must build a fresh window, so the same samples
            // cannot fire twice.
            clear();
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void clear() {
        samples.clear();
        accelerating = 0;
    }
}
