/*
 * Builds the notification-organizer promotion views for several card surfaces and launches the
 * organizer's done page. Each view-building method inflates a layout, binds its icon and texts,
 * and wires its button to a click handler that logs Content_Clicked. In all but
 * createSmartLockView that handler always goes through OrganizerLauncher.openOrganizer with a
 * surface-specific entrance name. Every build then calls OrganizerLauncher.recordPromotion, which
 * advances the display counters that NotificationOrganizerContentCreator reads. The flash variants
 * share one field, so a later build replaces the earlier button and onRecycleNative reaches only
 * the newest one.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.recommendrule.OrganizerDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;
import com.bridazo.test.view.FlashButton;

/**
 * One instance backs every card kind. The flash-button views store their button in flashButton so
 * onRecycleNative can stop its flashing.
 */
public final class NotificationOrganizerContent implements PromoCard, NativeCard, ContentLauncher, PlacementCard, AlertCard {
	/**
	 * Holds the button of the last flash view built by this instance; it stays null until
	 * createView, createFlashView or createUninstallAlertView runs.
	 */
	private FlashButton flashButton;

	@Override
	public final View createView(final ContentClickListener listener) {
		// Inflated without a parent, so the root's XML layout params are dropped and the caller
		// must attach the returned view.
		View inflate = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.km, null);
		// This view and the flash button below run the same open-and-log action with entrance
		// AppLock, so either tap counts as one click.
		inflate.findViewById(R.id.aiu).setOnClickListener(new OnClickListener() {
			public final void onClick(View view) {
				OrganizerLauncher.openOrganizer(listener, "AppLock");
				EventTracker.logEventWithParamArray("Content_Clicked", new String[]{"Placement_Content", "AppLock_NotificationOrganizer"});
			}
		});
		this.flashButton = (FlashButton) inflate.findViewById(R.id.aiz);
		this.flashButton.setOnClickListener(new OnClickListener() {
			public final void onClick(View view) {
				OrganizerLauncher.openOrganizer(listener, "AppLock");
				EventTracker.logEventWithParamArray("Content_Clicked", new String[]{"Placement_Content", "AppLock_NotificationOrganizer"});
			}
		});
		// Limits the flash to 5 repeats here, against 10 in the flash and uninstall-alert views.
		this.flashButton.setRepeatCount(5);
		this.flashButton.startFlash();
		// Counts as one display when the view is built, not when it appears on screen, raising
		// ORGANIZER_HAS_PROMOTED_COUNT and stamping the time that gate the next recommendation.
		OrganizerLauncher.recordPromotion("AppLock");
		return inflate;
	}

	@Override
	public final View createFlashView(final PlacementClickListener placementListener) {
		View inflate = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.ki, null);
		((AppCompatImageView) inflate.findViewById(R.id.aii)).setImageResource(R.drawable.zi);
		((TextView) inflate.findViewById(R.id.aij)).setText(R.string.q7);
		((TextView) inflate.findViewById(R.id.aik)).setText(R.string.q6);
		this.flashButton = (FlashButton) inflate.findViewById(R.id.ail);
		this.flashButton.setText(R.string.q5);
		// The sans-serif-medium family is requested only from API 21; older devices get the plain
		// sans-serif face, and 0 is Typeface.NORMAL.
		if (Build.VERSION.SDK_INT >= 21) {
			this.flashButton.setTypeface(Typeface.create("sans-serif-medium", 0));
		} else {
			this.flashButton.setTypeface(Typeface.SANS_SERIF);
		}
		this.flashButton.setRepeatCount(10);
		this.flashButton.startFlash();
		this.flashButton.setOnClickListener(new OnClickListener() {
			public final void onClick(View view) {
				// The entrance passed to the organizer is fixed as FastBoost, while the click
				// event and the recordPromotion call below use the placement's own name.
				OrganizerLauncher.openOrganizer(placementListener, "FastBoost");
				EventTracker.logEventWithParamArray("Content_Clicked", new String[]{"Placement_Content", placementListener.getPlacementName() + "_NotificationOrganizer"});
			}
		});
		OrganizerLauncher.recordPromotion(placementListener.getPlacementName());
		return inflate;
	}

	@Override
	public final View createUninstallAlertView(final ContentClickListener listener) {
		// Same layout, texts and flash setup as createFlashView; only the listener type and the
		// fixed UninstallAlert name for entrance, event and promotion differ.
		View inflate = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.ki, null);
		((AppCompatImageView) inflate.findViewById(R.id.aii)).setImageResource(R.drawable.zi);
		((TextView) inflate.findViewById(R.id.aij)).setText(R.string.q7);
		((TextView) inflate.findViewById(R.id.aik)).setText(R.string.q6);
		this.flashButton = (FlashButton) inflate.findViewById(R.id.ail);
		this.flashButton.setText(R.string.q5);
		if (Build.VERSION.SDK_INT >= 21) {
			this.flashButton.setTypeface(Typeface.create("sans-serif-medium", 0));
		} else {
			this.flashButton.setTypeface(Typeface.SANS_SERIF);
		}
		this.flashButton.setRepeatCount(10);
		this.flashButton.startFlash();
		this.flashButton.setOnClickListener(new OnClickListener() {
			public final void onClick(View view) {
				OrganizerLauncher.openOrganizer(listener, "UninstallAlert");
				EventTracker.logEventWithParamArray("Content_Clicked", new String[]{"Placement_Content", "UninstallAlert_NotificationOrganizer"});
			}
		});
		OrganizerLauncher.recordPromotion("UninstallAlert");
		return inflate;
	}

	public final View createSmartLockView(final ContentClickListener listener) {
		View inflate = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.lf, null);
		((AppCompatImageView) inflate.findViewById(R.id.wc)).setImageResource(R.drawable.zl);
		((TextView) inflate.findViewById(R.id.wd)).setText(AppContext.getContext().getString(R.string.q7));
		((TextView) inflate.findViewById(R.id.ake)).setText(AppContext.getContext().getString(R.string.q6));
		Button button = (Button) inflate.findViewById(R.id.wf);
		button.setText(AppContext.getContext().getString(R.string.ry));
		button.setOnClickListener(new OnClickListener() {
			public final void onClick(View view) {
				// When isUserPresented is true the click goes through openOrganizer; otherwise the
				// organizer is not opened here, and this branch registers an
				// OrganizerDynamicContent tagged SmartLocker and repeats openOrganizer's click
				// counting and listener callback itself.
				if (UserPresentPlacementProvider.isUserPresented()) {
					OrganizerLauncher.openOrganizer(listener, "SmartLock");
				} else {
					UserPresentPlacementProvider.registerDynamicContent(new OrganizerDynamicContent("SmartLocker"));
					PreferenceStore2 store = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_notification_organizer_content");
					// Read-then-write increment of the counter that isEnabled compares with
					// ClickCountLimit; with the default limit 2, the second click makes
					// clickedCount 2, which is not below 2, so recommendations stop.
					store.putInt("ORGANIZER_CLICKED_COUNT", store.getInt("ORGANIZER_CLICKED_COUNT", 0) + 1);
					if (listener != null) {
						listener.onContentClicked("NotificationOrganizer");
					}
				}
				EventTracker.logEventWithParamArray("Content_Clicked", new String[]{"Placement_Content", "SmartLock_NotificationOrganizer"});
			}
		});
		OrganizerLauncher.recordPromotion("SmartLock");
		return inflate;
	}

	@Override
	public final View createNativeView(final ContentClickListener contentClickListener) {
		View inflate = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.kq, null);
		((ImageView) inflate.findViewById(R.id.aj6)).setImageResource(R.drawable.zi);
		((TextView) inflate.findViewById(R.id.aj1)).setText(R.string.q7);
		((TextView) inflate.findViewById(R.id.aj2)).setText(R.string.q6);
		Button button = (Button) inflate.findViewById(R.id.aj4);
		button.setText(R.string.q5);
		button.setOnClickListener(new OnClickListener() {
			public final void onClick(View view) {
				OrganizerLauncher.openOrganizer(contentClickListener, "IntruderSelfie");
				EventTracker.logEventWithParamArray("Content_Clicked", new String[]{"Placement_Content", "IntruderSelfie_NotificationOrganizer"});
			}
		});
		// 0 is View.VISIBLE.
		inflate.findViewById(R.id.aj3).setVisibility(0);
		((GradientDrawable) inflate.findViewById(R.id.aj5).getBackground()).setColor(-16729345);
		OrganizerLauncher.recordPromotion("IntruderSelfie");
		return inflate;
	}

	@Override
	public final void onRecycleNative() {
		// Only the newest flash button is reached; views from createNativeView or
		// createSmartLockView never set the field, so for them this does nothing unless a flash
		// view was built earlier on the same instance.
		if (this.flashButton != null) {
			this.flashButton.running = false;
		}
	}

	@Override
	public final void launch(Activity activity, String str, String str2, String str3, CharSequence charSequence, CharSequence charSequence2) {
		// The positional arguments map onto extras: str becomes the module name, str2 the origin
		// and str3 the toolbar title, and the two char sequences become the label title and
		// subtitle.
		Intent intent = new Intent(activity, OrganizerDoneActivity.class);
		intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", str3);
		intent.putExtra("EXTRA_KEY_LABEL_TITLE", charSequence);
		intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", charSequence2);
		intent.putExtra("EXTRA_KEY_MODULE_NAME", str);
		intent.putExtra("EXTRA_KEY_ORIGIN", str2);
		activity.startActivity(intent);
		// Zero resource ids turn off both the enter and the exit animation for this switch.
		activity.overridePendingTransition(0, 0);
		// Opening the done page also counts as a promotion, so it advances the same display count
		// and interval timer as the cards.
		OrganizerLauncher.recordPromotion("DonePage");
	}

	@Override
	public final String getName() {
		// Matches the name the creator reports and the name openOrganizer passes to
		// onContentClicked.
		return "NotificationOrganizer";
	}
}
