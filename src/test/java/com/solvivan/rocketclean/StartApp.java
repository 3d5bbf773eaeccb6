/*
 * Resolves the app's launcher activity through the package manager and opens it the way a launcher
 * tap would. It then follows the screens the app starts on its own and saves a PNG of the last
 * one. Each hop builds the next activity from the intent recorded by the previous one, using the
 * class name in that intent. The qualifiers give a 360x640 dp screen at xhdpi, a factor of 2, so
 * the image is 720x1280 px. The native graphics mode makes draw produce real pixels.
 */
package com.solvivan.rocketclean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (not part of the test suite): taps the launcher icon, follows the
 * screens the app opens by itself and saves a PNG of the one it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // The first resolved entry is taken. With no launcher entry, get(0) throws.
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        // These are the same flags a home-screen launcher sets on this intent.
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Activity shown = open(launch);
        // At most 5 hops, so screens that redirect back and forth cannot loop forever.
        for (int hop = 0; hop < 5; hop++) {
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next == null) {
                // A start made through the application context is recorded on the application's
                // shadow, not on the activity's.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // An implicit intent without a component names no class that open could build, so
            // following stops there.
            if (next == null || next.getComponent() == null) {
                break;
            }
            shown = open(next);
        }
        // Advances the clock by 1 s so delayed posts, such as a timed first frame, run before
        // drawing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = shown.getWindow().getDecorView();
        int width = shown.getResources().getDisplayMetrics().widthPixels;
        int height = shown.getResources().getDisplayMetrics().heightPixels;
        // Measures and lays out at the display's pixel size, since the decor view has no size
        // without a real window.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory and is resolved to an absolute path for
        // the printed message.
        File out = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen shown: " + shown.getClass().getName());
        System.out.println("Screenshot saved: " + out);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The component's class name is loaded by reflection. The unchecked cast assumes every hop
        // names an Activity.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
