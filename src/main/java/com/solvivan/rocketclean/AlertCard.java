package com.solvivan.rocketclean;

import android.view.View;

/**
 * Card shown inside the uninstall alert.
 */
public interface AlertCard extends CardComponent {
    View createUninstallAlertView(ContentClickListener listener);
}
