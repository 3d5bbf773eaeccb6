package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the settings page as nine sections, shown in the order they are added.
 */
final class AppSessionHelper$4 implements SettingsPage.SectionProvider {

    @Override
    public List<SettingsSection> getSections() {
        // A new list with new binder instances is built on every call.
        List<SettingsSection> builderList = new ArrayList<>();

        {
            // Items appear within a section in the order of their addItem calls.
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
            // The second argument is false only here and in the permission section; every other
            // section uses the one-argument form.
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
