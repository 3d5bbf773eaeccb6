/*
 * Switches the flashlight through the system hardware service reached by reflection:
 * ServiceManager.getService("hardware") returns a binder, IHardwareService.Stub.asInterface turns
 * it into a service proxy, and its setFlashlightEnabled(boolean) method is cached. initialize must
 * succeed before turnOn or turnOff have any effect; otherwise both return true without doing
 * anything. release simply drops the cached references.
 */
package com.solvivan.rocketclean;

import android.os.IBinder;
import android.view.SurfaceView;

import java.lang.reflect.Method;

public final class HardwareFlashlight extends Flashlight {

    /**
     * Service proxy that setFlashlightMethod is invoked on; null until initialize succeeds.
     */
    private Object hardwareService = null;
    private Method setFlashlightMethod = null;

    @Override
    public void release() {
        hardwareService = null;
        setFlashlightMethod = null;
    }

    /**
     * Returns false only when the reflective call throws; with no cached method it reports
     * success.
     */
    @Override
    public boolean turnOff() {
        if (setFlashlightMethod != null) {
            try {
                setFlashlightMethod.invoke(hardwareService, false);
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void bindPreview(SurfaceView surfaceView) {
    }

    @Override
    public boolean initialize() {
        // Look up IHardwareService.setFlashlightEnabled through reflection
        try {
            // Preset so every early false return, and any exception caught below, reports
            // FLASHLIGHT_NOT_EXIST.
            status = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
            Class<?> serviceManagerClass = Class
                    .forName("android.os.ServiceManager");
            if (serviceManagerClass == null)
                return false;
            Method method_getService = serviceManagerClass.getMethod(
                    "getService", new Class[]{String.class});
            Object param_hardware[] = {new String("hardware")};
            // getService is static, so the target is null and the single argument is the service
            // name.
            Object hardwareObject = method_getService.invoke(null,
                    param_hardware);
            if (hardwareObject == null)
                return false;
            Class<?> hardwareServiceClass = Class
                    .forName("android.os.IHardwareService$Stub");
            if (hardwareServiceClass == null)
                return false;
            Method asInterface = hardwareServiceClass.getMethod("asInterface",
                    new Class[]{IBinder.class});
            if (asInterface == null)
                return false;
            Object param_hardwareObject[] = {hardwareObject};
            // Turns the raw binder into a proxy object whose class exposes the service methods.
            hardwareService = asInterface.invoke(null, param_hardwareObject);
            if (hardwareService == null)
                return false;
            Class<?> hardwareClass = hardwareService.getClass();
            if (hardwareClass == null)
                return false;
            // Boolean.TYPE selects the primitive boolean signature, which the boxed argument in
            // turnOn and turnOff is unboxed to.
            setFlashlightMethod = hardwareClass.getMethod(
                    "setFlashlightEnabled", new Class[]{Boolean.TYPE});
            if (setFlashlightMethod == null)
                return false;
        } catch (Exception ex) {
            status = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
            return false;
        }
        status = FlashlightStatus.FLASHLIGHT_OK;
        return true;
    }

    /**
     * Returns false only when invoking setFlashlightEnabled(true) throws.
     */
    @Override
    public boolean turnOn() {
        if (setFlashlightMethod != null) {
            try {
                Object param[] = {new Boolean(true)};
                setFlashlightMethod.invoke(hardwareService, param);
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }

}
