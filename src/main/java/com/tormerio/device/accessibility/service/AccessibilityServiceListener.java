package com.tormerio.device.accessibility.service;

import android.view.accessibility.AccessibilityEvent;

/**
 * Subscriber of the app's accessibility service (HSAccessibilityService.register). Every call
 * arrives on the handler the subscription was made with.
 */
public interface AccessibilityServiceListener {
    /**
     * A copy of the event the service received.
     */
    void onAccessibilityEvent(AccessibilityEvent event);

    /**
     * The service has been created by the system.
     */
    void onAvailable();

    /**
     * The service went away; code tells why (2: destroyed) and message describes it.
     */
    void onUnavailable(int code, String message);
}
