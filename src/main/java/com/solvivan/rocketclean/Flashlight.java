package com.solvivan.rocketclean;

import android.view.SurfaceView;

/**
 * A flashlight driver. initialize opens the hardware and sets status; turnOn and turnOff switch
 * the light; release frees the hardware.
 */
public abstract class Flashlight {
    protected FlashlightStatus status = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
    /**
     * Phase of the screen showing the preview, if any; drivers without a screen stay in
     * ACTIVITY_CREATE.
     */
    protected ActivityPhase phase = ActivityPhase.ACTIVITY_CREATE;

    public abstract boolean initialize();

    public abstract boolean turnOn();

    public abstract boolean turnOff();

    public abstract void release();

    /**
     * Drivers that need a camera preview draw it into surfaceView; others ignore it.
     */
    public abstract void bindPreview(SurfaceView surfaceView);

    public FlashlightStatus getStatus() {
        return status;
    }
}
