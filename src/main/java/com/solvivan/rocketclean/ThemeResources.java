/*
 * Caches the drawables, bitmaps, colours and sizes that the lock screen draws, looked up by name
 * in a theme package's Resources. Each load method resolves Resources through loadResources on
 * first need and looks its asset up with getIdentifier. On success it stores the asset; on failure
 * it keeps the old value or a built-in fallback. The public getters load lazily: lists when empty,
 * objects when null and ints when 0. ThemeManager drives the loaders when a theme or lock type
 * changes, and clearBitmapCache, resetDrawables and reset empty the caches so the next getter call
 * reloads.
 */
package com.solvivan.rocketclean;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class ThemeResources {
  public String themePackage;
  /**
   * Null until the first loader runs; loadResources then always fills it, at worst with this app's
   * own Resources.
   */
  Resources resources;
  Drawable backgroundDrawable;

  /**
   * Read by ThemeManager.updateTheme; when false, it decodes a landscape background into
   * backgroundDrawable.
   */
  boolean isLandscape;
  int lockType;

  private Bitmap confirmDot;
  private int connectingLineColor;
  private int confirmLineColor;
  private int lineWidth;
  private int wrongLineColor;
  /**
   * nameTopColor and nameMiddleColor are set only by ThemeManager.updateTheme, never by a loader
   * here.
   */
  int nameTopColor;
  int nameMiddleColor;
  private Drawable confirmDrawable;
  private Drawable deleteClickingDrawable;
  private Drawable inputNormalDrawable;
  private Drawable normalDeleteDrawable;
  private Drawable whenInputtingDrawable;
  private Drawable wrongDrawable;
  private Drawable zeroClickingDrawable;
  private Drawable zeroNormalDrawable;
  Drawable backgroundPortrait;
  private List<Drawable> clickingNumberDrawables;
  private List<Bitmap> connectingDots;
  private List<Drawable> normalNumberDrawables;
  private List<Bitmap> normalDots;
  private List<Bitmap> wrongDots;

  /**
   * Nothing is loaded here; resources stays null and every cache starts empty.
   */
  ThemeResources(String themePackage, int lockType, boolean isLandscape) {

    normalDots = new ArrayList<>();
    normalNumberDrawables = new ArrayList<>();

    connectingDots = new ArrayList<>();
    clickingNumberDrawables = new ArrayList<>();

    wrongDots = new ArrayList<>();

    this.themePackage = themePackage;
    this.lockType = lockType;
    this.isLandscape = isLandscape;
  }

  /**
   * Clears only the gesture dot bitmaps; nulling confirmDot makes the next getConfirmDot load it
   * again.
   */
  final void clearBitmapCache() {
    normalDots.clear();
    connectingDots.clear();
    wrongDots.clear();
    confirmDot = null;
  }


  final void loadConfirmDrawable() {
    if (resources == null) {
      loadResources();
    }
    try {
      // getIdentifier returns 0 for a missing name and getDrawable(0) throws, so a missing asset
      // leaves the field at its previous value, which after resetDrawables is null.
      confirmDrawable = resources.getDrawable(resources.getIdentifier("number_input_area_password_confirm",
          "drawable", themePackage));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void loadLineWidth() {
    if (resources == null) {
      loadResources();
    }

    try {
      lineWidth = resources.getDimensionPixelSize(
          resources.getIdentifier("gesture_line_width_dp", "dimen", themePackage));
    } catch (Exception e) {
      e.printStackTrace();
      // Without a theme dimension, the line is 2 dp converted to pixels.
      lineWidth = BitmapUtils.dpToPx(2);
    }
  }

  final void loadNormalNumberDrawables() {
    normalNumberDrawables.clear();
    if (resources == null) {
      loadResources();
    }
    // Digits 1 to 9 are loaded in order and the loop stops at the first missing one, so the list
    // holds only the leading run found; e.g. a theme lacking number_4_normal yields three
    // drawables, for 1 to 3.
    for (int i = 1; i < 10; i++) {
      try {
        String str = "number_" + i + "_normal";
        normalNumberDrawables.add(resources.getDrawable(resources.getIdentifier(str, "drawable", themePackage)));
      } catch (Exception e) {
        e.printStackTrace();
        break;
      }
    }
  }

  final void loadWrongDrawable() {
    if (resources == null) {
      loadResources();
    }
    try {
      wrongDrawable = resources.getDrawable(resources.getIdentifier("number_input_area_password_wrong",
          "drawable", themePackage));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void loadDeleteNormal() {
    if (resources == null) {
      loadResources();
    }
    try {
      normalDeleteDrawable = resources.getDrawable(resources.getIdentifier("number_delete_normal",
          "drawable", themePackage));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void loadDeleteClicking() {
    if (resources == null) {
      loadResources();
    }
    try {
      deleteClickingDrawable = resources.getDrawable(resources.getIdentifier("number_delete_clicking",
          "drawable", themePackage));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void loadWrongLineColor() {
    if (resources == null) {
      loadResources();
    }
    try {
      wrongLineColor =
          resources.getColor(resources.getIdentifier("gesture_line_color_password_wrong", "color", themePackage));
    } catch (Exception e) {
      e.printStackTrace();
      // Each colour loader falls back to one of the app's own colours when the theme has none.
      wrongLineColor = AppContext.getContext().getResources().getColor(R.color.iq);
    }
  }

  final void loadClickingNumberDrawables() {
    clickingNumberDrawables.clear();
    if (resources == null) {
      loadResources();
    }
    for (int i = 1; i < 10; i++) {
      try {
        String str = "number_" + i + "_clicking";
        clickingNumberDrawables.add(resources.getDrawable(resources.getIdentifier(str, "drawable", themePackage)));
      } catch (Exception e) {
        e.printStackTrace();
        break;
      }
    }
  }

  final void loadConnectingDots() {
    // Each list loader clears its list first, so repeated calls replace the list rather than
    // append to it.
    connectingDots.clear();
    if (resources == null) {
      loadResources();
    }
    for (int i = 1; i <= 9; i++) {
      try {
        Bitmap bitmap;
        String str = "gesture_dot_" + i + "_connecting";
        // Gesture dots are cached as bitmaps converted by BitmapUtils.toBitmap, not as drawables.
        bitmap = BitmapUtils.toBitmap(resources.getDrawable(resources.getIdentifier(str, "drawable", themePackage)));
        connectingDots.add(bitmap);
      } catch (Exception e) {
        e.printStackTrace();
        break;
      }
    }
  }

  /**
   * Has no try block, so any exception thrown here propagates to the caller.
   */
  final void loadBackgroundPortrait() {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    // Same two-pass decode as in ThemeManager: the bounds-only pass fills opts with the image
    // size, the sample size is chosen from the screen size, and then the real decode is scaled.
    opts.inJustDecodeBounds = true;
    if (resources == null) {
      loadResources();
    }
    BitmapFactory.decodeResource(resources, resources.getIdentifier("theme_background_port",
        "drawable", themePackage),
        opts);
    int inSampleSize = AppLockThemeUtils.calculateInSampleSize(opts, BitmapUtils.getScreenWidth(), BitmapUtils.getScreenHeight());
    opts.inSampleSize = inSampleSize;
    opts.inJustDecodeBounds = false;

    backgroundPortrait = new BitmapDrawable(BitmapFactory.decodeResource(resources, resources.getIdentifier(
        "theme_background_port",
        "drawable", themePackage), opts));
  }

  /**
   * Getters for single drawables load on null, so after resetDrawables or a failed load the next
   * call retries the lookup.
   */
  public final Drawable getDeleteClickingDrawable() {
    if (this.deleteClickingDrawable == null) {
      loadDeleteClicking();
    }
    return this.deleteClickingDrawable;
  }

  public final Drawable getZeroNormalDrawable() {
    if (this.zeroNormalDrawable == null) {
      loadZeroNormalDrawable();
    }
    return this.zeroNormalDrawable;
  }

  /**
   * Clears both backgrounds and all gesture and PIN caches; resources, themePackage, lockType, the
   * colours and the line width keep their values.
   */
  public final void reset() {
    if (backgroundPortrait != null) {
      backgroundPortrait = null;
    }
    if (backgroundDrawable != null) {
      backgroundDrawable = null;
    }
    clearBitmapCache();
    resetDrawables();
  }

  /**
   * Returns the cached list itself, not a copy, so a later clear or reload changes what the caller
   * holds.
   */
  public final List<Drawable> getNormalNumberDrawables() {
    if (normalNumberDrawables.isEmpty()) {
      loadNormalNumberDrawables();
    }

    return normalNumberDrawables;
  }

  public final Drawable getDeleteNormalDrawable() {
    if (normalDeleteDrawable == null) {
      loadDeleteNormal();
    }
    return normalDeleteDrawable;
  }

  public final int getConfirmLineColor() {
    // 0 doubles as "not loaded", so a colour that is really 0 is reloaded on every call.
    if (confirmLineColor == 0) {
      loadConfirmLineColor();
    }
    return confirmLineColor;
  }

  public final Bitmap getNormalDot(int index) {
    if (normalDots.isEmpty()) {
      loadNormalDots();
    }
    // An index past the loaded dots returns the first dot; e.g. with five dots loaded, index 7
    // returns dot 0. When no dot loaded at all, get(0) throws: it is rethrown when
    // AppContext.debug is set, and otherwise a 1x1 blank bitmap is returned.
    if (index > normalDots.size() - 1) {
      try {
        return normalDots.get(0);
      } catch (Exception e) {
        if (AppContext.debug) {
          throw e;
        }
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
      }
    }
    return normalDots.get(index);
  }

  public final List<Drawable> getClickingNumberDrawables() {
    if (clickingNumberDrawables.isEmpty()) {
      loadClickingNumberDrawables();
    }
    return clickingNumberDrawables;
  }

  public final Drawable getZeroClickingDrawable() {
    if (zeroClickingDrawable == null) {
      loadZeroClickingDrawable();
    }
    return zeroClickingDrawable;
  }

  public final int getLineWidth() {
    if (lineWidth == 0) {
      loadLineWidth();
    }
    return lineWidth;
  }

  public final Bitmap getWrongDot(int index) {
    if (wrongDots.isEmpty()) {
      loadWrongDots();
    }
    if (index > wrongDots.size() - 1) {
      try {
        return wrongDots.get(0);
      } catch (Exception e) {
        if (AppContext.debug) {
          throw e;
        }
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
      }
    }
    return wrongDots.get(index);
  }

  public final int getConnectingLineColor() {
    if (connectingLineColor == 0) {
      loadConnectingLineColor();
    }
    return connectingLineColor;
  }

  public final Bitmap getConfirmDot(int index) {
    if (confirmDot == null) {
      loadConfirmDot();
    }
    // Without a theme confirm dot, the connecting dot at the same index is used instead.
    if (confirmDot != null) {
      return confirmDot;
    }
    return getConnectingDot(index);
  }

  public final int getWrongLineColor() {
    if (wrongLineColor == 0) {
      loadWrongLineColor();
    }
    return wrongLineColor;
  }

  public final Bitmap getConnectingDot(int index) {
    if (connectingDots.isEmpty()) {
      loadConnectingDots();
    }
    if (index > connectingDots.size() - 1) {
      try {
        return connectingDots.get(0);
      } catch (Exception e) {
        if (AppContext.debug) {
          throw e;
        }
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
      }
    }
    return connectingDots.get(index);
  }

  final void loadWhenInputtingDrawable() {
    if (resources == null) {
      loadResources();
    }
    try {
      whenInputtingDrawable =
          resources.getDrawable(resources.getIdentifier("number_input_area_when_inputting", "drawable", themePackage));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void loadZeroNormalDrawable() {
    if (resources == null) {
      loadResources();
    }
    try {
      zeroNormalDrawable = resources.getDrawable(resources.getIdentifier("number_0_normal",
          "drawable", themePackage));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void loadConfirmLineColor() {
    if (resources == null) {
      loadResources();
    }
    try {
      confirmLineColor =
          resources.getColor(resources.getIdentifier("gesture_line_color_password_confirm", "color", themePackage));
    } catch (Exception e) {
      e.printStackTrace();
      confirmLineColor = AppContext.getContext().getResources().getColor(R.color.ip);
    }
  }

  final void loadInputNormalDrawable() {
    if (resources == null) {
      loadResources();
    }
    try {
      inputNormalDrawable = resources.getDrawable(resources.getIdentifier("number_input_area_normal",
          "drawable", themePackage));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void loadResources() {
    resources = null;
    // One named theme package is loaded through AppLockThemeUtils.loadThemeResources; if that
    // yields null, it goes through the usual path below.
    if (!TextUtils.isEmpty(themePackage) && themePackage.equals("com.oneapp.max.applock.theme.emoji")) {
      resources = AppLockThemeUtils.loadThemeResources("com.oneapp.max.applock.theme.emoji");
    }
    if (resources == null) {
      try {
        // createPackageContext reads the installed theme package's resources; it throws when no
        // such package is installed, and the exception is caught here.
        resources = AppContext.getContext().createPackageContext(themePackage, 2)
            .getResources();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (resources == null) {
      // Final fallback to this app's own Resources, so resources is never null after this method.
      resources = AppContext.getContext().getResources();
    }
  }

  /**
   * On failure confirmDot stays null, which getConfirmDot treats as a signal to use the connecting
   * dot.
   */
  final void loadConfirmDot() {
    if (resources == null) {
      loadResources();
    }
    try {
      confirmDot = BitmapUtils.toBitmap(resources.getDrawable(resources.getIdentifier("gesture_dot_password_confirm",
          "drawable", themePackage)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Wrong dots follow the same rule as the other list loaders: 1 to 9 in order, stopping at the
   * first missing one.
   */
  final void loadWrongDots() {
    wrongDots.clear();
    if (resources == null) {
      loadResources();
    }
    for (int i = 1; i <= 9; i++) {
      try {
        Bitmap bitmap;
        String str = "gesture_dot_" + i + "_password_wrong";
        bitmap = BitmapUtils.toBitmap(resources.getDrawable(resources.getIdentifier(str, "drawable", themePackage)));
        wrongDots.add(bitmap);
      } catch (Exception e) {
        e.printStackTrace();
        break;
      }
    }
  }

  final void loadConnectingLineColor() {
    if (resources == null) {
      loadResources();
    }
    try {
      connectingLineColor =
          resources.getColor(resources.getIdentifier("gesture_line_color_connecting", "color", themePackage));
    } catch (Exception e) {
      e.printStackTrace();
      connectingLineColor = AppContext.getContext().getResources().getColor(R.color.ip);
    }
  }

  /**
   * Clears only the PIN pad drawables; gesture bitmaps are cleared by clearBitmapCache.
   */
  final void resetDrawables() {
    normalNumberDrawables.clear();
    clickingNumberDrawables.clear();
    inputNormalDrawable = null;
    whenInputtingDrawable = null;
    confirmDrawable = null;
    wrongDrawable = null;
    normalDeleteDrawable = null;
    deleteClickingDrawable = null;
    zeroNormalDrawable = null;
    zeroClickingDrawable = null;
  }

  final void loadNormalDots() {
    normalDots.clear();
    if (resources == null) {
      loadResources();
    }
    for (int i = 1; i <= 9; i++) {
      try {
        Bitmap bitmap;
        String str = "gesture_dot_" + i + "_normal";
        bitmap = BitmapUtils.toBitmap(resources.getDrawable(resources.getIdentifier(str, "drawable", themePackage)));
        normalDots.add(bitmap);
      } catch (Exception e) {
        e.printStackTrace();
        break;
      }
    }
  }

  final void loadZeroClickingDrawable() {
    if (resources == null) {
      loadResources();
    }
    try {
      zeroClickingDrawable = resources.getDrawable(resources.getIdentifier("number_0_clicking",
          "drawable", themePackage));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
