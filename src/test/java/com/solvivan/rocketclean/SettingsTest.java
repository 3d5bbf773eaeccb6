/*
 * Robolectric tests for the settings page: it is opened from the drawer, its rows are checked for
 * presence and full width, its boost-reminder switch is toggled and a language is chosen from its
 * dialog. The static helpers work as a chain: layOut gives the page a tall exact size so its list
 * binds every row, findText locates a title by its exact text, and tapRow climbs from that title
 * to the first clickable ancestor and clicks it. tearDown reloads the app config and the default
 * time zone after each test, because the language test edits the shared config in place.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Area 32: the settings page from the side drawer, its switches and the in-app language.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs after every test, so a config change made by one test never reaches the next one.
     */
    @After
    public void tearDown() {
        TestConfig.restore();
    }

    /** The view showing text, searched below root. */
    static View findText(View root, String text) {
        // Depth-first, pre-order search that returns the first match. contentEquals compares the
        // whole CharSequence, so styled text still matches while a partial match does not.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no view in this subtree shows exactly this text.
        return null;
    }

    /** Taps the settings row titled with titleRes (the row is the title's clickable ancestor). */
    static void tapRow(Activity page, int titleRes) {
        // Laying out first is required, because rows the list has not bound yet have no views to
        // search.
        layOut(page);
        View title = findText(page.getWindow().getDecorView(), page.getString(titleRes));
        assertNotNull("no row " + page.getString(titleRes), title);
        View row = title;
        // Walks upward until a listener is found. If no ancestor has one, the walk ends in a
        // failed cast or a null parent rather than in the assertion message.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Lays the page out on a tall screen so the list binds every row. */
    static void layOut(Activity page) {
        // Runs pending main-looper work first, so posted adapter updates are in place before
        // measuring.
        ShadowLooper.idleMainLooper();
        View decor = page.getWindow().getDecorView();
        // An exact height of 20000 px gives the ListView room to create a view for every row at
        // once, which a normal screen height would not.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 20000);
    }

    @Test
    public void drawerOpensSettingsWithItsSections() throws InterruptedException {
        MainActivity home = Home.open();
        Home.tapDrawerRow(home, 8);
        // The shadow only records the start. The test then builds the recorded intent itself
        // below.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The drawer tap must tag the launching page's intent with the "Sidebar" origin extra.
        assertEquals("Sidebar", home.getIntent().getStringExtra("EXTRA_ORIGIN_NAME"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        layOut(settings);
        View decor = settings.getWindow().getDecorView();
        // Both section headers must be present on the laid-out page.
        for (int section : new int[]{R.string.a36, R.string.a33}) {
            assertNotNull(findText(decor, settings.getString(section)));
        }
        // The switch row is the title's grandparent. Its width equalling its parent's width shows
        // that it fills the list.
        View switchRow = (View) findText(decor, settings.getString(R.string.done2_settings_boost_reminder)).getParent().getParent();
        assertEquals(((View) switchRow.getParent()).getWidth(), switchRow.getWidth());
        // The link row is the title's direct parent and must also span the full width.
        View linkRow = (View) findText(decor, settings.getString(R.string.f_)).getParent();
        assertEquals(((View) linkRow.getParent()).getWidth(), linkRow.getWidth());
    }

    @Test
    public void switchRowStoresTheSwitchAndAnnouncesIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // AtomicBoolean gives the anonymous observer a final holder that it can set.
        final AtomicBoolean heard = new AtomicBoolean();
        // The observer's handler is on the main looper, so onChange runs only when that looper is
        // idled after the tap.
        PreferenceStore2.registerObserver(settings, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                heard.set(true);
            }
        }, "rocket_clean_setting", "PREF_KEY_SWITCH_BOOST_REMINDER");
        // Reading the value first lets the test pass whatever the stored default is.
        boolean before = PreferenceSwitchProvider.isBoostReminderOn(settings);
        tapRow(settings, R.string.done2_settings_boost_reminder);
        ShadowLooper.idleMainLooper();
        assertEquals(!before, PreferenceSwitchProvider.isBoostReminderOn(settings));
        assertTrue(heard.get());
    }

    @Test
    public void choosingALanguageStoresItAndRebuildsThePage() {
        // The shared config offers two languages, "en" and "de". tearDown reloads the file
        // afterwards.
        TestConfig.put(Arrays.asList("en", "de"), "Application", "Settings", "Languages");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        tapRow(settings, R.string.done2_settings_language);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Either dialog class may be shown. Both expose their choices through getListView.
        ListView choices = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        // The test expects the child at position 2 to pick "de".
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("de", GeneralSettingItem.getStoredLanguage(settings));
        // The choice must be stored and also applied as the current locale.
        assertEquals("de", LocaleUtils.getCurrentLocale().getLanguage());
        assertFalse(dialog.isShowing());
        // Passes when the controller holds a new instance, or when the old page is finishing or
        // destroyed, either of which shows a rebuild.
        assertTrue(controller.get() != settings || settings.isFinishing() || settings.isDestroyed());
    }
}
