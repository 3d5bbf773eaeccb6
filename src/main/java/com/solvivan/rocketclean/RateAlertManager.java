/*
 * Keeps one lazily created manager that shows the float view briefly after a five-star rating.
 * showFloatView builds the view at once and adds it as an overlay window 1500 ms later if showing
 * is still set. At 6620 ms it clears showing, drops every pending post on its handler and removes
 * the view. showing and floatView are shared between those two runnables.
 */
package com.solvivan.rocketclean;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class RateAlertManager {
	private RateAlertManager() {
	}
	/**
	 * volatile lets the double-checked null test see a fully constructed instance across threads.
	 */
	public static volatile RateAlertManager instance;
	public static RateAlertManager getInstance() {
		if (instance == null) {
			synchronized (RateAlertManager.class) {
				if (instance == null) {
					instance = new RateAlertManager();
				}
			}
		}
		return instance;
	}
	

	/**
	 * Bound to the looper of the thread that first calls getInstance.
	 */
	Handler handler = new Handler();
	RateAlertFloatView floatView;
	boolean showing = false;
	
	// Shows the float view after a short delay and removes it again later.
	void showFloatView() {
		showing = true;
		floatView = new RateAlertFloatView(AppContext.getContext());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (showing) {
					try {
						final RateAlertFloatView view = floatView;
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								view.removeView();
							}
						});
						WindowManager.LayoutParams params = new WindowManager.LayoutParams();
						params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						params.format = PixelFormat.TRANSLUCENT;
						// Uses TYPE_APPLICATION_OVERLAY on Android O and later and TYPE_TOAST
						// below; FLAG_NOT_TOUCH_MODAL passes touches outside the view to the
						// windows behind it.
						params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
								? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
								: WindowManager.LayoutParams.TYPE_TOAST;
						params.gravity = Gravity.BOTTOM;
						params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
						try {
							view.windowManager.addView(view, params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, 1500);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showing = false;
				// A null token removes every pending post on this handler, including the add step
				// if it has not run yet.
				handler.removeCallbacksAndMessages(null);
				if (floatView != null) {
					floatView.removeView();
					floatView = null;
				}
			}
		}, 6620);
	}
}
