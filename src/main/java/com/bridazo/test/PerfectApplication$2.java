/*
 * Stores a new value of a monitored integer in BoostStats and clears the boosted flag. It marks a
 * boost as recent when the last boost was under two minutes earlier.
 */
package com.bridazo.test;

import com.tormerio.app.framework.ContentMonitor;
import com.bridazo.test.module.phoneboost.BoostStats;

final class PerfectApplication$2 implements ContentMonitor.Listener {
  PerfectApplication$2(PerfectApplication application) {
  }

  @Override
  public final void onChanged(int value) {
    BoostStats.BoostStatsInit.getInstance();
    // Reset the boost flags once the observed value changes
    if (BoostStats.getRecordedValue() != value) {
      BoostStats.BoostStatsInit.getInstance();
      BoostStats.setRecordedValue(value);
      BoostStats.BoostStatsInit.getInstance();
      BoostStats.setBoosted(false);
      long currentTime = System.currentTimeMillis();
      BoostStats.BoostStatsInit.getInstance();
      // 120000 ms is two minutes: a last boost 90,000 ms ago sets boostedRecently to true, one
      // 150,000 ms ago sets it to false.
      if (currentTime - BoostStats.getLastBoostTime() < 120000L) {
        BoostStats.BoostStatsInit.getInstance();
        BoostStats.setBoostedRecently(true);
      } else {
        BoostStats.BoostStatsInit.getInstance();
        BoostStats.setBoostedRecently(false);
      }
    }
  }
}
