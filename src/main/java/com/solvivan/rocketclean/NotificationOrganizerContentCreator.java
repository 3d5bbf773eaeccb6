/*
 * Decides whether the notification-organizer content may be recommended and hands out
 * NotificationOrganizerContent instances for each card surface. Every availability query goes
 * through isEnabled, which combines a config switch, the display and click counters persisted by
 * OrganizerLauncher, a minimum interval since the last display, and the current notification
 * access state. Each getter returns a new content object, so cards never share flash-button state.
 */
package com.solvivan.rocketclean;

import android.os.Build;
import android.view.View;

public final class NotificationOrganizerContentCreator implements PromoCardProvider, NativeCardProvider, ContentCreator, PlacementCardProvider, AlertCardProvider, DynamicCardFactory {
	/**
	 * Returns true only when the API level is at least 18, Enable is on, the display count is
	 * below DisplayCountLimit, TimeIntervalInHour has passed since the last display and clicks are
	 * below ClickCountLimit, and access and the authorization flag are not both set.
	 */
	private static boolean isEnabled() {
		boolean result = true;
		if (Build.VERSION.SDK_INT < 18) {
			return false;
		}
		if (ConfigReader.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "Enable"})) {
			PreferenceStore2 store = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_notification_organizer_content");
			int promotedCount = store.getInt("ORGANIZER_HAS_PROMOTED_COUNT", 0);
			long lastPromotedTime = store.getLong("ORGANIZER_LAST_PROMOTED_TIME", 0L);
			int clickedCount = store.getInt("ORGANIZER_CLICKED_COUNT", 0);
			// DisplayCountLimit defaults to 0, so without that config key a count starting at 0 is
			// never below it and the content stays off.
			int maxDisplayCount = ConfigReader.getInt(0, new String[]{"Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "DisplayCountLimit"});
			// Hours are converted in float: the default 8 gives 8 × 60 × 60 × 1000 = 28,800,000
			// ms, and 0.5 gives 1,800,000 ms.
			long toMillisecond = (long) (ConfigReader.getFloat(((float) 8), new String[]{"Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "TimeIntervalInHour"}) * ((float) 60) * ((float) 60) * 1000.0F);
			int maxClickCount = ConfigReader.getInt(2, new String[]{"Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "ClickCountLimit"});
			if (!(promotedCount < maxDisplayCount && System.currentTimeMillis() - lastPromotedTime >= toMillisecond && clickedCount < maxClickCount)) {
				result = false;
			} else if (NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext()) && AuthorizationFlag.isAuthorized()) {
				result = false;
			}
			return result;
		}
		result = false;
		return result;
	}

	@Override
	public final DynamicCard createContent(String str) {
		// The smart-lock view is the content's createSmartLockView; its createView is the promo card.
		final NotificationOrganizerContent content = new NotificationOrganizerContent();
		// Each call wraps a new content object, so release affects only the card it created.
		return new DynamicCard() {
			@Override
			public View createView(ContentClickListener listener) {
				return content.createSmartLockView(listener);
			}

			@Override
			public void release() {
				content.onRecycleNative();
			}

			@Override
			public String getName() {
				return content.getName();
			}
		};
	}

	@Override
	public final String getName() {
		return "NotificationOrganizer";
	}

	@Override
	public final PromoCard getCard() {
		return new NotificationOrganizerContent();
	}

	@Override
	public final NativeCard getNativeCard() {
		return new NotificationOrganizerContent();
	}

	@Override
	public final AlertCard getAlertCard() {
		return new NotificationOrganizerContent();
	}

	@Override
	public final PlacementCard getPlacementCard() {
		return new NotificationOrganizerContent();
	}

	@Override
	public final ContentLauncher getLauncher() {
		return new NotificationOrganizerContent();
	}

	@Override
	public final void queryShowCondition(ContentRecommender.ShowConditionCallback callback) {
		callback.onResult(isEnabled());
	}

	@Override
	public final boolean isValid3() {
		return isEnabled();
	}

	@Override
	public final boolean isAvailable() {
		return isEnabled();
	}
}
