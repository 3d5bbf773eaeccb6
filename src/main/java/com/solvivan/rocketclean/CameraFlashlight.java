/*
 * Keeps the flash lit by using FLASH_MODE_ON and restarting the preview and autofocus every 50 ms
 * on a worker thread while flashOn is true. initialize opens the camera via openCamera, which
 * falls back to trying each camera index and requires FLASH_MODE_ON support, setting status to
 * match. turnOff clears flashOn, which ends the worker loop, and sets the flash mode off; release
 * frees the camera. Callers should initialize before turnOn, since turnOn never opens the camera
 * itself.
 */
package com.solvivan.rocketclean;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.view.SurfaceView;

import java.util.List;

public final class CameraFlashlight extends Flashlight {

    Camera camera = null;
    /**
     * Records whether the last openCamera found FLASH_MODE_ON; cleared by initialize before each
     * probe.
     */
    private boolean flashOnSupported = false;
    /**
     * Volatile because the worker thread polls it while callers write it from another thread.
     */
    volatile boolean flashOn = true;

    /**
     * An already open camera is reused without rechecking support. Status is preset to
     * FLASHLIGHT_NOT_EXIST so any false return that does not set another value reports it.
     */
    private boolean openCamera() {
        if (camera != null) {
            return true;
        }
        status = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
        try {
            camera = Camera.open();
            // Camera.open() returns null when there is no back-facing camera, and
            // getNumberOfCameras needs API 9, so the loop then takes the first index that opens.
            if (camera == null && Build.VERSION.SDK_INT >= 9) {
                int i = Camera.getNumberOfCameras();
                for (int finalCameraIndex = 0; finalCameraIndex < i; finalCameraIndex++) {
                    camera = Camera.open(finalCameraIndex);
                    if (camera != null) {
                        break;
                    }
                }
            }
        } catch (RuntimeException rex) {
            status = FlashlightStatus.FLASHLIGHT_USING;
            rex.printStackTrace();
            return false;
        }
        if (camera == null) {
            status = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
            return false;
        }
        Parameters param = camera.getParameters();
        // When parameters are null the support check is skipped and true is returned with status
        // still FLASHLIGHT_NOT_EXIST.
        if (param != null) {
            List<String> flashModes = param.getSupportedFlashModes();
            // The camera is released before false is returned, and status remains
            // FLASHLIGHT_NOT_EXIST.
            if (flashModes == null || !flashModes.contains(Parameters.FLASH_MODE_ON)) {
                release();
                return false;
            }
            flashOnSupported = true;
            status = FlashlightStatus.FLASHLIGHT_OK;
        }
        return true;
    }

    @Override
    public void release() {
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
    public boolean turnOff() {
        // Cleared first so the worker loop stops even when the camera is null or changing
        // parameters fails.
        flashOn = false;
        if (camera == null) {
            return true;
        }
        try {
            Parameters cp = camera.getParameters();
            if (cp != null) {
                List<String> flashModes = cp.getSupportedFlashModes();
                if (flashModes != null && flashModes.contains(Parameters.FLASH_MODE_OFF)) {
                    cp.setFlashMode(Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cp);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    @Override
    public void bindPreview(SurfaceView surfaceView) {
    }

    @Override
    public boolean initialize() {
        flashOnSupported = false;
        return openCamera();
    }

    /**
     * Each call starts a new worker thread and returns true. If the camera is null, the first
     * startPreview throws, the catch clears flashOn, and the thread exits after one pass.
     */
    @Override
    public boolean turnOn() {
        flashOn = true;
        if (camera != null) {
            try {
                Parameters cp = camera.getParameters();
                if (cp != null) {
                    List<String> flashModes = cp.getSupportedFlashModes();
                    if (flashModes != null && flashModes.contains(Parameters.FLASH_MODE_ON)) {
                        cp.setFlashMode(Parameters.FLASH_MODE_ON);
                        camera.setParameters(cp);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Restart preview and autofocus repeatedly while the flash is on
        Thread thread = new Thread() {
            public void run() {
                // flashOn is re-read on each 50 ms pass, so turnOff stops the loop within about
                // one sleep; any exception, including from a released camera, also clears flashOn
                // and ends it.
                while (flashOn) {
                    try {
                        camera.startPreview();
                        camera.autoFocus(null);
                        Thread.sleep(50L);
                    } catch (Exception e) {
                        flashOn = false;
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        thread.start();
        return true;
    }

}
