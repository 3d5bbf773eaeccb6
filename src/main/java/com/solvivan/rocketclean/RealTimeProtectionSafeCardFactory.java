/*
 * Builds and binds the card that reports real-time protection as active. A tap on it only logs an
 * analytics event.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Safe card factory for real-time protection.
 */
public final class RealTimeProtectionSafeCardFactory implements SafeCardFactory {

	@Override
	public RecyclerView.ViewHolder createViewHolder(ToolbarBaseActivity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.mv, null);
		return new SafeCardViewHolder(view);
	}

	@Override
	public void bindViewHolder(ToolbarBaseActivity activity, RecyclerView.ViewHolder holder) {
		// The holder must be a SafeCardViewHolder, as created by createViewHolder; any other type
		// makes this cast throw.
		SafeCardViewHolder safeHolder = (SafeCardViewHolder) holder;
		safeHolder.iconImage.setImageResource(R.drawable.a0e);
		safeHolder.badgeImage.setVisibility(View.VISIBLE);
		safeHolder.titleText.setText(R.string.a2w);
		safeHolder.descriptionText.setText(R.string.a2v);
		safeHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logging is the only effect of a tap; no protection state changes.
				EventTracker.logEventWithParamArray("Security_PageIssuesDetail_SafeCards_Clicked", new String[] { "Content", "Real-time protection" });
			}
		});
	}

	@Override
	public String getName() {
		return "RealTimeProtection";
	}
}
