package com.tormerio.devicemonitor.accessibility;

import com.tormerio.device.accessibility.service.AccessibilityServiceListener;
import com.tormerio.device.common.utils.HandlerWrapper;

/**
 * Runnable posted by dispatchMessage. It always reports code 2 together with the message it was
 * built with.
 */
final class HSAccessibilityService$3 implements Runnable {
  final HandlerWrapper listener;
  final int code;
  final String message;

  HSAccessibilityService$3(HandlerWrapper holder, String message) {
    this.listener = holder;
    this.code = 2;
    this.message = message;
  }

  /**
   * Exceptions from the listener are caught and printed, so the handler's thread keeps running.
   */
  public final void run(){
    try {
      ((AccessibilityServiceListener) this.listener.target).onUnavailable(this.code, this.message);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
