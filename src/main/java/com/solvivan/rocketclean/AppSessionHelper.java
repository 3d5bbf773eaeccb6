/*
 * Groups four framework hooks in one holder class. CleanSessionObserver reacts to a new observer
 * session id by resetting the per-session clean flags in RocketCleanPrefs and JunkCleanStore, then
 * decides from stored end times whether an earlier clean still counts. LastOpenTimeReceiver
 * handles the session-start broadcast: it logs how long ago the app was last opened, stamps the
 * new open time and may activate the open-screen ad placement. OpenScreenExpiryListener
 * deactivates that placement once the stored open time is older than a configured number of hours.
 * SettingsSectionProvider builds the section list for the settings page.
 */
package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no members of its own; its nested classes hold the session callbacks and the settings
 * sections.
 */
public final class AppSessionHelper {

    /**
     * Resets state only when the incoming id differs from the stored one, so repeated calls with
     * the same id change nothing. The two stores keep their own ids and are checked independently
     * of each other.
     */
    static final class CleanSessionObserver implements ObserverManager.Callback {

        @Override
        public final void onObserverReset(int id) {
            boolean expired;
            if (RocketCleanPrefs.getSessionId() != id) {
                // The new id is saved first, so a second call with this id skips the whole block.
                RocketCleanPrefs.setSessionId(id);
                RocketCleanPrefs.setRealCleanInCurrentSession(false);

    // Counts as recently cleaned when the last clean was less than two minutes ago
                if (System.currentTimeMillis() - RocketCleanPrefs.getLastCleanSessionEndTime()
                        < 2 * 60 * 1000) {
                    // Example: a clean that ended 90 s ago gives 90,000 ms, which is below
                    // 120,000, so the clean stays valid for the new session. One that ended 3
                    // minutes ago (180,000 ms) does not. A stored end time of 0 gives a huge
                    // difference and so counts as not valid.
                    RocketCleanPrefs.setCleanValidInCurrentSession(true);
                } else {
                    RocketCleanPrefs.setCleanValidInCurrentSession(false);
                }
            }

    // Junk state
            if (JunkCleanStore.getCleanSessionId() != id) {
                JunkCleanStore.setCleanSessionId(id);

                // A real clean still open from the earlier id is closed (end time stamped), not carried
                // into the new one.
                if (JunkCleanStore.isRealCleanInCurrentSession()) {
                    JunkCleanStore.setRealCleanInCurrentSession(false);
                    // Stamping the end time here makes the expiry check below measure from now, so
                    // a clean still running at the switch stays valid unless the configured expire
                    // time is zero.
                    JunkCleanStore.saveRealCleanInSessionEndTime();
                }

    // Still counts as cleaned while within the configured junk expire time (minutes)
                expired = (System.currentTimeMillis() - JunkCleanStore.getRealCleanInSessionEndTime())
                        >= ConfigReader.getInt(5, new String[]{"Application", "Modules",
                        "Junk", "ExpireTime"}) * 60 * 1000;
                // With the default of 5 minutes the limit is 300,000 ms. A real clean that ended 4
                // minutes ago (240,000 ms) is not expired and stays valid; one that ended exactly
                // 5 minutes ago is expired because the test uses >=. The limit is computed in int
                // arithmetic, so it stays exact only while the configured minutes times 60,000
                // fits in an int.
                JunkCleanStore.setCleanValidInCurrentSession(!expired);
            }
        }

        @Override
        public final void onObserverNotified() {

        }
    }

    static final class OpenScreenExpiryListener implements ScreenStateRegistry.Listener {

        public final void onCleared() {

        }

        /**
         * The screen-state flag is ignored; every change simply re-checks how old the last
         * recorded app open is.
         */
        @Override
        public final void onScreenStateChanged(boolean b) {
            long lastOpenTime = PreferenceStore2.getPreferences
                    (RocketCleanApplication.getContext(), "optimizer_app_open")
                    .getLong("PREF_KEY_LAST_APP_OPEN_TIME", 0L);
            // 0 is the default when no open has been recorded, so nothing is deactivated before
            // the first session start stores a time.
            if (lastOpenTime > 0L) {
                long d = System.currentTimeMillis()
                        - lastOpenTime;
                // The default of 48 hours is 172,800,000 ms. An app last opened 50 hours ago
                // (180,000,000 ms) has its open-screen placement deactivated; one opened 47 hours
                // ago does not. The test is strictly greater, and the int product is exact for up
                // to 596 configured hours.
                if (d > ConfigReader.getInt
                        (48, new String[]{"Application", "OpenScreenAd", "HoursOpenScreenDeactivate"})
                        * 60 * 60 * 1000) {
                    AdPlacementRegistry.getInstance()
                            .deactivate(new String[]{AdPlacementConfig.resolveOpenScreenPlacement()});
                }
            }
        }
    }

    static final class LastOpenTimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the session-start action is acted on; any other broadcast delivered here is
            // ignored.
            if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
                long lastOpenTime = PreferenceStore2.getPreferences
                        (RocketCleanApplication.getContext(), "optimizer_app_open")
                        .getLong("PREF_KEY_LAST_APP_OPEN_TIME", 0L);
                if (lastOpenTime > 0L) {
                    // Integer division floors the gap to whole hours, so 47 h 59 min counts as 47
                    // and falls in the 24 bucket. A gap under 24 hours logs no event at all.
                    long hours = (System.currentTimeMillis() - lastOpenTime) / (60 * 60 * 1000);
                    if (hours >= 24 && hours < 48) {
                        EventTracker.logEventWithParamArray(
                                "App_Opened_LastTime",
                                new String[]{"Hours_LastTime", "24"}
                        );
                    } else if (hours >= 48 && hours < 72) {
                        EventTracker.logEventWithParamArray(
                                "App_Opened_LastTime",
                                new String[]{"Hours_LastTime", "48"}
                        );
                    } else if (hours >= 72 && hours < 96) {
                        EventTracker.logEventWithParamArray(
                                "App_Opened_LastTime",
                                new String[]{"Hours_LastTime", "72"}
                        );
                    } else if (hours >= 96) {
                        EventTracker.logEventWithParamArray(
                                "App_Opened_LastTime",
                                new String[]{"Hours_LastTime", "more"}
                        );
                    }
                }
                // The previous time is read above before it is overwritten here, so the bucket
                // reflects the gap before this session. The stamp is written on every session
                // start, including the first, which gives later checks here and in
                // OpenScreenExpiryListener a nonzero time.
                PreferenceStore2.getPreferences(RocketCleanApplication.getContext(), "optimizer_app_open")
                        .putLong("PREF_KEY_LAST_APP_OPEN_TIME", System.currentTimeMillis());
                // Only plan 2 (the default is 0) activates the open-screen placement at session
                // start, and only when the freshly loaded ad config does not disable ads. This is
                // the counterpart of the deactivation in OpenScreenExpiryListener.
                if (ConfigReader.getInt
                        (0, new String[]{"Application", "OpenScreenAd", "SelectActivePlan"}) == 2) {
                    AdConfig.load();
                    if (!AdConfig.isAdDisabled()) {
                        AdPlacementRegistry.getInstance()
                                .activate(new String[]{AdPlacementConfig.resolveOpenScreenPlacement()});
                    }
                }

            }
        }

    }

    static final class SettingsSectionProvider implements SettingsPage.SectionProvider {

        /**
         * Builds a new list on every call, with nine sections in a fixed order and each section's
         * items in the order they are added. Sections are identified only by their string
         * resources, and two of them are built with an extra false argument.
         */
        @Override
        public List<SettingsSection> getSections() {
            List<SettingsSection> builderList = new ArrayList<>();

            {
                final SettingsSection b = new SettingsSection(R.string.a3f);
                b.addItem(new CallReminderItemBinder());
                b.addItem(new BlockReminderItemBinder());
                b.addItem(new MessageReminderItemBinder());
                builderList.add(b);
            }

            {
                final SettingsSection b = new SettingsSection(R.string.iz);
                b.addItem(new OrganizerSwitchCardFactory());
                b.addItem(new OrganizerSwitchItem());
                b.addItem(new OrganizerShortcutItem());
                builderList.add(b);
            }

            {
                final SettingsSection b = new SettingsSection(R.string.a4q);
                b.addItem(new ToolEntryItem());
                b.addItem(new ToolShortcutItem());
                b.addItem(new ToolWidgetItem());
                b.addItem(new ToolNotificationItem());
                b.addItem(new ToolToggleItem());
                builderList.add(b);
            }

            {
                final SettingsSection b = new SettingsSection(R.string.oq);
                b.addItem(new SettingsLinkItem());
                b.addItem(new AppInstallToggleItem());
                b.addItem(new AppUninstallToggleItem());
                builderList.add(b);
            }

            {
                final SettingsSection b = new SettingsSection(R.string.a36);
                b.addItem(new BoostSettingItem());
                b.addItem(new ShakeBoostCardBinder());
                builderList.add(b);
            }

            {
                final SettingsSection b = new SettingsSection(R.string.a33);
                b.addItem(new GeneralSettingItem());
                builderList.add(b);
            }

            {
                final SettingsSection b = new SettingsSection(R.string.a5h, false);
                b.addItem(new PreferenceSettingItem());
                b.addItem(new DisplaySettingItem());
                b.addItem(new CleanSettingItem());
                builderList.add(b);
            }

            {
                final SettingsSection b = new SettingsSection(R.string.afa, false);
                b.addItem(new PermissionCardProvider());
                builderList.add(b);
            }

            {
                final SettingsSection b = new SettingsSection(R.string.a_1);
                b.addItem(new AboutEntryItem());
                b.addItem(new FeedbackEntryItem());
                b.addItem(new VersionEntryItem());
                builderList.add(b);
            }

            return builderList;
        }
    }
}
