/*
 * Fires the camera flash briefly: turnOn opens the camera if needed, sets FLASH_MODE_ON when
 * supported, starts the preview and an autofocus, and posts a message that switches the flash mode
 * back off 100 ms later on the main looper. initialize only opens the camera and sets status.
 * turnOff and release close the camera, after which a pending off message finds it null and does
 * nothing.
 */
package com.solvivan.rocketclean;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import java.util.List;

public final class TimedCameraFlashlight extends Flashlight {

    Camera camera = null;
    // Switches the flash mode off again shortly after turnOn
    private Handler offHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg2) {
            if (camera != null && camera != null) {
                try {
                    Camera.Parameters cp = camera.getParameters();
                    if (cp != null) {
                        List<String> flashModes = cp.getSupportedFlashModes();
                        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                            cp.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(cp);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Reuses an open camera; otherwise status becomes FLASHLIGHT_USING on a RuntimeException,
     * stays FLASHLIGHT_NOT_EXIST when open returns null, and becomes FLASHLIGHT_OK on success.
     */
    private boolean openCamera() {
        if (camera != null) {
            return true;
        }
        status = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
        try {
            camera = Camera.open();
        } catch (RuntimeException rex) {
            status = FlashlightStatus.FLASHLIGHT_USING;
            rex.printStackTrace();
            return false;
        }
        if (camera == null) {
            return false;
        }
        status = FlashlightStatus.FLASHLIGHT_OK;
        return true;
    }

    /**
     * Nulls the field even if release throws, so the next openCamera starts over.
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            camera = null;
        }
    }

    @Override
    public void release() {
        releaseCamera();
    }

    @Override
    public boolean turnOff() {
        releaseCamera();
        return true;
    }

    @Override
    public void bindPreview(SurfaceView surfaceView) {
    }

    @Override
    public boolean initialize() {
        return openCamera();
    }

    /**
     * Returns false only when no camera can be opened. The preview and autofocus start even if
     * FLASH_MODE_ON is not supported, and their failures are printed.
     */
    @Override
    public boolean turnOn() {
        if (!openCamera()) {
            return false;
        }
        if (camera != null) {
            try {
                Camera.Parameters cp = camera.getParameters();
                if (cp != null) {
                    List<String> flashModes = cp.getSupportedFlashModes();
                    if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                        cp.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        camera.setParameters(cp);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            camera.startPreview();
            camera.autoFocus(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each call queues its own off message, so two quick calls produce two off switches 100 ms
        // after each.
        offHandler.sendEmptyMessageDelayed(0, 100L);
        return true;
    }

}
