/*
 * Holds the views of an expanded danger card. It uses the same ids as DangerCardViewHolder for the
 * icon, badge, texts and more button, plus extra views for scrolling content, a divider and a
 * footnote.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ExpandedDangerCardViewHolder extends RecyclerView.ViewHolder {

	public ImageView iconImage;
	public ImageView badgeImage;
	public TextView titleText;
	public TextView subtitleText;
	public TextView descriptionText;
	public TextView actionText;
	public View expandedContent;
	public ScrollView scrollView;
	public View dividerView;
	public TextView footnoteText;
	public View moreButton;

	public ExpandedDangerCardViewHolder(View itemView) {
		super(itemView);
		iconImage = (ImageView) itemView.findViewById(R.id.aq_);
		badgeImage = (ImageView) itemView.findViewById(R.id.aqa);
		titleText = (TextView) itemView.findViewById(R.id.aqb);
		subtitleText = (TextView) itemView.findViewById(R.id.aqc);
		descriptionText = (TextView) itemView.findViewById(R.id.aqd);
		actionText = (TextView) itemView.findViewById(R.id.aqe);
		// The view is cast to LinearLayout, so the layout must use one for this id or construction
		// throws. The field keeps only the View type.
		expandedContent = (LinearLayout) itemView.findViewById(R.id.sj);
		scrollView = (ScrollView) itemView.findViewById(R.id.sh);
		dividerView = itemView.findViewById(R.id.sk);
		footnoteText = (TextView) itemView.findViewById(R.id.sd);
		moreButton = itemView.findViewById(R.id.aq9);
	}
}
