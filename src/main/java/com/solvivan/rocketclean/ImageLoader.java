package com.solvivan.rocketclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads an image into an ImageView: with(context).load(source).into(view). The source is a
 * package name (the installed app's icon), an .apk path (the archive's icon) or an image file
 * path. Loading runs on the calling thread; a source that gives nothing shows the placeholder.
 */
public final class ImageLoader {

    /**
     * Image files are decoded to at most this many pixels per side unless fit() asks for the
     * view size.
     */
    private static final int MAX_DECODE_SIZE = 1024;

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * The file path of a file: URI; other text is returned as it is, and empty text as null.
     */
    public static String toPath(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (url.startsWith("file:")) {
            return android.net.Uri.parse(url).getPath();
        }
        return url;
    }

    public Request load(String source) {
        return new Request(context, source);
    }

    public static final class Request {
        private final Context context;
        private final String source;
        private int placeholderResId;
        private boolean fit;

        Request(Context context, String source) {
            this.context = context;
            this.source = source;
        }

        public Request placeholder(int drawableResId) {
            placeholderResId = drawableResId;
            return this;
        }

        /**
         * Images are always set at once, never faded in, so this changes nothing.
         */
        public Request noAnimation() {
            return this;
        }

        /**
         * Nothing is cached on disk, so every strategy loads the same way.
         */
        public Request diskCacheStrategy(ImageCacheStrategy strategy) {
            return this;
        }

        /**
         * Decodes image files to the view's current size.
         */
        public Request fit() {
            fit = true;
            return this;
        }

        public void into(ImageView view) {
            Drawable drawable = loadDrawable(view);
            if (drawable != null) {
                view.setImageDrawable(drawable);
            } else if (placeholderResId != 0) {
                view.setImageResource(placeholderResId);
            }
        }

        private Drawable loadDrawable(ImageView view) {
            if (source == null || source.length() == 0) {
                return null;
            }
            PackageManager pm = context.getPackageManager();
            try {
                return pm.getApplicationIcon(source);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            File file = new File(source);
            if (!file.isFile()) {
                return null;
            }
            if (source.endsWith(".apk")) {
                PackageInfo info = pm.getPackageArchiveInfo(source, 0);
                if (info == null || info.applicationInfo == null) {
                    return null;
                }
                ApplicationInfo appInfo = info.applicationInfo;
                appInfo.sourceDir = source;
                appInfo.publicSourceDir = source;
                return appInfo.loadIcon(pm);
            }
            int maxWidth = fit && view.getWidth() > 0 ? view.getWidth() : MAX_DECODE_SIZE;
            int maxHeight = fit && view.getHeight() > 0 ? view.getHeight() : MAX_DECODE_SIZE;
            Bitmap bitmap = decodeFile(source, maxWidth, maxHeight);
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        }

        private static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
