/*
 * Drives the app-lock setup screens through simulated touches, typing and activity hand-offs, then
 * checks the stored preferences and the next activity each screen starts. The static helpers turn
 * cell numbers into pattern gestures and digits into PIN-key taps. Other helpers install
 * launchable apps, read the next started activity, wait for background work and find list rows.
 * The tests cover the guide, pattern and PIN entry, the security question, the home list's lock
 * toggles, recommended and offered locks, theme selection and the recovery email.
 * AppLockEnforceTest reuses these helpers.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.module.appprotect.view.LockPatternBlueStyleView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * App lock setup: the guide with suggested apps, a pattern or PIN entered twice, the security
 * question.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockSetupTest {

    /** Draws through the given cells (0..8, row by row) of a pattern view, finger down to up. */
    static void draw(LockPatternBlueStyleView view, int... cells) {
        // Each cell's size is one third of the view's padded content area. Every touch lands at a
        // cell's centre: for cell c, column c % 3 and row c / 3.
        float cw = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float ch = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        // Loops one pass past the last cell. The extra pass repeats the final cell's position for
        // ACTION_UP, and earlier passes send DOWN on the first cell and MOVE on the rest. For a
        // 300 px square view with no padding, cell 5 is at x = 2*100+50 = 250 and y = 1*100+50 =
        // 150. Events are 10 ms apart.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            float x = view.getPaddingLeft() + (cell % 3) * cw + cw / 2;
            float y = view.getPaddingTop() + (cell / 3) * ch + ch / 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, x, y, 0);
            view.dispatchTouchEvent(event);
            // Each obtained event is recycled once dispatched.
            event.recycle();
        }
    }

    /** Taps the digits on a PIN keyboard (rows 1-2-3, 4-5-6, 7-8-9, blank-0-delete). */
    static void type(PINKeyboardView keyboard, String pin) {
        for (char c : pin.toCharArray()) {
            // Maps digits 1 to 9 row by row onto rows 0 to 2 and columns 0 to 2, and maps 0 to row
            // 3, column 1. For example, '5' gives row 1, column 1, and '9' gives row 2, column 2.
            // The pin must hold only the characters 0 to 9.
            int digit = c - '0';
            int row = digit == 0 ? 3 : (digit - 1) / 3;
            int column = digit == 0 ? 1 : (digit - 1) % 3;
            ((ViewGroup) keyboard.getChildAt(row)).getChildAt(column).performClick();
        }
    }

    /** Installs an app with a launcher entry, as the app lock lists only launchable apps. */
    static void installLaunchableApp(String packageName) throws Exception {
        // Adds a Main activity with a MAIN/LAUNCHER filter to the installed package.
        // addActivityIfNotPresent keeps this from adding a second activity for the same component.
        SecurityScanTest.installApp(packageName);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Compares class names, so a missing intent fails with the expected name against null
        // instead of a NullPointerException. Each call takes the started activity off the queue.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    static void waitForBackground() throws InterruptedException {
        // Sleeps 20 ms and then runs the main looper, 20 times, giving background loaders about
        // 400 ms of real time to post their results.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void guidePreselectsTheSuggestedAppThenAPatternTwiceAndASecurityQuestionLockIt() throws Exception {
        installLaunchableApp("com.whatsapp"); // in the shipped suggestion list

        AppLockGuideActivity guide = Robolectric.buildActivity(AppLockGuideActivity.class).setup().get();
        waitForBackground();
        // The label's grandparent is the whole row. The row must show the a7b string and be as
        // wide as its parent.
        View row = (View) SettingsTest.findText(guide.getWindow().getDecorView(), "com.whatsapp").getParent().getParent();
        assertNotNull(SettingsTest.findText(row, guide.getString(R.string.a7b)));
        assertEquals(((View) row.getParent()).getWidth(), row.getWidth());
        guide.findViewById(R.id.z0).performClick();
        Intent set = next(guide, SetLockPasswordActivity.class);

        SetLockPasswordActivity password = Robolectric.buildActivity(SetLockPasswordActivity.class, set).setup().get();
        LockPatternBlueStyleView pattern = password.findViewById(R.id.zf);
        draw(pattern, 0, 1, 2, 5, 8);
        draw(pattern, 0, 1, 2, 5, 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent question = next(password, SetSecurityQuestionActivity.class);
        // After the pattern is confirmed, the lock type is already stored and the suggested app is
        // locked, before any security question is answered.
        assertEquals(AppLockPrefs.LOCK_TYPE_PATTERN, AppLockPrefs.getLockType());
        assertTrue(AppLockPrefs.isAppLocked("com.whatsapp"));

        SetSecurityQuestionActivity answer = Robolectric.buildActivity(SetSecurityQuestionActivity.class, question).setup().get();
        LinearLayout rows = answer.findViewById(R.id.applock_option_container);
        ((EditText) rows.getChildAt(rows.getChildCount() - 2)).setText("Rex");
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertEquals("Rex", AppLockPrefs.getSecurityAnswer());
        // Saving the answer also sets the forgot-password type to 3.
        assertEquals(3, AppLockPrefs.getForgotPasswordType());
        Intent home = next(answer, AppLockHomeActivity.class);

        AppLockEnforceTest.grantUsageAccess(answer.getApplication());
        AppLockHomeActivity list = Robolectric.buildActivity(AppLockHomeActivity.class, home).setup().get();
        waitForBackground();
        // Usage access is granted first, then the home list shows u6 on the first lock.
        assertEquals("the first lock promotes the disguise", View.VISIBLE, list.findViewById(R.id.u6).getVisibility());
    }

    @Test
    public void aPinEnteredTwiceIsStoredAndAsksForASecurityQuestion() {
        SetLockPasswordActivity password = Robolectric.buildActivity(SetLockPasswordActivity.class).setup().get();
        password.findViewById(R.id.za).performClick();
        PINKeyboardView keyboard = password.findViewById(R.id.zh);
        type(keyboard, "2580");
        type(keyboard, "2580");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        next(password, SetSecurityQuestionActivity.class);
        assertEquals(AppLockPrefs.LOCK_TYPE_PIN, AppLockPrefs.getLockType());
        assertEquals("2580", AppLockPrefs.getPin());
    }

    @Test
    public void twoWrongConfirmationsStartThePatternOver() {
        SetLockPasswordActivity password = Robolectric.buildActivity(SetLockPasswordActivity.class).setup().get();
        LockPatternBlueStyleView pattern = password.findViewById(R.id.zf);
        // A four-cell pattern is drawn, then a different confirmation twice. The za view becomes
        // visible again, no activity is started, and setup is not marked done.
        draw(pattern, 0, 1, 2, 5);
        draw(pattern, 6, 7, 8, 5);
        draw(pattern, 6, 7, 8, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, password.findViewById(R.id.za).getVisibility());
        assertEquals(null, shadowOf(password).getNextStartedActivity());
        assertFalse(AppLockPrefs.isSetUp());
    }

    /** The row of the app list whose name shows the given text. */
    static View rowNamed(RecyclerView list, String name) {
        // Measures and lays out the list at exactly 480 by 4000 pixels so the RecyclerView creates
        // and binds its rows. The large height lets lower rows exist as children too. If no row's
        // abu label matches, it throws AssertionError.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.abu);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void tappingAnAppOnTheHomeListLocksItAndTappingAgainUnlocksIt() throws Exception {
        installLaunchableApp("com.example.notes");
        AppLockEnforceTest.grantUsageAccess(RuntimeEnvironment.getApplication());
        AppLockPrefs.setLockType(AppLockPrefs.LOCK_TYPE_PIN);
        AppLockPrefs.setPin("2580");

        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        waitForBackground();
        RecyclerView list = home.findViewById(R.id.u5);
        assertEquals(list.getWidth(), ((View) SettingsTest.findText(list, "com.example.notes").getParent()).getWidth());
        // The first lock also turns app lock on, and unlocking the only locked app turns it off
        // again.
        rowNamed(list, "com.example.notes").performClick();
        assertTrue(AppLockPrefs.isAppLocked("com.example.notes"));
        assertTrue(AppLockPrefs.isAppLockEnabled());

        rowNamed(list, "com.example.notes").performClick();
        assertFalse(AppLockPrefs.isAppLocked("com.example.notes"));
        assertFalse(AppLockPrefs.isAppLockEnabled());
    }

    @Test
    public void theRecommendScreenLocksTheRecommendedAppsAndOpensTheHomeList() throws Exception {
        installLaunchableApp("com.example.chat");
        installLaunchableApp("com.example.photos");
        // The recommended packages arrive as a string list extra. Tapping b1o locks each of them
        // and opens the home list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendLockAppActivity.class)
                .putStringArrayListExtra("EXTRA_RECOMMEND_LOCK_APP_LIST",
                        new ArrayList<>(Arrays.asList("com.example.chat", "com.example.photos")));
        RecommendLockAppActivity recommend = Robolectric.buildActivity(RecommendLockAppActivity.class, intent).setup().get();
        recommend.findViewById(R.id.b1o).performClick();

        assertTrue(AppLockPrefs.isAppLocked("com.example.chat"));
        assertTrue(AppLockPrefs.isAppLocked("com.example.photos"));
        next(recommend, AppLockHomeActivity.class);
    }

    @Test
    public void theOneAppLockDialogSendsTheAppToTheAppLockJump() throws Exception {
        installLaunchableApp("com.example.chat");
        // The offer dialog is fed a label, package, description and placement name. Tapping a0s
        // starts MainActivity with the app-lock jump extra and the package, and finishes the
        // offer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalAppLockActivity.class)
                .putExtra("INTENT_EXTRA_APP_LABEL", "Chat")
                .putExtra("INTENT_EXTRA_APP_PACKAGE_NAME", "com.example.chat")
                .putExtra("INTENT_EXTRA_APP_DESC", "Keep your chats private")
                .putExtra("INTENT_EXTRA_PLACEMENT_NAME", "UserPresent");
        ExternalAppLockActivity offer = Robolectric.buildActivity(ExternalAppLockActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.a0s).performClick();

        Intent jump = next(offer, com.bridazo.test.main.MainActivity.class);
        assertEquals("EXTRA_VALUE_APP_LOCK", jump.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("com.example.chat", jump.getStringExtra("EXTRA_PACKAGE_NAME"));
        assertTrue(offer.isFinishing());
    }

    static void setPinFromThemeApp(String themePackage) {
        // Names a theme package in the intent, switches to PIN entry with za, and enters 1357
        // twice so the PIN setup completes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLockPasswordActivity.class)
                .putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP", themePackage);
        SetLockPasswordActivity password = Robolectric.buildActivity(SetLockPasswordActivity.class, intent).setup().get();
        password.findViewById(R.id.za).performClick();
        type((PINKeyboardView) password.findViewById(R.id.zh), "1357");
        type((PINKeyboardView) password.findViewById(R.id.zh), "1357");
    }

    @Test
    public void withTheNamedThemeNotInstalledTheDefaultThemeStays() {
        setPinFromThemeApp("com.oneapp.max.applock.theme.forest");
        // When the named theme is not installed, the theme stays the app's own package and no
        // HIDE_ICON broadcast is sent.
        assertEquals("com.solvivan.rocketclean", AppLockThemeUtils.getThemePackageName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> "com.test.theme.HIDE_ICON".equals(i.getAction())));
    }

    @Test
    public void anInstalledThemeNamedByItsAppIsChosenAndToldToHideItsIcon() {
        SecurityScanTest.installApp("com.oneapp.max.applock.theme.forest");
        setPinFromThemeApp("com.oneapp.max.applock.theme.forest");
        assertEquals("com.oneapp.max.applock.theme.forest", AppLockThemeUtils.getThemePackageName());
        // When the theme is installed, it is chosen, and a HIDE_ICON broadcast is sent addressed
        // to that package.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.test.theme.HIDE_ICON".equals(i.getAction())
                        && "com.oneapp.max.applock.theme.forest".equals(i.getPackage())));
    }

    @Test
    public void aRecoveryEmailIsStoredAndTheHomeListOpens() {
        // The typed address is saved as the stored account when z7 is tapped, and the home list
        // opens next.
        SetRecoveryEmailActivity email = Robolectric.buildActivity(SetRecoveryEmailActivity.class).setup().get();
        ((EditText) email.findViewById(R.id.z6)).setText("me@example.com");
        email.findViewById(R.id.z7).performClick();

        assertEquals("me@example.com", AppLockPrefs.getStoredAccount());
        next(email, AppLockHomeActivity.class);
    }
}
