/*
 * Process-wide owner of the content-creator holder, created lazily with double-checked locking.
 * Registered creators go into the holder keyed by name and are weighed under the DonePage weight
 * path.
 */
package com.solvivan.rocketclean;

public class ContentCreatorManager {

    public ContentCreatorHolder<ContentCreator> contentCreatorHolder = new ContentCreatorHolder<>(
            new String[]{
                    "Application",
                    "ContentRecommendRule",
                    "PlacementsA",
                    "DonePage",
                    "Priority",
            });


    /**
     * Marked volatile so that a thread passing the unsynchronized first check never sees a partly
     * constructed instance.
     */
    private static volatile ContentCreatorManager INSTANCE;

    private ContentCreatorManager() {

    }

    public static ContentCreatorManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ContentCreatorManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ContentCreatorManager();
                }
            }
        }
        return INSTANCE;
    }

    public final void registerContentCreator2(ContentCreator veteran) {
        String keyName = veteran.getName();

        {
            ContentCreatorHolder<ContentCreator> holder = this.contentCreatorHolder;
            // A creator with the same name overwrites an earlier one.
            holder.contents.put(keyName, veteran);
        }

    }
}
