package com.solvivan.rocketclean;

import android.view.View;
import android.widget.ImageView;

/**
 * The promotion card of a full done page: a large picture, an icon, title, body and a flashing
 * action button, plus room for an ad view.
 */
public interface ContentView {
    View getContentView();

    ImageView getPrimaryView();

    ImageView getIconView();

    void addAdView(View adView);

    void setContentTitle(CharSequence title);

    void setContentBody(CharSequence body);

    void setContentAction(CharSequence action);

    void setActiveClickListener(View.OnClickListener listener);

    /**
     * Starts the action button's flash; stopFlashing ends it after the current sweep.
     */
    void startFlashing();

    void stopFlashing();
}
