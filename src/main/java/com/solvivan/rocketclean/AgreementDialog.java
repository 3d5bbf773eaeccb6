/*
 * Decides whether consent must be asked, keeps the answer in a preference file and notifies status
 * listeners when it changes. isRequired checks a config flag first, then looks up a country from
 * the SIM, then the network, then the default locale. show only asks; the caller must pass the
 * answer to setConsentGranted, which saves it and compares it with the previously stored value
 * before notifying. Status listeners live in a static list with its own lock.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Data-use consent (GDPR): whether it is required for this user, the stored answer, and the
 * dialog asking for it.
 */
public final class AgreementDialog {
    private static final String PREF_FILE = "optimizer_gdpr_consent";
    private static final String KEY_STATUS = "PREF_KEY_CONSENT_STATUS";

    /**
     * EU and EEA countries, plus the United Kingdom and Switzerland.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

    /**
     * Process-wide and never cleared here; every access synchronizes on the list itself.
     */
    private static final List<ConsentStatusListener> statusListeners = new ArrayList<>();

    public enum ConsentStyle {
        /**
         * Agree and Disagree buttons.
         */
        AGREE_STYLE
    }

    public enum ConsentStatus {
        UNKNOWN,
        ACCEPTED,
        DECLINED
    }

    public interface ConsentListener {
        void onAccepted();

        void onDeclined();
    }

    public interface ConsentStatusListener {
        void onConsentStatusChanged(ConsentStatus oldStatus, ConsentStatus newStatus);
    }

    private AgreementDialog() {
    }

    /**
     * Required when config "Application/GDPR/EnableForAllUsers" is true, or when the SIM, network
     * or locale country is one of the GDPR countries.
     */
    public static boolean isRequired() {
        // The config flag wins outright; otherwise the decision rests only on the country.
        if (ConfigReader.getBoolean(false, new String[]{"Application", "GDPR", "EnableForAllUsers"})) {
            return true;
        }
        // An empty country code (no SIM, network or locale country) matches no entry, so consent
        // is then not required.
        return GDPR_COUNTRIES.contains(getCountryCode());
    }

    private static String getCountryCode() {
        Context context = AppContext.getContext();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            String country = telephony.getSimCountryIso();
            // The SIM country is preferred; the network country is used only when the SIM gives
            // none.
            if (TextUtils.isEmpty(country)) {
                country = telephony.getNetworkCountryIso();
            }
            if (!TextUtils.isEmpty(country)) {
                // Telephony gives lowercase ISO codes while the set holds uppercase ones, so "de"
                // becomes "DE" and then matches.
                return country.toUpperCase(Locale.US);
            }
        }
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }

    public static ConsentStatus getConsentStatus() {
        // Stored as the enum name; a missing entry reads as UNKNOWN.
        String status = PreferenceStore2.open(AppContext.getContext(), PREF_FILE).getString(KEY_STATUS, ConsentStatus.UNKNOWN.name());
        try {
            // valueOf throws on an unrecognised stored string, which is mapped to UNKNOWN instead
            // of failing.
            return ConsentStatus.valueOf(status);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    /**
     * Stores the answer and tells the status listeners when it changed.
     */
    public static void setConsentGranted(boolean granted) {
        // The old status is read before the write so a change can be detected; answering the same
        // way twice, e.g. ACCEPTED then ACCEPTED, notifies nobody.
        ConsentStatus oldStatus = getConsentStatus();
        ConsentStatus newStatus = granted ? ConsentStatus.ACCEPTED : ConsentStatus.DECLINED;
        PreferenceStore2.open(AppContext.getContext(), PREF_FILE).putString(KEY_STATUS, newStatus.name());
        if (oldStatus != newStatus) {
            List<ConsentStatusListener> copy;
            synchronized (statusListeners) {
                // Listeners run on a copy, outside the lock, so a listener can register another
                // one without a concurrent modification of the list.
                copy = new ArrayList<>(statusListeners);
            }
            for (ConsentStatusListener listener : copy) {
                listener.onConsentStatusChanged(oldStatus, newStatus);
            }
        }
    }

    public static void addConsentStatusListener(ConsentStatusListener listener) {
        synchronized (statusListeners) {
            statusListeners.add(listener);
        }
    }

    /**
     * Shows the consent dialog; it cannot be cancelled, only answered. The caller stores the
     * answer.
     */
    public static void show(Activity activity, ConsentStyle style, String title, final ConsentListener listener) {
        // The listener is called from the button clicks, so it must not be null; pressing either
        // AlertDialog button also closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(R.string.start_consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.start_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onAccepted();
                    }
                })
                .setNegativeButton(R.string.start_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onDeclined();
                    }
                })
                .create();
        if (activity instanceof ToolbarBaseActivity) {
            // The screen then dismisses the dialog when it is destroyed.
            ((ToolbarBaseActivity) activity).showDialog(dialog);
        } else {
            dialog.show();
        }
    }
}
