package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;

/**
 * Done-page card kind "Security" for CardFactory; each createCard builds a new card. It offers the
 * security scan until a first scan has run. The fuller SecurityCard (with SecurityCardFactory) is
 * not in the build yet; once it is, register that factory instead.
 */
public final class SecurityDoneCard implements AdPlacementFactory {

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public AdPlacement createCard() {
        return new FeatureDoneCard("Security", R.drawable.app_done_security,
                R.string.app_done_security_title, R.string.app_done_security_body, R.string.app_done_security_action, 0xFF3D7CF2) {
            @Override
            public boolean isValid() {
                return !IgnoreListManager.hasScanned(AppContext.getContext());
            }

            @Override
            Intent createIntent(Context context) {
                return new Intent(context, VirusIntroActivity.class);
            }
        };
    }
}
