package com.solvivan.rocketclean;

import android.content.Context;

/**
 * The install attribution of this installation, resolved once by StartupTask and kept in the
 * "optimizer_attribution" file, so every process reads the same result.
 */
public final class AttributionHolder {
    static final String PREF_FILE = "optimizer_attribution";

    private AttributionHolder() {
    }

    /**
     * Values of AttributionResult.type.
     */
    public static final class AttributionType {
        public static final int UNKNOWN = 0;
        public static final int ORGANIC = 1;
        public static final int NON_ORGANIC = 2;

        private AttributionType() {
        }
    }

    public static final class AttributionResult {
        public final int type;
        /**
         * Null when unknown, as are the campaign fields.
         */
        public final String mediaSource;
        public final String campaignId;
        public final String campaign;
        public final String agency;

        public AttributionResult(int type, String mediaSource, String campaignId, String campaign, String agency) {
            this.type = type;
            this.mediaSource = mediaSource;
            this.campaignId = campaignId;
            this.campaign = campaign;
            this.agency = agency;
        }

        @Override
        public String toString() {
            return "type = " + type + ", mediaSource = " + mediaSource + ", campaignId = " + campaignId
                    + ", campaign = " + campaign + ", agency = " + agency;
        }
    }

    /**
     * The stored result, or null before it was resolved.
     */
    public static AttributionResult getResult() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        PreferenceStore2 store = PreferenceStore2.open(context, PREF_FILE);
        if (!store.getBoolean("PREF_KEY_RESOLVED", false)) {
            return null;
        }
        return new AttributionResult(store.getInt("PREF_KEY_TYPE", AttributionType.UNKNOWN),
                store.getString("PREF_KEY_MEDIA_SOURCE", null), store.getString("PREF_KEY_CAMPAIGN_ID", null),
                store.getString("PREF_KEY_CAMPAIGN", null), store.getString("PREF_KEY_AGENCY", null));
    }

    static void setResult(AttributionResult result) {
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
        store.putInt("PREF_KEY_TYPE", result.type);
        store.putString("PREF_KEY_MEDIA_SOURCE", result.mediaSource);
        store.putString("PREF_KEY_CAMPAIGN_ID", result.campaignId);
        store.putString("PREF_KEY_CAMPAIGN", result.campaign);
        store.putString("PREF_KEY_AGENCY", result.agency);
        // Written last, so a reader never sees a half-written result as resolved.
        store.putBoolean("PREF_KEY_RESOLVED", true);
    }
}
