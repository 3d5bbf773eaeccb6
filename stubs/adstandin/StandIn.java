// Shared helper of the ad SDK stand-ins in stubs/ (Facebook Audience Network, MoPub, Google Mobile
// Ads, AppLovin, InMobi, Criteo, CloudTech): it is no SDK itself. Stand-ins answer on the main
// thread, never use the network, and build their images in code.
package adstandin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class StandIn {
    public static final int ICON_COLOR = 0xFF3F51B5;
    public static final int IMAGE_COLOR = 0xFF009688;
    /**
     * Price every stand-in bid answers with, in USD eCPM.
     */
    public static final double BID_PRICE = 1.0;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    /**
     * A request id the stand-ins serve: not empty and without "invalid" in it.
     */
    public static boolean isValidId(String id) {
        return id != null && id.trim().length() > 0 && !id.contains("invalid");
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static Bitmap bitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }

    /**
     * Path of a solid-colour PNG in the app's cache dir, written on first use; null when it
     * cannot be written.
     */
    public static synchronized String imageFile(Context context, String name, int color, int width, int height) {
        File dir = new File(context.getCacheDir(), "adstandin");
        File file = new File(dir, name + ".png");
        if (!file.isFile()) {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap(color, width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    public static String iconFile(Context context) {
        return imageFile(context, "icon", ICON_COLOR, 64, 64);
    }

    public static String imageFile(Context context) {
        return imageFile(context, "image", IMAGE_COLOR, 320, 180);
    }
}
