/*
 * Holds a content view, a label and an arrow icon for a simple card row, each found once by id in
 * the constructor.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SimpleCardViewHolder extends RecyclerView.ViewHolder {

	public View contentView;
	public TextView labelText;
	public ImageView arrowIcon;

	public SimpleCardViewHolder(View itemView) {
		super(itemView);
		contentView = itemView.findViewById(R.id.aqk);
		labelText = (TextView) itemView.findViewById(R.id.aql);
		arrowIcon = (ImageView) itemView.findViewById(R.id.y0);
	}
}
