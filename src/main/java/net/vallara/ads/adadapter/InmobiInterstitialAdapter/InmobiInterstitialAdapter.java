/*
 * Interstitial adapter that hands InMobi loading to the shared InmobiInterstitialManager
 * singleton, with this adapter acting as the load callback. canLoad is false until the manager
 * reports ready. doLoad loads the first placement id, and finish releases that id. initializeSDK
 * must be called on a thread with a Looper, because it creates a Handler for the calling thread
 * alongside the main-thread handler.
 */
package net.vallara.ads.adadapter.InmobiInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.AdLoadManager;
import com.solvivan.rocketclean.AppExecutors;
import com.solvivan.rocketclean.InmobiInterstitialLoader;
import com.solvivan.rocketclean.InmobiInterstitialManager;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class InmobiInterstitialAdapter extends AcbInterstitialAdapter implements AdLoadManager.Callback {
	/**
	 * Returns false, with an info log, only below API level 14; the Context is unused.
	 */
	public static boolean initSDK(Context context) {
		if (Build.VERSION.SDK_INT < 14) {
			AdLog.i("InmobiInterstitialAdapter",
					"Failed to init Inmobi Interstitial Sdk, Android must be IceCreamSandwich or later.");
			return false;
		}
		return true;
	}
	/*
	* Initialize InMobi early
	* */
	public static void initializeSDK(Application context, Runnable completeCallback) {
		// The plain Handler belongs to the caller's thread; the manager also gets the shared
		// main-thread handler and the completion callback.
		InmobiInterstitialManager.getInstance().initialize(context, AppExecutors.Instance.get().mainHandler, new Handler(), completeCallback);
	}
	public InmobiInterstitialAdapter(Context context, AdContext adContext) {
		super(context, adContext);
	}

	@Override public final void initAdapter() {
		// Same fixed timeouts as the banner adapter: 9000, 100 and 5.
		config.setTimeouts(9 * 1000, 100, 5);
	}



	@Override public final AdLoadManager.Loader createLoader(AdContext adContext) {
		// Unlike the banner adapter, the loader is built from the adContext passed in rather than
		// the config field.
		return new InmobiInterstitialLoader(adContext);
	}

	@Override protected final boolean canLoad() {
		if (!InmobiInterstitialManager.getInstance().isReady()) {
			return false;  // Not even initialized.
		}
		return true;
	}

	@Override public final void doLoad() {
		if (TextUtils.isEmpty(config.placementIds[0])) {
			// A null or empty first placement id fails with the predefined error 15 and skips the
			// manager.
			notifyFailed(AdErrors.createErrorByCode(15));
		} else {
			InmobiInterstitialManager.getInstance().load(config.placementIds[0], this);
		}
	}

	@Override public final void finish() {
		super.finish();
		// Release uses the same first placement id and callback that doLoad used.
		InmobiInterstitialManager.getInstance().release(config.placementIds[0], this);
	}

}
