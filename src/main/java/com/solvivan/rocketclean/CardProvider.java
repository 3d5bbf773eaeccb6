package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * One row of the settings page (a switch, a link). Rows of the same view type share view holders;
 * a row that is not visible is left out of the page.
 */
public interface CardProvider {
    int getViewType();

    /**
     * False when the row does not apply on this device or build.
     */
    boolean isVisible();

    RecyclerView.ViewHolder createViewHolder(Context context);

    void bindViewHolder(Context context, CardAdapter adapter, RecyclerView.ViewHolder holder);

    /**
     * The page drops the row; pending work of the row stops.
     */
    void onRecycle();
}
