package com.solvivan.rocketclean;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The lock screen background: the system wallpaper, fitted to the screen and kept in a file so
 * later screens can show it at once.
 */
public final class WallpaperLoader {
    private static final String CACHE_FILE = "locker_wallpaper.jpg";

    public interface WallpaperCallback {
        void onWallpaperLoaded(Bitmap bitmap);
    }

    private WallpaperLoader() {
    }

    static File cacheFile(Context context) {
        return new File(context.getFilesDir(), CACHE_FILE);
    }

    /**
     * Null when nothing is cached.
     */
    public static Bitmap loadCachedWallpaper(Context context) {
        File file = cacheFile(context);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * Null when the system gives no wallpaper; reading it may throw SecurityException where the
     * storage permission is needed.
     */
    public static Bitmap loadSystemWallpaper(Context context) {
        Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
        return drawable == null ? null : BitmapUtils.toBitmap(drawable);
    }

    /**
     * Fits the bitmap to the screen (centre crop), stores it as the cache with the wallpaper id
     * (from API 24) or today's time, and hands it to the callback on the handler's thread.
     */
    public static final class WallpaperTask implements Runnable {
        private final Bitmap source;
        private final Handler handler;
        private final WallpaperCallback callback;
        private final Context context;
        private final PreferenceStore2 prefs;

        public WallpaperTask(Bitmap source, Handler handler, WallpaperCallback callback, Context context, PreferenceStore2 prefs) {
            this.source = source;
            this.handler = handler;
            this.callback = callback;
            this.context = context.getApplicationContext();
            this.prefs = prefs;
        }

        @Override
        public void run() {
            final Bitmap fitted = fitToScreen(source);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(cacheFile(context));
                fitted.compress(Bitmap.CompressFormat.JPEG, 90, out);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    prefs.putLong("PREF_KEY_LAST_WALLPAPER_ID", WallpaperManager.getInstance(context).getWallpaperId(WallpaperManager.FLAG_SYSTEM));
                }
                prefs.putLong("PREF_KEY_LAST_TIME_GET_WALLPAPER", System.currentTimeMillis());
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onWallpaperLoaded(fitted);
                }
            });
        }

        private Bitmap fitToScreen(Bitmap bitmap) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            if (width <= 0 || height <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                return bitmap;
            }
            float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            int scaledWidth = Math.max(width, Math.round(bitmap.getWidth() * scale));
            int scaledHeight = Math.max(height, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
        }
    }
}
