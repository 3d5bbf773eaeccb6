/*
 * Runs one asynchronous ad request for a named placement. load checks a remote gate and posts the
 * work to a Handler. That work delivers ads already cached in the placement and, if some are still
 * owed, registers the loader with the placement and may arm a timeout. deliverAds hands ads to the
 * listener and lowers requestCount. finishLoad may add source or fake ads, reports the outcome and
 * calls release, which clears the listener, marks the loader destroyed and drops pending Handler
 * work. Since loading is never reset, each instance serves one load.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AdLoader2 {
  /**
   * The listener may get several onAdsLoaded batches per load, then at most one onLoadFailed,
   * because finishLoad ignores calls after release.
   */
  public interface Listener {
    void onAdsLoaded(AdLoader2 loader, List<AdInstance> ads);

    /**
     * Called when loading ends; error is null if it ended without failure.
     */
    void onLoadFailed(AdLoader2 loader, AdError3 error);
  }

  private Handler handler;
  /**
   * Set once a load passes the gate and never cleared, so later load calls on this instance return
   * at once.
   */
  private boolean loading;
  /**
   * Set by release. After that, finishLoad returns immediately and deliverAds gives ads back to
   * the placement.
   */
  volatile boolean destroyed;
  /**
   * Ads still owed. deliverAds subtracts each batch, and finishLoad only adds fallback ads while
   * this is positive.
   */
  int requestCount;
  /**
   * Reset to -1 after each success or failure event, so only the first report carries a real
   * elapsed time; later ones send invalid_time.
   */
  long loadStartTime = -1; // load invocation time in milliseconds
  protected Context context;
  protected String placementName;
  protected Listener listener;
  protected Placement placement;

  public abstract Placement getPlacement();

  public abstract AdInstance createFakeAd();

  CopyOnWriteArrayList<AdInstance> ads = new CopyOnWriteArrayList();

  public AdLoader2(String placementName) {
    context = AppContext2.getContext();
    this.placementName = placementName;
  }

  /**
   * The Handler is created here on first use and all later work runs on it, so this must first be
   * called on a thread with a Looper.
   */
  public final void load(final int count, Listener listener) {
    if (loading) {
      return;
    }

    if (handler == null) {
      handler = new Handler();
    }

    // A refused gate returns before loading is set, so a later call can still start a load.
    RemoteConfig config = RemoteConfig.Instance.get();
    if (!config.canLoad(this, count, listener)) {
      return;
    }

    loading = true;
    requestCount = count;
    this.listener = listener;

    handler.post(new Runnable() {
      @Override
      public void run() {
        final String info = PerformanceTraceManager.startTrace("load");

        try {
          reportLoad(count);
          loadStartTime = System.currentTimeMillis();

          // When fillCount is positive, a failure with code 4 is scheduled after that many
          // milliseconds.
          if (fillCount > 0) {
            failDelayed(AdErrors.createErrorByCode(4), fillCount);
          }

          // Debug builds throw here. Other builds end with code 1, which finishLoad passes on
          // without fallbacks.
          if (AdLoader2.this.listener == null || count <= 0) {
            if (DebugLog.isDebug()) {
              String error = AdLoader2.this.listener == null ? "listener is null" : "count <= 0";
              DebugLog.log("AcdAd-Test", error);
              throw new AssertionError(error);
            }

            finishLoad(AdErrors.createErrorByCode(1));
            return;
          }

          if (getPlacement() == null) {
            finishLoad(AdErrors.createErrorByCode(2));
            return;
          }

          RemoteConfig config = RemoteConfig.Instance.get();
          if (config.isFlagSet("all_no_fill")) {
            finishLoad(AdErrors.createErrorByCode(26));
            return;
          }

          RemoteConfig config2 = RemoteConfig.Instance.get();
          if (config2.isFlagSet("all_fake")) {
            finishLoad(AdErrors.createErrorByCode(27));
            return;
          }

          // Cached ads go out first. For example, count 3 with 2 cached leaves requestCount at 1,
          // so the loader registers and waits.
          List<AdInstance> result = getPlacement().pollAds(count, AdLoader2.this, placementName);
          deliverAds(result);
          if (requestCount <= 0) {
            finishLoad(null);
            return;
          }

          // fetchRemaining works against this volatile copy, not requestCount.
          remaining = requestCount;
          getPlacement().addLoader(AdLoader2.this);

          // The timeout error 25 is cleared in finishLoad once the source has been polled, so the
          // listener then gets null.
          if (shouldFetchFromSource()) {
            long timeout = getPlacement().config.sourceConfig.timeout;
            failDelayed(AdErrors.createErrorByCode(25), timeout);
          }
        } finally {
          // Placed in finally so early returns and exceptions still end the trace.
          PerformanceTraceManager.endTrace(info);
        }
      }
    });
  }

  /**
   * Uses the same Handler, so release cancels it. If several failures are pending, the first to
   * run wins.
   */
  final void failDelayed(final AdError3 error, long delay) {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        finishLoad(error);
      }
    }, delay);
  }

  private void finishLoad(AdError3 error) {
    if (destroyed) {
      return;
    }

    if (listener != null) {
      // Codes 1, 2 and 4 end the load as given. Any other error, with ads still owed, tries
      // fallbacks in order: fakes for code 27, then source ads, then fakes under
      // fake_when_no_fill.
      boolean error2 = error != null && error.code != 2
          && error.code != 4 && error.code != 1;
      if (error2 && requestCount > 0) {
        List<AdInstance> result = new ArrayList<>();

        if (error.code == 27) {
          for (int i = 0; i < requestCount; i++) {
            result.add(createFakeAd());
          }

          deliverAds(result);
          result = new ArrayList<>();
          error = null;
        }

        if (getPlacement() != null) {
          if (shouldFetchFromSource()) {
            // requestCount already excludes fakes delivered just above, so the source is only
            // asked for the remaining shortfall.
            result.addAll(AdProvider.getInstance().getSource().pollAds(requestCount, this, placementName));
            deliverAds(result);
            result = new ArrayList<>();
            // Only the timeout error is cleared by polling the source. Other errors are still
            // reported.
            if (error != null && error.code == 25) {
              error = null;
            }
          }
        }

        RemoteConfig config = RemoteConfig.Instance.get();
        if (config.isFlagSet("fake_when_no_fill")) {
          for (int i = 0; i < requestCount; i++) {
            result.add(createFakeAd());
          }

          deliverAds(result);
          error = null;
        }
      }

      // Called on success too, with null, because it also signals the end of the load.
      listener.onLoadFailed(this, error);

      if (error != null) {
        String elapsedTime =
            loadStartTime == -1 ? "invalid_time" : AdEventReporter.formatDuration(System.currentTimeMillis() - loadStartTime);
        Map<String, String> params = new HashMap<>();
        params.put("placement_name", placementName);
        params.put("reason", AdErrors.describe(error));
        params.put("elapsed_time", elapsedTime);
        AdEventReporter.logEvent("ad_load_failed", params, requestCount);
        loadStartTime = -1;
      }
    }

    // Runs even when the listener is already gone.
    release();
  }

  private void reportLoad(int count) {
    Map<String, String> params = new HashMap<>();
    params.put("placement_name", placementName);
    AdEventReporter.logEvent("ad_load", params, count);
  }

  /**
   * Can run more than once; later calls only repeat the clearing.
   */
  final void release() {
    listener = null;
    destroyed = true;

    if (placement != null) {
      placement.removeLoader(this);
    }

    if (handler != null) {
      // A null token removes every pending callback and message, including delayed failures.
      handler.removeCallbacksAndMessages(null);
    }
  }

  private void deliverAds(final List<AdInstance> result) {
    if (result == null || result.isEmpty()) {
      return;
    }

    // Ads that arrive after release or without a listener are returned to the placement.
    if (listener == null || destroyed) {
      getPlacement().recycleAds(result);
      return;
    }

    String elapsedTime = loadStartTime == -1 ? "invalid_time"
        : AdEventReporter.formatDuration(System.currentTimeMillis() - loadStartTime);
    Map<String, String> params = new HashMap<>();
    params.put("placement_name", AdLoader2.this.placementName);
    params.put("elapsed_time", elapsedTime);
    AdEventReporter.logEvent("ad_load_success", params, result.size());
    loadStartTime = -1;

    // For example, requestCount 3 and a batch of 2 leaves 1.
    requestCount -= result.size();
    listener.onAdsLoaded(this, result);
  }

  final boolean shouldFetchFromSource() {
    return getPlacement().config.sourceConfig.enabled && AdProvider.getInstance().getSource() != null;
  }

  volatile int remaining;

  /**
   * Polls the placement at once for up to remaining ads and returns how many are still owed; for
   * example, remaining 2 with 1 polled returns 1. Delivery and any completion run later on the
   * Handler.
   */
  final int fetchRemaining() {
    final List<AdInstance> result = getPlacement().pollAds(remaining, this, placementName);
    int left = remaining -= result.size();
    if (result.size() != 0) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          deliverAds(result);
          if (requestCount <= 0) {
            finishLoad(null);
          }
        }
      });
    }

    return left;
  }

  final boolean containsAd(AdInstance ad) {
    return AdListUtils.contains(ads, ad);
  }

  int fillCount = 0;

  /**
   * Logs a cancel only if not yet released. The listener gets no onLoadFailed, because release
   * clears it first.
   */
  public final void cancelLoad() {
    if (!destroyed) {
      Map<String, String> params = new HashMap<>();
      params.put("placement_name", placementName);
      AdEventReporter.logEvent("ad_load_cancel", params, requestCount);
    }

    release();
    RemoteConfig config = RemoteConfig.Instance.get();
    config.onLoadCanceled(this);
  }
}
