/*
 * Serves one ad format through a PlacementLoader, which holds the registered placements and
 * resolves names to Placement objects. Adding, removing and preloading placements are queued on
 * the shared executor. Counts, scores and fetchAds run on the caller's thread. A config update
 * reloads the loader on the executor's handler. fetchAds asks the placement cache, then the shared
 * source, for one ad, stores the raw list in AdCache and converts it through the subclass; three
 * remote flags decide when a fake ad is returned.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class PlacementManager4 {
  protected PlacementLoader loader;
  protected AdFormat format;

  /**
   * Each instance registers its own config listener.
   */
  protected PlacementManager4(final AdFormat format) {
    this.format = format;

    this.loader = new PlacementLoader(this.format);
    ConfigTracker.addListener(new ConfigListener() {
      @Override
      public void onConfigUpdated() {
        AppExecutors.Instance.get().handler.post(new Runnable() {
          @Override
          public void run() {
            loader.reload();
          }
        });
      }
    });
  }

  /**
   * Null or empty arrays are ignored. Added names are also tracked under CONFIG_PLACEMENTS.
   */
  public final void setPlacements(final String... placements) {
    AppExecutors.Instance.get().execute(new Runnable() {
      @Override
      public void run() {
        if (placements != null && placements.length > 0) {
          loader.addPlacements(placements);
          ConfigTracker.track("CONFIG_PLACEMENTS", (Object) placements);
        }
      }
    });
  }

  /**
   * Checks run on the executor, so bad arguments only log an error and the caller gets no failure.
   */
  public final void preloadAds(final int count, final String placementName) {
    AppExecutors.Instance.get().execute(new Runnable() {
      @Override
      public void run() {
        if (count <= 0 || TextUtils.isEmpty(placementName)) {
          DebugLog.error("Parameter is not legal");
          return;
        }

        RemoteConfig config = RemoteConfig.Instance.get();
        // The remote gate can veto the preload before any placement lookup.
        if (!config.canPreload(format, count, placementName)) {
          return;
        }

        Placement placement = getPlacement(AppContext2.getContext(), placementName);
        if (null != placement) {
          placement.preload(AppContext2.getContext(), count);
        }
      }
    });
  }

  public final void removePlacements(final String... placements) {
    AppExecutors.Instance.get().execute(new Runnable() {
      @Override
      public void run() {
        if (placements != null && placements.length > 0) {
          loader.removePlacements(placements);
        }
      }
    });
  }

  /**
   * Returns 0 for a name that resolves to no placement.
   */
  public final int getAdCount(String placementName) {
    Placement placement = getPlacement(AppContext2.getContext(), placementName);
    if (null == placement) {
      return 0;
    }

    return placement.getAdCount();
  }

  public final float getScore(String placementName) {
    Placement placement = getPlacement(AppContext2.getContext(), placementName);
    return null == placement ? 0 : placement.getScore();
  }

  /**
   * Only debug builds check the thread, and a call off the main thread just logs a warning and
   * goes on.
   */
  public final <T extends AdInstance> List<T> fetchAds(String placementName) {
    AppExecutors.Instance.get();
    if (Looper.myLooper() != Looper.getMainLooper() && DebugLog.isDebug()) {
      String error = "fetch 方法只能在主线程中调用";
      DebugLog.warn(error);
    }

    List<AdInstance> ads = new ArrayList<>();
    // Tracks how many ads are still owed out of a target of one. Anything above zero at the end
    // adds one fake.
    int remaining = 1;

    RemoteConfig config = RemoteConfig.Instance.get();
    // all_fake skips every lookup and leaves remaining at 1, so one fake is returned. all_no_fill
    // sets it to 0, so the list stays empty.
    if (!config.isFlagSet("all_fake")) {
      RemoteConfig config2 = RemoteConfig.Instance.get();
      if (config2.isFlagSet("all_no_fill")) {
        remaining = 0;
      } else {
        Placement placement = getPlacement(AppContext2.getContext(), placementName);
        if (placement != null) {
          List<AdInstance> cached = placement.pollAds(1, null, placementName);
          remaining -= cached.size();

          // The source is only tried when the cache left a shortfall; for example, an empty cache
          // result gives remaining 1.
          if (remaining > 0 && placement.config.sourceConfig.enabled) {
            AdProvider provider = AdProvider.getInstance();
            if (provider.getSource() != null) {
              List<AdInstance> fetched = provider.getSource().pollAds(remaining, null, placementName);
              // With deduplicate on, source ads already in the cached list go back to the source
              // instead of being returned.
              if (placement.config.deduplicate) {
                List<AdInstance> duplicates = new ArrayList<>();
                for (AdInstance ad : fetched) {
                  if (AdListUtils.contains(cached, ad)) {
                    duplicates.add(ad);
                  } else {
                    cached.add(ad);
                  }
                }

                AdProvider provider2 = AdProvider.getInstance();
                provider2.getSource().recycleAds(duplicates);
              } else {
                cached.addAll(fetched);
              }
            }
          }

          // The raw list is stored under the placement name before conversion, even when it is
          // empty.
          AdCache cache = AdCache.Instance.get();
          cache.put(placementName, cached);

          List<T> converted = convertAds(cached);
          ads.addAll(converted);
        }

        RemoteConfig config3 = RemoteConfig.Instance.get();
        // For example, no converted ads gives 1 - 0 = 1 and a fake is added; one converted ad
        // gives 0.
        if (config3.isFlagSet("fake_when_no_fill")) {
          remaining = 1 - ads.size();
        } else {
          remaining = 0;
        }
      }

    }

    if (remaining > 0) {
      // Runs exactly once.
      for (int i = 0; i <= 0; i++) {
        ads.add(createFakeAd(placementName));
      }
    }

    return (List<T>) ads;
  }

  public abstract AdInstance createFakeAd(String placementName);

  public final void setActivity(final Activity activity) {
    loader.setActivity(activity);
  }

  /**
   * The name is resolved through the loader before the lookup.
   */
  public final Placement getPlacement(Context context, String placementName) {
    return loader.getPlacement(context, loader.resolve(placementName));
  }

  public abstract <T extends AdInstance> List<T> convertAds(List<AdInstance> ads);
}
