/*
 * Requests one MoPub native ad for the first placement id and reports it as a MoPubNativeAd,
 * accepting only static native ads. Loading waits for ConsentManager readiness. doLoad checks the
 * placement and the vendor, builds a MoPubNative with a network listener, and prepares request
 * parameters for five assets plus optional keywords. It then registers a static renderer and makes
 * the request on the calling thread. Both listener callbacks end the trace started just before the
 * request, and finish destroys the loader.
 */
package net.vallara.ads.adadapter.MopubNativeAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdInstance;
import com.solvivan.rocketclean.AdLoadChecker;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.AppExecutors;
import com.solvivan.rocketclean.ConsentManager;
import com.solvivan.rocketclean.KeywordUtils;
import com.solvivan.rocketclean.MoPubNativeAd;
import com.solvivan.rocketclean.PerformanceTraceManager;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class MopubNativeAdapter extends AdAdapter {

	public MopubNativeAdapter(Context context, AdContext adContext) {
		super(context, adContext);
	}

	/**
	 * The context is unused; only the device API level decides the result, with 16 as the lowest
	 * accepted.
	 */
	public static boolean initSDK(Context context) {

		if (Build.VERSION.SDK_INT < 16) {
			AdLog.e("Failed to Create Ad, The Android version wasn't supported! Mopub support version is 16");
			return false;
		}
		return true;
	}

	/**
	 * A new loader replaces this field on each doLoad, and finish destroys it and sets it to null.
	 */
	private MoPubNative nativeLoader;
	private String requestId;

	public static void initializeSDK(Application application, final Runnable runnable) {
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
	public final void doLoad() {
		// An empty placement array fails with error 15, because only placementIds[0] is requested.
		if (config.placementIds.length <= 0) {
			AdLog.e("Mopub adapter must have PlamentId");
			notifyFailed(AdErrors.createErrorByCode(15));
			return;
		}

		if (!AdLoadChecker.canLoadAd(appContext, config.vendor)) {
			notifyFailed(AdErrors.createErrorByCode(14));
			return;
		}

		try {
			// Any Throwable while building the loader is reported as error 9, and doLoad returns
			// before the request setup.
			nativeLoader = new MoPubNative(appContext, config.placementIds[0], new MoPubNative.MoPubNativeNetworkListener() {
				@Override
				public void onNativeLoad(NativeAd nativeAd) {
					PerformanceTraceManager.endTrace(requestId);
					// Only a StaticNativeAd is accepted; a null ad or any other kind of ad fails
					// with error code 0, even though the log mentions only null.
					if (nativeAd != null && nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
						AdLog.d("MopubAdapter_TAG", "mopub nativead load success");
                        MoPubNativeAd mopubAd = new MoPubNativeAd(config, appContext, nativeAd);
                        List<AdInstance> adAdapterList = new ArrayList<>();
                        adAdapterList.add(mopubAd);

						notifyLoaded(adAdapterList);
					} else {
						AdLog.w("onLoad().onNativeLoad() nativeAd null");
						notifyFailed(AdErrors.createError(0, "Expected StaticNativeAd but is not"));
					}
				}

				@Override
				public void onNativeFail(NativeErrorCode errorCode) {
					PerformanceTraceManager.endTrace(requestId);
					// The failure carries the vendor's error code and MoPub's error code text.
					notifyFailed(AdErrors.createError(config.vendor.errorCode, errorCode.toString()));
				}
			});
		}catch (Throwable t) {
			notifyFailed(AdErrors.createError(9, "Unexpected exception " + Log.getStackTraceString(t)));
			return;
		}

		//依次声明我们想要从mopub获得的数据
		EnumSet desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
				RequestParameters.NativeAdAsset.TEXT,
				RequestParameters.NativeAdAsset.MAIN_IMAGE,
				RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.ICON_IMAGE
				);

		// The desired assets tell MoPub which fields to include in the returned ad.
		RequestParameters.Builder builder = new RequestParameters.Builder().desiredAssets(desiredAssets);

		// Keywords are added only when the built string is non-empty, so a null or empty result
		// leaves the builder without keywords.
		String keywords = KeywordUtils.buildKeywords(config.keywords);
		if (!TextUtils.isEmpty(keywords)) {
			AdLog.i("MopubNative", "keywords" + keywords);
			builder.keywords(keywords);
		}

		RequestParameters requestParameters = builder.build();

		// The binder is built from a layout id of 0 with no views bound, and the renderer is
		// registered before makeRequest.
		ViewBinder viewBinder = new ViewBinder.Builder(0).build();
		MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
		nativeLoader.registerAdRenderer(moPubStaticNativeAdRenderer);
		try {
			// Only Exceptions are caught here, unlike the loader construction, which catches any
			// Throwable; both report error 9.
			reportStart();
			requestId = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "MOPUBNATIVE");
			nativeLoader.makeRequest(requestParameters);
		} catch (Exception e) {
			notifyFailed(AdErrors.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
		}
	}

	@Override
	public final void finish() {
		super.finish();
		// The null check makes finish before any doLoad, or a second finish, skip destroy.
		if (nativeLoader != null) {
			nativeLoader.destroy();
			nativeLoader = null;
		}
	}
}
