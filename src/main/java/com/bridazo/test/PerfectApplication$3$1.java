/*
 * Logs the configured user segment as a one-time analytics event on the thread that runs it,
 * keeping a preference flag so later runs skip the work.
 */
package com.bridazo.test;

import android.content.Context;
import android.text.TextUtils;

import com.tormerio.app.analytics.HSAnalytics;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.commons.utils.HSPreferenceHelper;

final class PerfectApplication$3$1 implements Runnable {
  final Context context;

  PerfectApplication$3$1(PerfectApplication$3 receiver, Context context) {
    this.context = context;
  }

  public final void run() {
    if (!HSPreferenceHelper.create(this.context, "rocket_clean_flurry").getBoolean("PREF_KEY_RECORDED_SEGMENT", false)) {
      String segmentName = "";
      segmentName = HSConfig.optString(segmentName, new String[] { "SegmentName" });
      // An empty SegmentName leaves the flag unset, so the check repeats on the next run.
      if (!TextUtils.isEmpty(segmentName)) {
        HSAnalytics.logEvent("User_Plan_" + segmentName);
        HSPreferenceHelper.create(this.context, "rocket_clean_flurry").putBoolean("PREF_KEY_RECORDED_SEGMENT", true);
      }
    }
  }
}
