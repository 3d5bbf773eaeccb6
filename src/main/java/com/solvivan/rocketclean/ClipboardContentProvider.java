/*
 * Produces clipboard cards for the "SmartLock" placement and decides, synchronously through the
 * callback, whether one may be shown.
 */
package com.solvivan.rocketclean;

public final class ClipboardContentProvider implements ContentCreatorFactory {
    @Override
    public final String getName() {
        return "Clipboard";
    }

    @Override
    public final DynamicCard createCreator(String contentUri) {
        return new ClipboardContent("SmartLock", contentUri);
    }

    @Override
    public final void checkValid(ValidityChecker.Callback callback) {
        boolean result;
        // A card is allowed only when remotely enabled, not clicked today, promoted at least the
        // interval ago, and no security issues are pending. The default 8 hours is 28,800,000 ms,
        // so a promotion 7 hours ago fails.
        if (ConfigReader.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "Clipboard", "Enable"})) {
            float intervalInHours = ConfigReader.getFloat(8.0f, new String[]{"Application", "ContentRecommendRule", "Content", "Clipboard", "TimeIntervalInHour"});
            long timeInterval = (long) (intervalInHours * 60.0f * 60.0f * 1000.0f);
            PreferenceStore2 store = PreferenceStore2.getStore(AppContext.getContext(), "optimizer_clipboard_content");
            long lastClickTime = store.getLong("PREF_KEY_CLIPBOARD_LAST_CLICK_TIME", 0L);
            if (DateUtils.isToday(lastClickTime)) {
                result = false;
            } else {
                long lastPromotedTime = store.getLong("PREF_KEY_CLIPBOARD_LAST_PROMOTED_TIME", 0L);
                result = System.currentTimeMillis() - lastPromotedTime >= timeInterval && !SecurityIssueStore.hasIssues();
            }
        } else {
            result = false;
        }
        callback.onResult(result);
    }
}
