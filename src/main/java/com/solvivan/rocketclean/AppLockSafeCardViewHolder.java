/*
 * Holds the title, summary and action views of the unauthorized card layout, so that
 * AppLockUnauthorizedCard, which reads these package-private fields directly, can attach click
 * listeners without repeated lookups.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public final class AppLockSafeCardViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView summaryView;
    View actionView;

    AppLockSafeCardViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.aq7);
        this.summaryView = (TextView) view.findViewById(R.id.aq8);
        this.actionView = view.findViewById(R.id.aq9);
    }
}
