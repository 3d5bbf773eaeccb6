/*
 * Banner adapter that leaves the actual InMobi loading to the shared InmobiBannerManager
 * singleton. canLoad is false until that manager reports ready. doLoad asks it to load the first
 * placement id, with this adapter as the AdLoadManager.Callback. finish releases the same id and
 * callback. initializeSDK hands the manager the main-thread handler, a handler for the calling
 * thread and the completion callback.
 */
package net.vallara.ads.adadapter.InmobiBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.AdLoadManager;
import com.solvivan.rocketclean.AppExecutors;
import com.solvivan.rocketclean.InmobiBannerLoader;
import com.solvivan.rocketclean.InmobiBannerManager;

public class InmobiBannerAdapter extends AdAdapter implements AdLoadManager.Callback {
	public InmobiBannerAdapter(Context context, AdContext adContext) {
		super(context, adContext);
	}

	/**
	 * Returns false, with an info log, only on API levels below 14; the Context argument is not
	 * used.
	 */
	public static boolean initSDK(Context context) {
		if (Build.VERSION.SDK_INT < 14) {
			AdLog.i("InmobiBannerAdapter",
					"Failed to init Inmobi Banner Sdk, Android must be IceCreamSandwich or later.");
			return false;
		}
		return true;
	}
	/*
	* Initialize InMobi early
	* */
	public static void initializeSDK(Application context, Runnable completeCallback) {
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one.
		InmobiBannerManager.getInstance().initialize(context, AppExecutors.Instance.get().mainHandler, new Handler(), completeCallback);
	}

	@Override public final void initAdapter() {
		// Every banner load uses the fixed timeout values 9000, 100 and 5.
		config.setTimeouts(9 * 1000, 100, 5);
	}

	@Override public final AdLoadManager.Loader createLoader(AdContext adContext) {
		// The loader is built from this adapter's own config field; the adContext argument is
		// ignored.
		return new InmobiBannerLoader(config);
	}

	@Override protected final boolean canLoad() {
		if (!InmobiBannerManager.getInstance().isReady()) {
			return false;  // Not even initialized.
		}
		return true;
	}

	@Override public final void doLoad() {
		// A null or empty first placement id fails at once with error 15 and never reaches the
		// manager; placementIds must still hold at least one entry for the index to succeed.
		if (TextUtils.isEmpty(config.placementIds[0])) {
			notifyFailed(AdErrors.createError(15, "placement is empty"));
		} else {
			InmobiBannerManager.getInstance().load(config.placementIds[0], this);
		}
	}

	@Override public final void finish() {
		super.finish();
		// Release passes the same placement id and callback object that doLoad passed to load.
		InmobiBannerManager.getInstance().release(config.placementIds[0], this);
	}

	@Override
	public final AdContext getConfig() {
		return config;
	}
}
