/*
 * Provides a torch-mode flashlight that can also drive a preview on a bound SurfaceView.
 * openCamera opens the default camera, requires FLASH_MODE_TORCH, and, if bindPreview was called
 * first, adds an anonymous holder callback that sets the preview display and starts the preview
 * unless the inherited phase is ACTIVITY_RESTART. The class is itself a SurfaceHolder.Callback
 * that acts only in phase ACTIVITY_CREATE and only when previewEnabled is set. turnOn and turnOff
 * only switch the flash mode on a camera opened by initialize, and release removes both callbacks
 * from the holder before freeing the camera.
 */
package com.solvivan.rocketclean;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public final class CameraTorch extends Flashlight implements
        SurfaceHolder.Callback {

    Camera camera = null;
    private SurfaceView surfaceView;
    /**
     * Kept so release can remove the exact callback instance added in openCamera.
     */
    private SurfaceHolder.Callback previewCallback;
    private boolean torchSupported = false;
    private boolean previewEnabled;

    /**
     * Unlike the other variants there is no per-index fallback: if open returns null,
     * getParameters throws inside the second try, which prints it and returns false with status
     * FLASHLIGHT_NOT_EXIST.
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
        try {
            Parameters param = camera.getParameters();
            // With null parameters the torch check is skipped, status stays FLASHLIGHT_NOT_EXIST,
            // and the preview callback is still registered before true is returned.
            if (param != null) {
                List<String> flashModes = param.getSupportedFlashModes();
                // Torch mode is required; without it the camera is released and false is returned.
                if (flashModes == null
                        || !flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
                    release();
                    return false;
                }
                torchSupported = true;
                status = FlashlightStatus.FLASHLIGHT_OK;
            }
            // Only a view bound before this call gets a callback; each successful open from a null
            // camera adds a fresh one.
            if (surfaceView != null) {
                SurfaceHolder holder = surfaceView.getHolder();
                holder.addCallback(previewCallback = new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format,
                                               int width, int height) {
                        // Surface events during an activity restart are ignored, as is any event
                        // after the camera was released.
                        if (phase == ActivityPhase.ACTIVITY_RESTART) {
                            return;
                        }
                        if (camera == null) {
                            return;
                        }
                        try {
                            camera.startPreview();
                        } catch (RuntimeException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        try {
                            if (phase == ActivityPhase.ACTIVITY_RESTART) {
                                return;
                            }
                            if (camera == null) {
                                return;
                            }
                            // Binds the preview to the holder reported by the event; IOException
                            // and runtime failures are only printed.
                            camera.setPreviewDisplay(holder);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (RuntimeException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                    }
                });
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Both callbacks are detached only when a camera is still held, so calling release a second
     * time does nothing.
     */
    @Override
    public void release() {
        if (camera != null) {
            if (surfaceView != null) {
                try {
                    surfaceView.getHolder().removeCallback(this);
                    surfaceView.getHolder().removeCallback(previewCallback);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                camera.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            camera = null;
        }
    }

    /**
     * Acts only in phase ACTIVITY_CREATE with previewEnabled set and a camera held; start failures
     * are printed.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        if (phase != ActivityPhase.ACTIVITY_CREATE) {
            return;
        }
        if (previewEnabled) {
            if (camera != null) {
                try {
                    camera.startPreview();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Same gating as surfaceChanged; binds the camera preview to this holder.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (phase != ActivityPhase.ACTIVITY_CREATE) {
            return;
        }
        if (previewEnabled) {
            if (camera != null) {
                try {
                    camera.setPreviewDisplay(holder);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Leaves the camera open and switches to FLASH_MODE_OFF only when the device lists it; always
     * returns true.
     */
    @Override
    public boolean turnOff() {
        if (camera != null) {
            try {
                Parameters cp = camera.getParameters();
                if (cp != null) {
                    List<String> flashModes = cp.getSupportedFlashModes();
                    if (flashModes != null
                            && flashModes.contains(Parameters.FLASH_MODE_OFF)) {
                        cp.setFlashMode(Parameters.FLASH_MODE_OFF);
                        camera.setParameters(cp);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void bindPreview(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public boolean initialize() {
        return openCamera();
    }

    /**
     * Returns true without effect when no camera is held, so the torch comes on only after a
     * successful initialize; torch mode is applied only when listed as supported.
     */
    @Override
    public boolean turnOn() {
        if (camera == null) {
            return true;
        }
        try {
            Parameters cp = camera.getParameters();
            if (cp != null) {
                List<String> flashModes = cp.getSupportedFlashModes();
                if (flashModes != null
                        && flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
                    cp.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(cp);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

}
