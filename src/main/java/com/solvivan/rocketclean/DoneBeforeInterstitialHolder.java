/*
 * Singleton wrapper around a single before-interstitial content holder configured for the done
 * page.
 */
package com.solvivan.rocketclean;

public final class DoneBeforeInterstitialHolder {

    /**
     * The first path, ending in Priority, is the conditional weight source. The second, ending in
     * UnConditional, is the unconditional one, matching the holder constructor's parameter order.
     */
    public BeforeInterstitialContentHolder<BeforeInterstitialContent> contentHolder = new BeforeInterstitialContentHolder<>(
            new String[]{
                    "Application",
                    "ContentRecommendRule",
                    "PlacementsB",
                    "DoneBeforeInterstitial",
                    "Priority",
            },
            new String[]{
                    "Application",
                    "ContentRecommendRule",
                    "PlacementsB",
                    "DoneBeforeInterstitial",
                    "UnConditional",
            });

    private DoneBeforeInterstitialHolder() {
    }

    public static final class SingletonHolder {
        /**
         * Built when SingletonHolder is first initialized, so JVM class-initialization locking
         * makes it lazy and creates it once.
         */
        private static final DoneBeforeInterstitialHolder INSTANCE = new DoneBeforeInterstitialHolder();

        public static DoneBeforeInterstitialHolder getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }
}
