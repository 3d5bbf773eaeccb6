package com.solvivan.rocketclean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Screen size, density, resource and bitmap helpers. The overloads without a Context read the
 * application resources.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * dp to whole pixels, rounded, e.g. 10 dp at density 2.0 gives 20.
     */
    public static int dpToPx(float dp) {
        return dpToPx(AppContext.getContext(), dp);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * dp to pixels without rounding, e.g. 2.8 dp at density 3.0 gives 8.4.
     */
    public static float dpToPxFloat(float dp) {
        return dp * AppContext.getContext().getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return getScreenWidth(AppContext.getContext());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getColor(int colorResId) {
        return ColorUtil.getColor(AppContext.getContext(), colorResId);
    }

    /**
     * The dimension in pixels as a float, not rounded.
     */
    public static float getDimension(int dimenResId) {
        return AppContext.getContext().getResources().getDimension(dimenResId);
    }

    public static String getString(int stringResId) {
        return AppContext.getContext().getString(stringResId);
    }

    public static int getDimenPixels(int dimenResId) {
        return AppContext.getContext().getResources().getDimensionPixelSize(dimenResId);
    }

    /**
     * A BitmapDrawable gives its own bitmap; other drawables are drawn at their intrinsic size
     * (1 x 1 when they have none).
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return toBitmap(drawable, Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1));
    }

    public static Bitmap toBitmap(Drawable drawable, int width, int height) {
        return toBitmap(drawable, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Draws drawable stretched to width x height on a new bitmap.
     */
    public static Bitmap toBitmap(Drawable drawable, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * New bitmap in color, keeping the alpha of source.
     */
    public static Bitmap tint(Bitmap source, int color) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
