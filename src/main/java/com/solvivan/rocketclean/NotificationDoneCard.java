package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Done-page card kind "Organizer" for CardFactory; each createCard builds a new card. It offers
 * the notification organizer while it is not set up (it needs API 18). The fuller OrganizerCard
 * (with OrganizerCardFactory) is not in the build yet; once it is, register that factory instead.
 */
public final class NotificationDoneCard implements AdPlacementFactory {

    @Override
    public String getName() {
        return "Organizer";
    }

    @Override
    public AdPlacement createCard() {
        return new FeatureDoneCard("Organizer", R.drawable.app_done_organizer,
                R.string.app_done_organizer_title, R.string.app_done_organizer_body, R.string.app_done_organizer_action, 0xFF7E57C2) {
            @Override
            public boolean isValid() {
                return Build.VERSION.SDK_INT >= 18 && !NotificationUtils.isFeatureEnabled();
            }

            @Override
            Intent createIntent(Context context) {
                return new Intent(context, NotificationOrganizerGuideActivity.class);
            }
        };
    }
}
