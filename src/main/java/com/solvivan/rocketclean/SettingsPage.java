package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the settings page. AppSessionHelper.SettingsSectionProvider is the provider
 * SettingsActivity shows.
 */
public final class SettingsPage {

    public interface SectionProvider {
        /**
         * The sections in page order, built anew on every call.
         */
        List<SettingsSection> getSections();
    }

    private SettingsPage() {
    }

    /**
     * The rows of all sections, in order: each section's header (if it shows one) and items.
     */
    public static List<CardProvider> getRows(SectionProvider provider) {
        List<CardProvider> rows = new ArrayList<>();
        for (SettingsSection section : provider.getSections()) {
            rows.addAll(section.getRows());
        }
        return rows;
    }
}
