/*
 * Accelerometer listener that calls its listener on a burst of movement. Each sample is low-pass
 * filtered, and the largest per-axis excess of the raw value over the filtered one counts as a
 * move if it is above the low threshold. More than 16 moves, or more than 8 moves that also pass
 * the high threshold, fire onShake if they come without a gap over 500 ms. It fires at most once
 * every 10 s. start registers the listener, stop unregisters it and clears the listener field, and
 * setSensitivity picks the thresholds.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * SensorEventListener used for detecting phone shake.
 */
public final class ShakeDetector implements SensorEventListener {

    interface ShakeListener {
        void onShake();
    }

    /**
     * Events are ignored while this is null. stop sets it to null, so callers assign it again
     * before each start.
     */
    public ShakeDetector.ShakeListener listener;
    /**
     * 0 means no move has been counted since the last reset, and the 500 ms gap check is then
     * skipped.
     */
    private long mLastMoveTime = 0; // The time in last movement.
    /**
     * Time of the last onShake; it keeps triggers at least 10000 ms apart.
     */
    private long mLastTriggerTime = 0;
    /**
     * Moves that also passed the high threshold; the shake fires once this passes 8.
     */
    private int mShortShakeCount = 0;
    /**
     * Every counted move; the shake fires once this passes 16.
     */
    private int mLongShakeCount = 0;
    /**
     * The default thresholds, 12 and 8, equal sensitivity 1.
     */
    private int mHighThreshold = 12;
    private int mLowThreshold = 8;
    /**
     * The filter starts at zero. A first sample of 9.8 on one axis gives a filtered value of 0 *
     * 0.8 + 9.8 * 0.2 = 1.96 and a delta of 7.84.
     */
    private float[] mLastFilteredValues = { 0, 0, 0 };
    private float[] mDeltaValues = { 0, 0, 0 };
    private SensorManager mSensorManager =
            ((SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE));
    private Sensor mAccelerometer;

    public ShakeDetector() {
        if (mSensorManager != null) {
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * Keeps mLastTriggerTime, so the 10 s wait between triggers survives a reset.
     */
    private void resetCounters() {
        mShortShakeCount = 0;
        mLongShakeCount = 0;
        mLastMoveTime = 0;
    }

    final void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            this.listener = null;
        }
    }

    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            // A gap over 500 ms since the last counted move clears the counts, and this sample is
            // dropped unfiltered. With mLastMoveTime back at 0, the next sample is processed
            // normally.
            if (mLastMoveTime != 0 && System.currentTimeMillis() - mLastMoveTime > 500) {
                resetCounters();
            } else {
                // Exponential smoothing with weight 0.2 on the new sample. The raw value minus
                // this average is the fast-changing part that counts as movement.
                mLastFilteredValues[0] = mLastFilteredValues[0] * 0.8f + event.values[0] * 0.2f;
                mLastFilteredValues[1] = mLastFilteredValues[1] * 0.8f + event.values[1] * 0.2f;
                mLastFilteredValues[2] = mLastFilteredValues[2] * 0.8f + event.values[2] * 0.2f;

                mDeltaValues[0] = event.values[0] - mLastFilteredValues[0];
                mDeltaValues[1] = event.values[1] - mLastFilteredValues[1];
                mDeltaValues[2] = event.values[2] - mLastFilteredValues[2];
                // The largest signed delta is used, so only a rise above the average counts. A
                // swing that drops below the average on every axis can't pass the threshold.
                float maxDeltaValue = mDeltaValues[0];
                if (mDeltaValues[1] > maxDeltaValue) {
                    maxDeltaValue = mDeltaValues[1];
                }
                if (mDeltaValues[2] > maxDeltaValue) {
                    maxDeltaValue = mDeltaValues[2];
                }
                // Samples at or below the low threshold don't update mLastMoveTime, so quiet
                // samples let the 500 ms gap build up.
                if (maxDeltaValue <= mLowThreshold) {
                    return;
                }
                mLastMoveTime = System.currentTimeMillis();
                // The long count goes up on every move. The short count goes up only when the long
                // count is still 16 or less and the delta is above the high threshold, because of
                // the else and the && order.
                if (++mLongShakeCount > 16) {
                    // During the 10 s wait nothing is reset, so the count keeps rising and the
                    // first move after the wait fires.
                    if (System.currentTimeMillis() - mLastTriggerTime > 10 * 1000) {
                        listener.onShake();
                        mLastTriggerTime = System.currentTimeMillis();
                        resetCounters();
                    }
                } else if (!(maxDeltaValue <= mHighThreshold) && ++mShortShakeCount > 8) {
                    if (System.currentTimeMillis() - mLastTriggerTime > 10 * 1000) {
                        listener.onShake();
                        mLastTriggerTime = System.currentTimeMillis();
                        resetCounters();
                    }
                }
            }
        }
    }

    public final void start() {
        // Does nothing when there is no sensor service or no accelerometer, so listeners never
        // fire on such devices.
        if (mSensorManager != null && mAccelerometer != null) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * The thresholds are compared with accelerometer deltas in m/s²: index 0 gives 5/8, 1 gives
     * 8/12 and 2 gives 20/30. Any other value keeps the current pair.
     */
    final void setSensitivity(int sensitivity) {
        switch (sensitivity) {
            case 0:
                mLowThreshold = 5;
                mHighThreshold = 8;
                break;
            case 1:
                mLowThreshold = 8;
                mHighThreshold = 12;
                break;
            case 2:
                mLowThreshold = 20;
                mHighThreshold = 30;
                break;
            default:
                break;
        }
    }
}
