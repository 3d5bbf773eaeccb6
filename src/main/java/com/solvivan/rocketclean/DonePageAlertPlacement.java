package com.solvivan.rocketclean;

import java.util.List;

/**
 * Singleton that decides whether the done page may show an alert.
 */
public final class DonePageAlertPlacement {

    private AlertContentHolder<AlertContent> holder = new AlertContentHolder<>(
            new String[]{
                    "Application",
                    "ContentRecommendRule",
                    "PlacementsB",
                    "DonePageAlert",
                    "Priority",
            },
            new String[]{
                    "Application",
                    "ContentRecommendRule",
                    "PlacementsB",
                    "DonePageAlert",
                    "UnConditional",
            });


    private DonePageAlertPlacement() {
    }

    public final void register(AlertContent content) {
        holder.register(content);
    }

    /**
     * Shows the first content this placement approves on the given page.
     *
     * @return {@code true} if a content was shown.
     */
    public final boolean canShowAlert(ToolbarBaseActivity activity) {
        {
            // Unconditional content is checked first. It bypasses the feature switch and the
            // visit-count gate.
            List<String> insideTheseContentList = null;
            AlertContentHolder<AlertContent> holder = this.holder;
            new StringBuilder("DonePageAlertContentHolder: getValidUnconditionalContent() insideTheseContentList:").append(insideTheseContentList);
            AlertContent validContentCreator = holder.getValidContent(holder.getUnconditionalWeights());
            if (validContentCreator != null) {
                new StringBuilder("DonePageAlertPlacement tryToShowContent() succeed. content is unconditional content:").append(validContentCreator.getName());
                validContentCreator.show(activity);
                return true;
            }
        }
        {
            if (!isPlacementAvailable()) {
                return false;
            } else {
                List<String> insideTheseContentList = null;
                AlertContentHolder<AlertContent> holder = this.holder;
                new StringBuilder("DonePageAlertContentHolder: getValidNormalContent() insideTheseContentList:").append(insideTheseContentList);
                AlertContent validContentCreator = holder.getValidContent(holder.getConditionalWeights());
                if (validContentCreator != null) {
                    // Only a conditional pick is recorded as shown. Unconditional picks leave the
                    // record untouched.
                    AdSwitch.Holder.getInstance().recordShown();
                    new StringBuilder("DonePageAlertPlacement tryToShowContent() succeed. content is normal content:").append(validContentCreator.getName());
                    validContentCreator.show(activity);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The visit count here is raised in the done page's onPostCreate. Tolerance defaults to 10 and
     * InitialValue to 1.
     */
    private boolean isPlacementAvailable() {

        if (!AdSwitch.Holder.getInstance().isEnabled()) {
            return false;
        }

        PreferenceStore2 store = PreferenceStore2.openStore(AppContext.getContext(), "optimizer_done_page_alert_placement");
        int enterDoneCount = store.getInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 0);

        int interval = ConfigReader.getInt(10,
                new String[]{
                        "Application",
                        "ContentRecommendRule",
                        "PlacementsB",
                        "DonePageAlert",
                        "Tolerance",
                });

        int initialValue = ConfigReader.getInt(1,
                new String[]{
                        "Application",
                        "ContentRecommendRule",
                        "PlacementsB",
                        "DonePageAlert",
                        "InitialValue",
                });

        boolean available;
        if (interval <= 0) {
            /**
             * 只在第initialValue次弹出；
             */
            available = enterDoneCount == initialValue;
        } else if (interval == 1) {
            /**
             * 第initialValue次以后每次都弹出；
             */
            available = enterDoneCount >= initialValue;
        } else {
            /**
             * 在第initialValue次之后，间隔Tolerance次检查一次；
             */
            available = ((enterDoneCount - initialValue) % interval == 0) && enterDoneCount >= initialValue;
        }

        if (!available) {
            new StringBuilder("DonePageAlertPlacement isPlacementAvailable() false because enter done count is not satisfied. enterDoneCount=")
                    .append(enterDoneCount)
                    .append(" initialValue=").append(initialValue)
                    .append(" interval=").append(interval);
        }
        return available;

    }


    public static final class SingletonHolder {
        private static final DonePageAlertPlacement INSTANCE = new DonePageAlertPlacement();

        public static DonePageAlertPlacement getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }
}
