/*
 * Tracks whether the user has given data-processing consent, combining AgreementDialog's status
 * with a flag in the "optimizer_gdpr" preferences. showConsentDialog wraps a caller's listener so
 * every answer is also stored by savePermission, which sends a package-scoped broadcast on
 * decline. checkConsent is the one-time startup hook: it reports consent through the callback
 * either immediately or later via an AgreementDialog status listener. In processes other than the
 * main one it also registers for the decline broadcast. The static sConsentGiven flag keeps the
 * callback from firing again while consent is already recorded.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

public final class GdprManager {
    private static boolean sConsentGiven;
    /**
     * Set on the first checkConsent call; later calls do nothing, whatever callback they pass.
     */
    private static boolean sConsentChecked = false;

    public static boolean isRequired() {
        return AgreementDialog.isRequired();
    }

    public GdprManager() {
    }

    public static void showConsentDialog(Activity activity,
                                         AgreementDialog.ConsentStyle consentStyle,
                                         String dialogTitle, final AgreementDialog.ConsentListener listener) {
        AgreementDialog.show(activity, consentStyle, dialogTitle, new AgreementDialog.ConsentListener() {
            @Override
            public void onDeclined() {
                // The caller's listener runs before savePermission, so on decline it runs before
                // the decline broadcast is sent.
                if (listener != null) {
                    listener.onDeclined();
                }
                savePermission(false);
            }

            @Override
            public void onAccepted() {
                if (listener != null) {
                    listener.onAccepted();
                }
                savePermission(true);
            }
        });
    }

    public static void checkConsent(final ConsentCallback callback) {
        if (!sConsentChecked) {
            sConsentChecked = true;
            if (!AgreementDialog.isRequired()) {
                sConsentGiven = true;
                callback.onConsent();
            } else {
                // Only in the main process (process name equal to the package name) and only on
                // first run, the stored flag is cleared, so isPermissionGranted then depends on
                // AgreementDialog's status alone.
                if ((AppContext.getProcessName().equalsIgnoreCase(AppContext.getContext().getPackageName()) && ProcessUtils.isFirstRun())) {
                    PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_gdpr").putBoolean("PREF_KEY_NEED_TO_GRANT_PERMISSION", false);
                }
                // Consent that is already known is reported right away; the status listener below
                // is registered in both cases.
                if (isPermissionGranted()) {
                    sConsentGiven = true;
                    callback.onConsent();
                }
                final boolean packageNameSame = AppContext.getProcessName().equalsIgnoreCase(AppContext.getContext().getPackageName());
                if (!packageNameSame) {
                    // Secondary processes exit shortly after consent is declined.
                    AppContext.getContext().registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            new StringBuilder("onReceive ACTION_DECLINED_DATA_PERMISSION process:").append(AppContext.getProcessName());
                            sConsentGiven = false;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }, 1000);
                        }
                    }, new IntentFilter("com.solvivan.rocketclean:ACTION_DECLINED_DATA_PERMISSION"));
                }

                AgreementDialog.addConsentStatusListener(new AgreementDialog.ConsentStatusListener() {
                    @Override
                    public void onConsentStatusChanged(AgreementDialog.ConsentStatus oldStatus, AgreementDialog.ConsentStatus newStatus) {
                        // The sConsentGiven check stops a second callback when consent was already
                        // reported above.
                        if (newStatus == AgreementDialog.ConsentStatus.ACCEPTED && !sConsentGiven) {
                            sConsentGiven = true;
                            callback.onConsent();
                        }
                    }
                });
            }
        }
    }

    public interface ConsentCallback {
        void onConsent();
    }

    public static void savePermission(boolean isGranted) {
        AgreementDialog.setConsentGranted(isGranted);
        PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_gdpr").
                putBoolean("PREF_KEY_NEED_TO_GRANT_PERMISSION", isGranted);
        // Only a decline is broadcast; setPackage limits delivery to this app's own processes,
        // where checkConsent's receiver ends secondary processes.
        if (!isGranted) {
            Intent intent = new Intent("com.solvivan.rocketclean:ACTION_DECLINED_DATA_PERMISSION");
            intent.setPackage(AppContext.getContext().getPackageName());
            AppContext.getContext().sendBroadcast(intent);
        }
    }

    public static boolean isPermissionGranted() {
        // True if consent is not required, if AgreementDialog reports ACCEPTED, or if the stored
        // flag is true; the flag defaults to true when it was never written.
        return !AgreementDialog.isRequired() ||
                AgreementDialog.getConsentStatus() ==
                AgreementDialog.ConsentStatus.ACCEPTED ||
                PreferenceStore2.
                        getInstance(AppContext.getContext(), "optimizer_gdpr").
                        getBoolean("PREF_KEY_NEED_TO_GRANT_PERMISSION", true);
    }
}
