/*
 * Tests the boost ignore list with two packages installed in the shadow package manager.
 * addAndSwipe runs the same path for each of the three list screens. It opens the list, opens its
 * picker, checks Beta and confirms, so the provider holds Beta; then it resumes the list and
 * swipes the row off. Other tests call IgnoreListProvider directly and through its content URI to
 * check duplicates, removals and which apps the picker offers. The static consent flags are reset
 * after each test because they are shared across the process.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The boost ignore list (area 10): list and swipe to remove, add from the installed apps, and the
 * provider that holds it for every process.
 */
@RunWith(RobolectricTestRunner.class)
public class IgnoreListTest {
    /**
     * Set in setUp and used by the helpers and the provider calls.
     */
    private Application app;

    /** Consent is checked once per process and test classes share one; the next app start checks again. */
    @After
    public void forgetConsentCheck() {
        ReflectionHelpers.setStaticField(GdprManager.class, "sConsentChecked", false);
        ReflectionHelpers.setStaticField(GdprManager.class, "sConsentGiven", false);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Two installed apps give the pickers rows; Beta is the one that gets picked.
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel gives the app a label without a resource; the picker row is matched by
        // this text.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Opens the list from its manifest entry, adds Beta through the picker its button opens, and
     * swipes the row away again.
     */
    private void addAndSwipe(Class<? extends Activity> listClass, Class<? extends Activity> pickerClass) {
        // Built without an intent, as from its manifest entry; setup runs the lifecycle through
        // resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(listClass).setup();
        Activity list = controller.get();
        // This view is visible while the list is empty, and it is checked again after the swipe.
        assertEquals(View.VISIBLE, list.findViewById(R.id.fr).getVisibility());
        list.findViewById(R.id.fs).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(pickerClass.getName(), add.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(pickerClass, add).setup().get();
        ListView apps = picker.findViewById(R.id.ft);
        // populateItems creates the list's child rows, so getChildAt can reach them.
        shadowOf(apps).populateItems();
        for (int i = 0; i < apps.getChildCount(); i++) {
            View row = apps.getChildAt(i);
            // contentEquals compares the label text without converting it to a String first.
            if ("Beta".contentEquals(((TextView) row.findViewById(R.id.e0)).getText())) {
                row.findViewById(R.id.jo).performClick();
            }
        }
        // This click saves the checked apps and finishes the picker, as the two assertions below
        // confirm.
        picker.findViewById(R.id.fu).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("com.example.beta"), IgnoreListProvider.getIgnoreList(app));

        // Pausing and resuming makes the list screen reload after the picker changed the stored
        // list.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.findViewById(R.id.fq);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(1, rows.getAdapter().getItemCount());
        // The swipe gesture ends in the touch helper's onSwiped for the row.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(ReflectionHelpers.getField(rows.getAdapter(), "touchHelper"), "mCallback");
        swipe.onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertTrue(IgnoreListProvider.getIgnoreList(app).isEmpty());
        // The empty-state view comes back once the last row is removed.
        assertEquals(View.VISIBLE, list.findViewById(R.id.fr).getVisibility());
    }

    @Test
    public void addingFromTheInstalledAppsPutsTheAppOnTheListAndASwipeTakesItOff() {
        addAndSwipe(IgnoreListActivity.class, IgnoreListAddActivity.class);
    }

    @Test
    public void selectedAppsScreenAddsThroughItsPickerAndSwipesOff() {
        addAndSwipe(SelectedAppsActivity.class, AppPickerActivity2.class);
    }

    @Test
    public void olderIgnoreListScreenAddsThroughItsPickerAndSwipesOff() {
        addAndSwipe(com.bridazo.test.module.ignorelist.IgnoreListActivity.class,
                com.bridazo.test.module.ignorelist.IgnoreListAddActivity.class);
    }

    @Test
    public void theProviderKeepsEachAppOnceAndAnswersThroughItsAuthority() {
        // Adding alpha a second time keeps a single entry, and the order of first insertion is
        // kept.
        IgnoreListProvider.addToIgnoreList(new ArrayList<>(Arrays.asList("com.example.alpha", "com.example.beta")));
        IgnoreListProvider.addToIgnoreList(new ArrayList<>(Arrays.asList("com.example.alpha")));
        // Goes through the provider's authority with the call method, and the reply Bundle carries
        // the list under EXTRA_KEY_IGNORE_LIST.
        Bundle reply = app.getContentResolver().call(Uri.parse("content://com.solvivan.rocketclean.ignore_list/"),
                "METHOD_GET_IGNORE_LIST", null, null);
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta"), reply.getStringArrayList("EXTRA_KEY_IGNORE_LIST"));
        // Removing a package that is not on the list leaves both entries in place.
        IgnoreListProvider.removeFromIgnoreList("com.example.gamma");
        assertEquals(2, IgnoreListProvider.getIgnoreList().size());
    }

    @Test
    public void appsAlreadyIgnoredAreNotOfferedAgain() {
        IgnoreListProvider.addToIgnoreList(new ArrayList<>(Arrays.asList("com.example.alpha")));
        IgnoreListAddActivity picker = Robolectric.buildActivity(IgnoreListAddActivity.class).setup().get();
        ListView apps = picker.findViewById(R.id.ft);
        // No offered item is alpha. The count check below shows that other apps, such as beta, are
        // still listed.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            assertFalse("com.example.alpha".equals(((AppSelectAdapter.AppItem) apps.getAdapter().getItem(i)).packageName));
        }
        assertTrue(apps.getAdapter().getCount() > 0);
    }
}
