/*
 * Drives the camera flash in torch mode while keeping a preview and autofocus running on the
 * camera. initialize only probes the camera: it opens it, sets the flash off and releases it
 * again. turnOn reopens the camera through prepareCamera, hooks surfaceCallback onto the holder of
 * the SurfaceView given to bindPreview, switches to torch, starts the preview and a self-repeating
 * autofocus chain, and posts one extra autofocus 100 ms later. turnOff and release both switch the
 * flash off and free the camera, which also ends the autofocus chain. bindPreview should be called
 * before turnOn so prepareCamera has a view to attach to.
 */
package com.solvivan.rocketclean;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public final class AutoFocusFlashlight extends Flashlight implements Camera.AutoFocusCallback {

    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    /**
     * Shared by every callback and the handler; null whenever the camera is not held, which the
     * callbacks rely on to stop acting.
     */
    Camera camera;
    // Re-triggers autofocus on the held camera each time focusing completes
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Once releaseCamera has nulled the field, the call throws, the exception is
            // swallowed, and the autofocus chain ends without rescheduling.
            try {
                AutoFocusFlashlight.this.camera.autoFocus(autoFocusCallback);
            } catch (Exception ex) {
            }
        }
    };
    /**
     * Runs on the main looper and receives the single delayed message posted by turnOn;
     * autoFocus(null) does not rejoin the chain, and any failure, such as a camera already
     * released, is ignored.
     */
    private Handler autoFocusHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                camera.autoFocus(null);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Registered on the view's holder in prepareCamera; both handlers do nothing while the camera
     * is null.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            if (camera != null) {
                try {
                    camera.startPreview();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (camera != null) {
                try {
                    // Uses the holder stored by prepareCamera, which is the same holder this
                    // callback was added to.
                    camera.setPreviewDisplay(AutoFocusFlashlight.this.holder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

    };

    /**
     * Parameters are changed and autofocus is cancelled before release because the Camera object
     * cannot be used after release; nulling the field makes later callbacks and prepareCamera
     * treat the camera as closed.
     */
    private void releaseCamera() {
        Camera.Parameters param;
        if (camera != null) {
            param = camera.getParameters();
            param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(param);

            camera.cancelAutoFocus();
            camera.release();
            camera = null;
        }
    }

    /**
     * Reuses an already open camera and returns false only when opening fails or yields null;
     * errors while wiring the preview holder, including a null surfaceView, are printed and still
     * return true.
     */
    private boolean prepareCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            if (camera == null) {
                return false;
            }
        }

        try {
            holder = surfaceView.getHolder();
            holder.addCallback(surfaceCallback);
            // Push-buffer type is what the legacy Camera preview expects on older Android
            // versions.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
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

    /**
     * Left empty; autofocus results are handled by autoFocusCallback instead.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    public void bindPreview(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * A RuntimeException from open means the camera is held elsewhere, so status becomes
     * FLASHLIGHT_USING; a null camera returns false without touching status. The camera is
     * released again so turnOn starts from a fresh open.
     */
    @Override
    public boolean initialize() {
        Camera.Parameters param;
        try {
            camera = Camera.open();
        } catch (RuntimeException rex) {
            status = FlashlightStatus.FLASHLIGHT_USING;
            return false;
        }
        if (camera == null) {
            return false;
        }
        param = camera.getParameters();
        param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(param);
        camera.release();
        camera = null;

        status = FlashlightStatus.FLASHLIGHT_OK;
        return true;
    }

    /**
     * Returns true in every case, even when the camera cannot be opened or a step throws. Torch
     * mode is set before the preview starts, and the preview must be running before autoFocus is
     * called.
     */
    @Override
    public boolean turnOn() {
        if (prepareCamera()) {
            Camera.Parameters param = camera.getParameters();
            try {
                param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(param);
                camera.startPreview();
                camera.autoFocus(autoFocusCallback);
                // The 100 ms delay lets the first autofocus begin before the handler triggers
                // another.
                autoFocusHandler.sendEmptyMessageDelayed(0, 100L);
                param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } catch (Exception ex) {
            }
        }
        return true;
    }

}
