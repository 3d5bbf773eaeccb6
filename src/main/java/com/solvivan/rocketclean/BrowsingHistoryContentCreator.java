/*
 * Creates the browsing-history card and decides, off the main thread, whether it should be
 * offered. checkValid reads remote config and the two timestamps BrowsingHistoryCard writes, and
 * stores the current history count for the card to show. It then posts the verdict back to the
 * main looper.
 */
package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.Looper;

public final class BrowsingHistoryContentCreator implements ContentCreatorFactory {
    @Override
    public final String getName() {
        return "BrowsingHistory";
    }

    @Override
    public final DynamicCard createCreator(String placement) {
        // The card's placement is always "SmartLock"; the placement argument passed in here
        // becomes the card's content URI.
        return new BrowsingHistoryCard("SmartLock", placement);
    }

    @Override
    public final void checkValid(final ValidityChecker.Callback callback) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                final boolean isValid;
                // When the Enable key is absent, the default of false keeps the card off.
                if (!ConfigReader.getBoolean(false, "Application", "ContentRecommendRule", "Content", "BrowsingHistory", "Enable")) {

                    isValid = false;
                } else {
                    float timeIntervalInHour = ConfigReader.getFloat(8.0F, "Application", "ContentRecommendRule", "Content", "BrowsingHistory", "TimeIntervalInHour");
                    // Converts hours to milliseconds; the default 8.0 gives 8 × 60 × 60 × 1000 =
                    // 28,800,000 ms.
                    long timeInterval = (long) (timeIntervalInHour * 60.0F * 60.0F * 1000.0F);
                    PreferenceStore2 prefs = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_browsing_history_content");
                    long lastClickTime = prefs.getLong("PREF_KEY_BROWSING_HISTORY_LAST_CLICK_TIME", 0L);
                    // A click on the card earlier today makes it invalid, whatever the interval or
                    // count.
                    if (DateUtils.isToday(lastClickTime)) {

                        isValid = false;
                    } else {
                        long lastPromoteTime = prefs.getLong("PREF_KEY_BROWSING_HISTORY_LAST_PROMOTED_TIME", 0L);
                        int unprotectedCount = SecurityIssueStore.getChromeHistoryCount();
                        // Valid only when the interval has passed since the last promotion and the
                        // count is positive. For example, promoted 9 h ago with the 8 h default
                        // and a count of 5 gives valid. A card that was never promoted reads 0, so
                        // the whole current time counts as elapsed.
                        isValid = (System.currentTimeMillis() - lastPromoteTime >= timeInterval) && unprotectedCount > 0;
                        if (unprotectedCount > 0) {

                            // The count is stored for the card to display; a zero count is not
                            // written, so the previous stored value stays.
                            IgnoreListManager.setBrowsingHistoryCount(AppContext.getContext(), unprotectedCount);
                        }
                    }
                }

                // The result is computed on the worker thread but delivered to the callback on the
                // main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onResult(isValid);
                    }
                });
            }
        }).start();
    }
}
