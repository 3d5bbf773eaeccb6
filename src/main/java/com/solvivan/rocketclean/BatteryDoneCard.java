package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;

/**
 * Done-page card kind "BatterySaver" for CardFactory; each createCard builds a new card. It offers
 * the battery saver while no battery-saver result is valid in this session.
 */
public final class BatteryDoneCard implements AdPlacementFactory {

    @Override
    public String getName() {
        return "BatterySaver";
    }

    @Override
    public AdPlacement createCard() {
        return new FeatureDoneCard("BatterySaver", R.drawable.app_done_battery,
                R.string.app_done_battery_title, R.string.app_done_battery_body, R.string.app_done_battery_action, 0xFF4CAF50) {
            @Override
            public boolean isValid() {
                return !BatterySaverPrefs.isCleanValidInSession();
            }

            @Override
            Intent createIntent(Context context) {
                return new Intent(context, ScanSplashActivity.class);
            }
        };
    }
}
