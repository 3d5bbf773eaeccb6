/*
 * Decides whether a done-page alert is shown, and shows it. canShowAlert first tries the
 * unconditional weight map, which ignores any frequency limit. Only if that yields nothing does it
 * call isPlacementAvailable, which combines the ad switch with the persisted done-page enter count
 * and the configured tolerance. It then tries the conditional weights and records the show on the
 * switch when one is shown.
 */
package com.solvivan.rocketclean;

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

    /**
     * Adds content under its name; a repeated name replaces the previous content.
     */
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
            AlertContentHolder<AlertContent> holder = this.holder;
            // Unconditional contents bypass the switch and the enter-count check, and do not call
            // recordShown.
            AlertContent validContentCreator = holder.getValidContent(holder.getUnconditionalWeights());
            if (validContentCreator != null) {
                validContentCreator.show(activity);
                return true;
            }
        }
        {
            if (!isPlacementAvailable()) {
                return false;
            } else {
                AlertContentHolder<AlertContent> holder = this.holder;
                AlertContent validContentCreator = holder.getValidContent(holder.getConditionalWeights());
                if (validContentCreator != null) {
                    // Only conditional shows are recorded on the switch, and the record is made
                    // before show runs.
                    AdSwitch.Holder.getInstance().recordShown();
                    validContentCreator.show(activity);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isPlacementAvailable() {

        if (!AdSwitch.Holder.getInstance().isEnabled()) {
            return false;
        }

        PreferenceStore2 store = PreferenceStore2.openStore(AppContext.getContext(), "optimizer_done_page_alert_placement");
        // The done page activity increments this counter in onPostCreate; 0 means no visit has
        // been counted.
        int enterDoneCount = store.getInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 0);

        // With tolerance 10 and initial value 1, the alert is available at counts 1, 11, 21 and so
        // on.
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
        // Example for the general branch: initial value 3 and interval 2 make counts 3, 5 and 7
        // available. The >= check is needed because Java's % keeps the sign of the dividend: count
        // 1 gives (1-3)%2 == 0, which alone would pass.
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
        }
        return available;

    }


    public static final class SingletonHolder {
        /**
         * Built on first initialization of SingletonHolder, so the class-loading lock makes it
         * lazy and creates it only once.
         */
        private static final DonePageAlertPlacement INSTANCE = new DonePageAlertPlacement();

        public static DonePageAlertPlacement getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }
}
