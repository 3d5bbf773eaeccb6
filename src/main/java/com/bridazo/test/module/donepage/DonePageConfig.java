package com.bridazo.test.module.donepage;

import com.solvivan.rocketclean.ConfigReader;

/**
 * Switches of the old done pages, read from config under Application.Modules.DonePage. The
 * interstitials these switches allow are still withheld while ads are removed.
 */
public final class DonePageConfig {

    private DonePageConfig() {
    }

    /**
     * Whether the card list page may play its interstitial.
     */
    public static boolean isEnabled() {
        return ConfigReader.getBoolean(true, "Application", "Modules", "DonePage", "CardListInterstitial");
    }

    /**
     * Whether the full-screen promote pages may play their interstitial, and whether a session
     * start prepares it.
     */
    public static boolean isPromoteEnabled() {
        return ConfigReader.getBoolean(true, "Application", "Modules", "DonePage", "PromoteInterstitial");
    }

    /**
     * Whether a session start preloads the "BoostDone" native ad of the full-ad done page.
     */
    public static boolean isBoostDoneEnabled() {
        return ConfigReader.getBoolean(true, "Application", "Modules", "DonePage", "FullAds");
    }

    /**
     * Whether the interstitial plays as soon as the page opens; otherwise it is only taken then
     * and played when the entrance card finishes.
     */
    public static boolean isSwitchEnabled() {
        return ConfigReader.getBoolean(false, "Application", "Modules", "DonePage", "InterstitialAtOpen");
    }
}
