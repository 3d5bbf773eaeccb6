/*
 * Builds and attaches a floating alert that summarizes blocked notifications. show records which
 * configured count threshold the blocked count reached, then tallies the queried records per
 * package. It sets the texts and a highlighted total, picks icons by how many packages appear, and
 * adds the view through the window manager if it is not attached. check always reports false.
 */
package com.solvivan.rocketclean;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class UserPresentBlockOrganizer implements Organizer {
  @Override
  public final void show() {
    PreferenceStore2 store = PreferenceStore2.open(AppContext.get(), "optimizer_organizer_user_present");
    int leastPkgCount = ConfigReader.getInt(0, "Application", "Modules", "NotificationOrganizer", "BlockNotificationCount", "FirstLimit");
    int mostPkgCount = ConfigReader.getInt(0, "Application", "Modules", "NotificationOrganizer", "BlockNotificationCount", "SecondLimit");
    int fewestPkgCount = ConfigReader.getInt(0, "Application", "Modules", "NotificationOrganizer", "BlockNotificationCount", "ThirdLimit");
    int count = NotificationOrganizerProvider.getBlockedCount();
    // Tested in ThirdLimit, SecondLimit, FirstLimit order, so at most one key is set per call. For
    // example, limits 10, 20 and 30 with 25 blocked set only the 20 key. With all limits at the
    // default 0, the ThirdLimit key is set for any non-negative count.
    if (count >= fewestPkgCount) {
      store.put("PREF_KEY_MORE_THAN_30_HAVE_SHOW", true);
    } else if (count >= mostPkgCount) {
      store.put("PREF_KEY_MORE_THAN_20_HAVE_SHOW", true);
    } else if (count >= leastPkgCount) {
      store.put("PREF_KEY_MORE_THAN_10_HAVE_SHOW", true);
    }

    final OrganizerAlertView mAlertView = new OrganizerAlertView(AppContext.get());
    List<NotificationRecord> records = NotificationOrganizerProvider.queryNotifications(true);
    // Tallies records per package, e.g. records from a, a, b give a→2 and b→1.
    for (NotificationRecord record : records) {
      if (mAlertView.counts.get(record.packageName) == null) {
        mAlertView.counts.put(record.packageName, 1);
      } else {
        mAlertView.counts.put(record.packageName, mAlertView.counts.get(record.packageName) + 1);
      }
    }

    mAlertView.titleText.setText(R.string.d1);
    mAlertView.descText.setText(R.string.w9);
    mAlertView.actionText.setText(R.string.a00);
    Set<String> keys = mAlertView.counts.keySet();
    // With no records, the titles are still set, but the count text and the icons keep whatever
    // the view already holds.
    if (!keys.isEmpty()) {
      List<String> pkgs = new ArrayList<>();
      pkgs.addAll(keys);
      // Sums the per-package tallies, so n is the total number of records, e.g. 3 in the example
      // above.
      int n = 0;
      for (String pkg : pkgs) {
        n += mAlertView.counts.get(pkg);
      }
      String str = mAlertView.getResources().getString(R.string.xo, n);
      // Styles the first place where the total's digits appear in the formatted text, e.g. n = 12
      // bolds and colors the two characters "12". If they are not found, the text is shown without
      // styling.
      int index = str.indexOf(String.valueOf(n));
      SpannableString spannableString = new SpannableString(str);
      if (index >= 0) {
        spannableString.setSpan(new TypefaceSpan("sans-serif"), index, index + String.valueOf(n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, index + String.valueOf(n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4ebc56")), index, index + String.valueOf(n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      mAlertView.countText.setText(spannableString);
      // Package order follows the key set's iteration order, which decides which packages get
      // thumbnails.
      switch (pkgs.size()) {
        // One package: its own icon fills the main image and every thumbnail container is hidden.
        case 1:
          ImageLoader.with(mAlertView.getContext()).load(pkgs.get(0)).into(mAlertView.iconView);
          mAlertView.singleThumbContainer.setVisibility(View.GONE);
          mAlertView.multiThumbContainer.setVisibility(View.GONE);
          mAlertView.thirdThumbContainer.setVisibility(View.GONE);
          break;
        // Two packages: a generic icon fills the main image and two thumbnails are shown, while
        // the third slot is cleared and its container hidden.
        case 2:
          mAlertView.iconView.setImageDrawable(VectorDrawableCompat.create(mAlertView.getResources(), R.drawable.pg, null));
          mAlertView.multiThumbContainer.setVisibility(View.VISIBLE);
          mAlertView.singleThumbContainer.setVisibility(View.GONE);
          mAlertView.thirdThumbContainer.setVisibility(View.GONE);
          ImageLoader.with(mAlertView.getContext()).load(pkgs.get(0)).into(mAlertView.thumb1);
          ImageLoader.with(mAlertView.getContext()).load(pkgs.get(1)).into(mAlertView.thumb2);
          mAlertView.thumb3.setImageDrawable(null);
          break;
        case 3:
          mAlertView.iconView.setImageDrawable(VectorDrawableCompat.create(mAlertView.getResources(), R.drawable.pg, null));
          mAlertView.multiThumbContainer.setVisibility(View.VISIBLE);
          mAlertView.singleThumbContainer.setVisibility(View.GONE);
          mAlertView.thirdThumbContainer.setVisibility(View.VISIBLE);
          ImageLoader.with(mAlertView.getContext()).load(pkgs.get(0)).into(mAlertView.thumb1);
          ImageLoader.with(mAlertView.getContext()).load(pkgs.get(1)).into(mAlertView.thumb2);
          ImageLoader.with(mAlertView.getContext()).load(pkgs.get(2)).into(mAlertView.thumb3);
          break;
        // Four or more packages get the same layout as three, showing only the first three
        // thumbnails.
        default:
          mAlertView.iconView.setImageDrawable(VectorDrawableCompat.create(mAlertView.getResources(), R.drawable.pg, null));
          mAlertView.multiThumbContainer.setVisibility(View.VISIBLE);
          mAlertView.singleThumbContainer.setVisibility(View.GONE);
          mAlertView.thirdThumbContainer.setVisibility(View.VISIBLE);
          ImageLoader.with(mAlertView.getContext()).load(pkgs.get(0)).into(mAlertView.thumb1);
          ImageLoader.with(mAlertView.getContext()).load(pkgs.get(1)).into(mAlertView.thumb2);
          ImageLoader.with(mAlertView.getContext()).load(pkgs.get(2)).into(mAlertView.thumb3);
          break;
      }
    }


    if (!mAlertView.attached) {
      // Translation is reset before adding, so the view appears at its resting position.
      mAlertView.setTranslationY(0);
      try {
        // If adding throws, the error is only printed, attached stays false, and no view event is
        // logged.
        mAlertView.windowManager.addView(mAlertView, mAlertView.layoutParams);
        mAlertView.attached = true;
        EventTracker.logEvent2("NotiOrganizer_Alert_Viewed");
        NativeAdManagerWrapper.reportFrontChance("NotificationOrganizerAlert");
        // The layout listener is registered only once the view has been attached.
        mAlertView.getViewTreeObserver().addOnGlobalLayoutListener(mAlertView.getListener());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public final void check(Callback callback) {
    // Always false, so a caller that relies on check never shows this organizer, though show can
    // still be called directly.
    callback.onResult(false);
  }

  @Override
  public final String getName() {
    return "UserPresent" + "NotificationOrganizerBlock";
  }
}
