/*
 * Runs a flashlight click on the main thread. It flips the requested state in OptimizerState and
 * switches the hardware to match. It then rereads the hardware, corrects the recorded state if the
 * switch did not take, and asks the manager's background handler to redraw the notification.
 */
package com.solvivan.rocketclean;

final class FlashlightToggleRunnable implements Runnable {
    final NotificationToggleManager manager;

    FlashlightToggleRunnable(NotificationToggleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        boolean newState = true;
        // setFlashlightOn also saves the old value, so updateNotification later sees a change and
        // redraws.
        this.manager.optimizerState.setFlashlightOn(!this.manager.optimizerState.flashlightOn);
        boolean actualState = ToggleActions.isFlashlightOn();
        if (this.manager.optimizerState.flashlightOn != actualState) {
            ToggleActions.toggleFlashlight();
        }
        actualState = ToggleActions.isFlashlightOn();
        // The hardware still differs from the request, so the record is set to the opposite value,
        // which is what the hardware now reports.
        if (this.manager.optimizerState.flashlightOn != actualState) {
            NotificationToggleManager notificationToggleManager = this.manager;
            if (this.manager.optimizerState.flashlightOn) {
                newState = false;
            }
            notificationToggleManager.optimizerState.setFlashlightOn(newState);
        }
        this.manager.handler.post(new Runnable() {
            @Override
            public final void run() {
                FlashlightToggleRunnable.this.manager.updateNotification();
            }
        });
    }
}
