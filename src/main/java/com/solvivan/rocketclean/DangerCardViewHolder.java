/*
 * Holds the views of a collapsed danger card, looked up once when the row view is created. Binders
 * such as RealTimeProtectionDangerCard then set text, images and listeners on them directly.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class DangerCardViewHolder extends RecyclerView.ViewHolder {

	public ImageView iconImage;
	public ImageView badgeImage;
	public TextView titleText;
	public TextView subtitleText;
	public TextView descriptionText;
	public TextView actionText;
	public View moreButton;

	public DangerCardViewHolder(View itemView) {
		super(itemView);
		// Any id missing from the inflated layout leaves its field null. Binders dereference these
		// fields without checks, so the layout must contain all seven ids.
		iconImage = (ImageView) itemView.findViewById(R.id.aq_);
		badgeImage = (ImageView) itemView.findViewById(R.id.aqa);
		titleText = (TextView) itemView.findViewById(R.id.aqb);
		subtitleText = (TextView) itemView.findViewById(R.id.aqc);
		descriptionText = (TextView) itemView.findViewById(R.id.aqd);
		actionText = (TextView) itemView.findViewById(R.id.aqe);
		moreButton = itemView.findViewById(R.id.aq9);
	}
}
