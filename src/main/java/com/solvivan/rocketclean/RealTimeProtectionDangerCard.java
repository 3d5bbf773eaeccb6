/*
 * Danger card shown while real-time protection is off. Tapping the card or its action text turns
 * protection on. The more menu's confirmed option records that the notice should never show again,
 * under the same key that RealTimeProtectionDangerProvider checks.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * DangerCard implementation for Real-Time Protection.
 */
public final class RealTimeProtectionDangerCard implements DangerCard {

	@Override
	public int getCardType() {
		// Fixed type value for this card, exposed through getCardType.
		return 2;
	}

	@Override
	public boolean isAlwaysShown() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.mu;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(ToolbarBaseActivity activity) {
		// Inflates the same layout that getLayoutId returns and wraps it in the holder type that
		// bindViewHolder expects.
		View view = LayoutInflater.from(activity).inflate(R.layout.mu, null);
		return new DangerCardViewHolder(view);
	}

	@Override
	public boolean isProtectionEnabled(ToolbarBaseActivity activity) {
		// Reads the shared protection flag through the application context, so the activity
		// argument is not used.
		return IgnoreListManager.isRealTimeProtectionOn(AppContext.getContext());
	}

	@Override
	public void enableProtection(ToolbarBaseActivity activity, CardResultCallback callback) {
		// Sets the flag and reports success synchronously. The callback is called without a null
		// check, so it must be non-null.
		IgnoreListManager.setRealTimeProtectionOn(AppContext.getContext(), true);
		callback.onResult(true);
	}

	@Override
	public void onCardAttached() {
	}

	@Override
	public void onCardDetached() {
	}

	@Override
	public void bindViewHolder(ToolbarBaseActivity activity, RecyclerView.ViewHolder holder, final CardActions actions) {
		// Any other holder type is left untouched, and no views or listeners are set on it.
		if (holder instanceof DangerCardViewHolder) {
			final DangerCardViewHolder viewHolder = (DangerCardViewHolder) holder;
			viewHolder.iconImage.setImageResource(R.drawable.a0d);
			viewHolder.badgeImage.setVisibility(View.VISIBLE);
			viewHolder.titleText.setText(R.string.a2k);
			viewHolder.subtitleText.setVisibility(View.GONE);
			viewHolder.descriptionText.setText(R.string.a2j);
			viewHolder.actionText.setText(R.string.ry);

			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actions != null) {
						actions.onDetailsOpened();
					}
					// The order is onDetailsOpened, then the flag is written, then onAfterClick,
					// so onAfterClick already sees protection on.
					IgnoreListManager.setRealTimeProtectionOn(AppContext.getContext(), true);
					if (actions != null) {
						actions.onAfterClick();
					}
					EventTracker.logEventWithParamArray("Security_PageIssuesDetail_DangerCards_Clicked", new String[] { "Content", "Real-time protection" });
				}
			};
			// The row and the action text share one listener, so a tap on either has the same
			// effect.
			viewHolder.itemView.setOnClickListener(onClickListener);
			viewHolder.actionText.setOnClickListener(onClickListener);

			viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new popup is created on each tap, so the close-earlier check in showPopup
					// only applies within that one instance.
					CardMorePopup popup = new CardMorePopup(activity);
					popup.showPopup(viewHolder.moreButton,
							new Runnable() {
								@Override
								public void run() {
									// Runs when the popup's as4 option is chosen.
									if (actions != null) {
										actions.onBeforeClick();
									}
								}
							}, new Runnable() {
								@Override
								public void run() {
									// Runs only after the as5 option is confirmed. It calls
									// onLearnMore and then stores the never-show mark for this
									// issue key.
									if (actions != null) {
										actions.onLearnMore();
									}
									SecurityIssueStore.setNeverShow("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
								}
							});
				}
			});
		}
	}

	@Override
	public String getName() {
		// Must equal the provider names, because SecurityCardManager matches configured names to
		// providers by this string.
		return "RealTimeProtection";
	}
}
