/*
 * Loads one MoPub interstitial for the first placement id and hands it to the ad framework as a
 * MoPubInterstitialAd. Loading is allowed only once ConsentManager reports ready. doLoad has two
 * paths: when the public ads list is non-empty, it passes the request to the first cached adapter;
 * otherwise it builds a MoPubInterstitial on the shared executor handler, attaches a load
 * listener, and posts the real load back through a Handler bound to the caller's thread. The
 * interstitial field is shared by doLoad, the listener and finish, and finish tears it down on the
 * executor handler.
 */
package net.vallara.ads.adadapter.MopubInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdError3;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdInstance;
import com.solvivan.rocketclean.AdLoadChecker;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.AppExecutors;
import com.solvivan.rocketclean.ConsentManager;
import com.solvivan.rocketclean.MoPubInterstitialAd;
import com.solvivan.rocketclean.PerformanceTraceManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class MopubInterstitialAdapter extends AcbInterstitialAdapter {

	/**
	 * Every instance registers itself with ConsentManager before any load can be attempted.
	 */
	public MopubInterstitialAdapter(Context context, AdContext adContext) {
		super(context, adContext);
		ConsentManager.register(context, adContext, this);
	}

	/**
	 * The context is unused; the result depends only on the device API level, with 16 as the
	 * lowest accepted.
	 */
	public static boolean initSDK(Context context) {
		if (Build.VERSION.SDK_INT < 16) {
			AdLog.e("Failed to Create Ad, The Android version wasn't supported! MoPub Interstitial support version is 16");
			return false;
		}
		return true;
	}

	/**
	 * Trace id returned by startTrace just before load, and ended by whichever load callback
	 * fires.
	 */
	String requestId;
	/**
	 * Cached adapters: when the list is non-empty, doLoad reloads the first one instead of asking
	 * MoPub, and finish finishes each of them.
	 */
	public List<AdAdapter> ads = new ArrayList<AdAdapter>();

	public static void initializeSDK(Application application, Runnable runnable) {
		ConsentManager.initialize(application, runnable, AppExecutors.Instance.get().handler);
	}

	@Override
	protected final boolean canLoad() {
		return ConsentManager.isReady();
	}

	@Override
	public final void initAdapter() {
		config.setTimeouts(3600, 4, 1);
	}

	@Override
	public final void finish() {
		// Cached adapters are finished right away on the calling thread, but the MoPub object is
		// only released later on the executor handler, so super.finish runs before that teardown.
		for (int i = 0; i < ads.size(); i++) {
			AdAdapter nextAd = ads.get(i);
			nextAd.finish();
		}
		AppExecutors.Instance.get().handler.post(new Runnable() {
			@Override
			public void run() {
				if (interstitial != null) {
					// The listener is detached before destroy so the adapter stops receiving load
					// callbacks.
					interstitial.setInterstitialAdListener(null);
					interstitial.destroy();
					interstitial = null;
				}
			}
		});
		super.finish();
	}

	public final void onAdsLoaded(List<AdInstance> list) {
		notifyLoaded(list);
	}

	public final void onAdFailed(AdError3 adError) {
		notifyFailed(adError);
	}

	/**
	 * The null check also covers a reassignment of the public ads field; with the initial list,
	 * this is false only when the list is empty.
	 */
	public final boolean hasAds() {
		return ads != null && !ads.isEmpty();
	}

	@Override
	public final void doLoad() {
		// Only placementIds[0] is used later, so an empty array fails with error 15 before
		// anything is created.
		if (config.placementIds.length <= 0) {
			AdLog.e("MoPub adapter must have PlamentId");
			notifyFailed(AdErrors.createErrorByCode(15));
			return;
		}

		if (hasAds()) {
			// has cache
			if (ads.size() > 0) {
				// The first cached adapter takes over this request and receives the current
				// waterfallId before its load starts.
				AdAdapter cachedAd = ads.get(0);
				cachedAd.setWaterfallId(waterfallId);
				cachedAd.load();
			} else {
				notifyFailed(AdErrors.createErrorByCode(17));
			}
		} else {
			// A vendor-level refusal fails with error 14 without creating any MoPub object.
			if (!AdLoadChecker.canLoadAd(appContext, config.vendor)) {
				notifyFailed(AdErrors.createErrorByCode(14));
				return;
			}
			// This Handler binds to the Looper of the thread calling doLoad, so that thread needs
			// a Looper, and the MoPub load is posted back to it.
			final Handler handler = new Handler();
			AppExecutors.Instance.get().handler.post(new Runnable() {
				@Override
				public void run() {
					interstitial = new MoPubInterstitial(appContext, config.placementIds[0]);
					interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
						@Override
						public void onInterstitialLoaded(MoPubInterstitial interstitialAd) {
							// The trace ends as soon as MoPub reports; the rest of the success
							// path is posted to the executor handler.
							PerformanceTraceManager.endTrace(requestId);
							final MoPubInterstitial ad = interstitialAd;
							AppExecutors.Instance.get().handler.post(new Runnable() {
								@Override
								public void run() {
									AdLog.d(TAG, "onInterstitialLoaded is in = " + Thread.currentThread().getName());
									if (AdLog.isDebug()) {
										AdLog.i(TAG, "onInterstitialLoaded(), ad = " + String.valueOf(ad));
									}
									if (ad == null) {
										AdLog.i(TAG, "onInterstitialLoaded(), Load Success, " +
												"But The ad is Null, Return!");

										notifyFailed(AdErrors.createSdkError("Mopub Interstitial", "MoPub ad is null"));
									} else {
										AdLog.i(TAG, "onInterstitialLoaded(), Load Success, MoPub!");
										// Let adaptee to hold the ads
										interstitial = null;
										MoPubInterstitialAd mopubAd = new MoPubInterstitialAd(config, ad);
										List<AdInstance> adList = new ArrayList<>();
										adList.add(mopubAd);
										notifyLoaded(adList);
									}
								}
							});
						}

						@Override
						public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode moPubErrorCode) {
							PerformanceTraceManager.endTrace(requestId);
							// A null error code becomes "Unknown error", and the failure is
							// reported directly on the callback thread, unlike the success path.
							AdLog.i(TAG, "onInterstitialFailed(), Load failed, MoPub! "
									+ (moPubErrorCode != null ? moPubErrorCode.toString() : "Unknown error"));
							notifyFailed(AdErrors.createError(config.vendor.errorCode,
									moPubErrorCode != null ? moPubErrorCode.toString() : "Unknown error"));
						}

						// The shown, clicked and dismissed callbacks are empty; this listener
						// handles only load results.
						@Override
						public void onInterstitialShown(MoPubInterstitial interstitial) {
						}

						@Override
						public void onInterstitialClicked(MoPubInterstitial interstitial) {
						}

						@Override
						public void onInterstitialDismissed(MoPubInterstitial interstitial) {
						}
					});
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The field is read again when the post runs; it is null if finish's
							// teardown ran first, and the load is then skipped.
							final MoPubInterstitial pending = interstitial;
							if (pending == null) {
								return;
							}
							try {
								// Any Throwable from reportStart, the trace or load is reported as
								// error 9 with the stack trace.
								reportStart();
								requestId = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "MOPUBINTERSTITIAL");
								pending.load();
							} catch (Throwable throwable) {
								notifyFailed(AdErrors.createError(9, "Unexpected exception " + Log.getStackTraceString(throwable)));
							}
						}
					});
				}
			});

		}
	}

	/**
	 * Created on the executor handler, loaded via the caller's Handler, and cleared on load
	 * success or in finish.
	 */
	MoPubInterstitial interstitial;
	private static final String TAG = "MopubInterstitialAdapter";
}
