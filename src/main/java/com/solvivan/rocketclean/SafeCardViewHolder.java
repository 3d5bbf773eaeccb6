/*
 * Holds the icon, badge, title and description views of a safe card, found once by id. The binding
 * code writes to them without null checks.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SafeCardViewHolder extends RecyclerView.ViewHolder {

	public ImageView iconImage;
	public ImageView badgeImage;
	public TextView titleText;
	public TextView descriptionText;

	public SafeCardViewHolder(View itemView) {
		super(itemView);
		iconImage = (ImageView) itemView.findViewById(R.id.aqg);
		badgeImage = (ImageView) itemView.findViewById(R.id.aqh);
		titleText = (TextView) itemView.findViewById(R.id.aqi);
		descriptionText = (TextView) itemView.findViewById(R.id.aqj);
	}
}
