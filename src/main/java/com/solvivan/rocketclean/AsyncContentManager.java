package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.Looper;

/**
 * Builds the promotion card of the lock screen from the card factories registered in
 * ExternalContentRegistry; see AsyncContentCreatorHolder for the order they are tried in.
 */
public final class AsyncContentManager {

    /**
     * The card built, or null when no factory could show one now. Called on the main thread.
     */
    public interface ContentCallback {
        void onContentLoaded(DynamicCard card);
    }

    private static final AsyncContentManager INSTANCE = new AsyncContentManager();

    public final AsyncContentCreatorHolder creatorHolder = new AsyncContentCreatorHolder(
            new String[]{"Application", "ContentRecommendRule", "PlacementsA", "SmartLock", "Priority"});
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AsyncContentManager() {
    }

    /**
     * The holder lists the card factories registered at the time of the call.
     */
    public static AsyncContentManager getInstance() {
        INSTANCE.creatorHolder.loadCreators();
        return INSTANCE;
    }

    /**
     * Carries a build through the creators to the host's callback. hostUri is given to the
     * factory that builds the card; the card notifies it when the user opens the content, which
     * closes the host screen.
     */
    public static final class CreatorCallback {
        final AsyncContentManager manager;
        final ContentCallback callback;
        final String hostUri;

        public CreatorCallback(AsyncContentManager manager, ContentCallback callback, String hostUri) {
            this.manager = manager;
            this.callback = callback;
            this.hostUri = hostUri;
        }

        void deliver(final DynamicCard card) {
            manager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onContentLoaded(card);
                }
            });
        }
    }
}
