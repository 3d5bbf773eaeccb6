/*
 * Shows an overlay view whose icon repeatedly slides up and fades in and out; RateAlertManager
 * adds it to the WindowManager and takes it off again. Both animators are created and started on
 * the first global layout pass, and that listener then removes itself so they are built only once.
 * Detaching cancels both animators, while removeView cancels the slide and removes the view from
 * the window immediately.
 */
package com.solvivan.rocketclean;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class RateAlertFloatView extends RelativeLayout {
	WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
	/**
	 * 39 dp converted to pixels; this is the icon's starting y in each slide cycle.
	 */
	private static final int translateOffset = BitmapUtils.dpToPx(39);
	ImageView icon;
	private ValueAnimator fadeAnimator;
	private ObjectAnimator slideAnimator;
	
	RateAlertFloatView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.mq, this);
		icon = (ImageView) findViewById(R.id.api);
		icon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The value tracks milliseconds within each 1280 ms cycle. Alpha rises from 0 to 1
				// over the first 160, is left alone until 1160, then drops to 0 over the last 120.
				// For example, 1220 gives 1-(60/120)=0.5.
				fadeAnimator = ValueAnimator.ofFloat(0, 1280);
				fadeAnimator.setDuration(1280);
				fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
				fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float a;
						float value = (float) animation.getAnimatedValue();
						if (value <= 160) {
							a = value / 160;
							icon.setAlpha(a);
						}
						if (value > 1160) {
							a = 1 - ((value - 1160) / 120);
							icon.setAlpha(a);
						}
					}
				});
				
				// Slides y from the offset up to 0 with the same 1280 ms period, and starts
				// alongside the fade so both cycles stay aligned.
				PropertyValuesHolder pY = PropertyValuesHolder.ofFloat("y", translateOffset, 0);
				slideAnimator = ObjectAnimator.ofPropertyValuesHolder(icon, pY);
				slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
				slideAnimator.setDuration(1280);
				slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				slideAnimator.start();
				fadeAnimator.start();
				// Calls the removal method that matches the running SDK level.
				if (Build.VERSION.SDK_INT >= 16) {
					icon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					icon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if (fadeAnimator != null) {
			fadeAnimator.cancel();
			fadeAnimator.removeAllUpdateListeners();
		}
		if (slideAnimator != null) {
			slideAnimator.cancel();
		}
	}
	
	void removeView() {
		if (slideAnimator != null) {
			slideAnimator.cancel();
		}
		// Catches failures such as removing a view that is not attached; the manager can call this
		// again after a tap has already removed the view.
		try {
			windowManager.removeViewImmediate(RateAlertFloatView.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
