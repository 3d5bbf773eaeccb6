/*
 * Handles both broadcasts that the application registers for. A session start marks the alert
 * manager and the RateAlert alert as in a session and logs App_Started; a finished config load
 * starts the one-time segment logging.
 */
package com.bridazo.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormerio.app.alerts.impl.Alert;
import com.tormerio.app.alerts.impl.AlertManager;
import com.tormerio.app.analytics.HSAnalytics;
import com.bridazo.test.utils.AppUtils;

final class PerfectApplication$3 extends BroadcastReceiver {
  PerfectApplication$3(PerfectApplication application) {
  }

  public final void onReceive(Context context, Intent intent) {
    if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
      AlertManager alertManager = AlertManager.getInstance();
      alertManager.sessionStarted = true;
      Alert rateAlert = alertManager.getAlert("RateAlert");
      if (rateAlert != null) {
        rateAlert.sessionActive = true;
      }
      HSAnalytics.logEvent("App_Started", AppUtils.getEventParams());
      return;
    }
    if ("hs.commons.config.CONFIG_LOAD_FINISHED".equals(intent.getAction())) {
      // A separate thread keeps the preference and config reads off the receiver's thread.
      new Thread(new PerfectApplication$3$1(this, context)).start();
    }
  }
}
