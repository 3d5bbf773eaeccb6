/*
 * Shows a permission alert that slides up from below, marks each permission row as done or
 * pending, and sets up the continue and close buttons. The source extra picks the title text and
 * is passed to three chained runnables: the usage runnable holds the accessibility runnable, which
 * holds the success runnable. The row states and the chain are rebuilt in every onStart, so
 * returning from system settings refreshes them.
 */
package com.solvivan.rocketclean;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

public class PermissionAlertActivity extends ToolbarBaseActivity {
	@Override
	protected final int getActivityThemeResId() {
		return R.style.io;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d0);
		final View contentView = findViewById(R.id.hp);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT < 16) {
					//noinspection deprecation
					contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				// The content starts one full height below its place and slides back to 0 after
				// 300 ms; it is made visible only once its height is known.
				float traY = contentView.getHeight();
				contentView.setVisibility(View.VISIBLE);
				contentView.setTranslationY(traY);
				ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", traY, 0f);
				animator.setStartDelay(300);
				animator.start();
			}
		});
		TextView titleTextView = findViewById(R.id.b0m);
		// Callers must supply EXTRA_FROM_ACTIVITY, since equals is called on it; "AppManagerCache"
		// selects one title format, and any other value selects the other.
		if (getIntent().getStringExtra("EXTRA_FROM_ACTIVITY").equals("AppManagerCache")) {
			titleTextView.setText(getString(R.string.iq,
			                                getString(R.string.cg)));
		} else {
			titleTextView.setText(getString(R.string.adb,
			                                getString(R.string.cg)));
		}
		EventTracker.logEvent("PermissionAlert_Viewed");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The usage row counts as done when usage access is granted or on Android versions before
		// O.
		if (PermissionChecker.hasUsageAccess() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			((TextView) findViewById(R.id.b5i)).setTextColor(getResources().getColor(R.color.lb));
			((ImageView) findViewById(R.id.b0l)).setImageResource(R.drawable.a6_);
		} else {
			((TextView) findViewById(R.id.b5i)).setTextColor(getResources().getColor(R.color.ae));
			((ImageView) findViewById(R.id.b0l)).setImageResource(R.drawable.a69);
		}
		// The second and third rows both follow the accessibility state.
		if (AccessibilityStateChecker.isEnabled()) {
			((TextView) findViewById(R.id.b5g)).setTextColor(getResources().getColor(R.color.lb));
			((ImageView) findViewById(R.id.b0j)).setImageResource(R.drawable.a6_);
		} else {
			((TextView) findViewById(R.id.b5g)).setTextColor(getResources().getColor(R.color.ae));
			((ImageView) findViewById(R.id.b0j)).setImageResource(R.drawable.a69);
		}
		if (AccessibilityStateChecker.isEnabled()) {
			((TextView) findViewById(R.id.b5h)).setTextColor(getResources().getColor(R.color.lb));
			((ImageView) findViewById(R.id.b0k)).setImageResource(R.drawable.a6_);
		} else {
			((TextView) findViewById(R.id.b5h)).setTextColor(getResources().getColor(R.color.ae));
			((ImageView) findViewById(R.id.b0k)).setImageResource(R.drawable.a69);
		}
		final String source = getIntent().getStringExtra("EXTRA_FROM_ACTIVITY");
		final String sceneType = getIntent().getStringExtra("INTENT_EXTRA_SCENE_TYPE");
		// The runnables are built innermost first because each one holds the next step it may hand
		// off to.
		Runnable successRunnable = new PermissionAlertSuccessRunnable(this, source);
		Runnable accessibilityRunnable =
				new PermissionAlertAccessibilityRunnable(this, source, successRunnable);
		Runnable usageRunnable =
				new PermissionAlertUsageRunnable(this, source, accessibilityRunnable, successRunnable);
		findViewById(R.id.lg).setOnClickListener(
				new PermissionAlertContinueListener(this, usageRunnable, source, accessibilityRunnable, successRunnable, sceneType));
		// The scene event is logged only when a scene type extra is present and non-empty.
		if (!TextUtils.isEmpty(sceneType)) {
			EventTracker.logEventWithParamArray("AppCache_PermissionAlert_Viewed", new String[]{"SceneType", sceneType});
		}
		findViewById(R.id.le).setOnClickListener(new PermissionAlertCloseListener(this));
	}
}
