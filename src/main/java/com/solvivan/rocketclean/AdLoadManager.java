package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Loads the ads of one network for the adapters that wait for them, one load per placement id at
 * a time: an adapter asks with load, the first waiting adapter gets the ads of a finished load,
 * and a failed load fails every adapter waiting for that id. Ads loaded while no adapter waits are
 * kept (until they expire) for the next one. Runs on the main thread.
 */
public class AdLoadManager {
    /**
     * An adapter waiting for ads; AdAdapter provides all but createLoader.
     */
    public interface Callback {
        Loader createLoader(AdContext config);

        AdContext getConfig();

        void notifyLoaded(List<AdInstance> ads);

        void notifyFailed(AdError3 error);

        /**
         * The ads were handed to this adapter.
         */
        void onAttached();
    }

    /**
     * One load of the network's SDK for one placement.
     */
    public abstract static class Loader {
        protected final AdContext config;
        private Listener listener;
        private boolean done;

        public interface Listener {
            void onLoaded(List<AdInstance> ads);

            void onFailed(AdError3 error);
        }

        protected Loader(AdContext config) {
            this.config = config;
        }

        final void start(Listener listener) {
            this.listener = listener;
            startLoad();
        }

        /**
         * Starts the SDK load; it ends with notifyLoaded or notifyFailed.
         */
        protected abstract void startLoad();

        protected final void notifyLoaded(List<AdInstance> ads) {
            if (done) {
                return;
            }
            done = true;
            listener.onLoaded(ads);
        }

        protected final void notifyFailed(AdError3 error) {
            if (done) {
                return;
            }
            done = true;
            listener.onFailed(error);
        }
    }

    private final String tag;
    private final Map<String, LinkedList<Callback>> waiting = new HashMap<>();
    private final Map<String, List<AdInstance>> readyAds = new HashMap<>();
    private final Map<String, Loader> running = new HashMap<>();
    /**
     * The network's SDK is started.
     */
    public volatile boolean ready;

    protected AdLoadManager(String tag) {
        this.tag = tag;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Ads for the callback's config; before the SDK is started the load fails with code 11.
     */
    public synchronized void load(String placementId, Callback callback) {
        if (!ready) {
            callback.notifyFailed(AdErrors.createErrorByCode(11));
            return;
        }
        List<AdInstance> held = takeReadyAds(placementId);
        if (!held.isEmpty()) {
            callback.notifyLoaded(held);
            callback.onAttached();
            return;
        }
        LinkedList<Callback> callbacks = waiting.get(placementId);
        if (callbacks == null) {
            callbacks = new LinkedList<>();
            waiting.put(placementId, callbacks);
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (running.containsKey(placementId)) {
            return;
        }
        Loader loader = callback.createLoader(callback.getConfig());
        running.put(placementId, loader);
        AdLog.d(tag, "load " + placementId);
        loader.start(new LoaderListener(placementId));
    }

    /**
     * The callback no longer waits for ads of the placement.
     */
    public synchronized void release(String placementId, Callback callback) {
        LinkedList<Callback> callbacks = waiting.get(placementId);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    private List<AdInstance> takeReadyAds(String placementId) {
        List<AdInstance> result = new ArrayList<>();
        List<AdInstance> held = readyAds.remove(placementId);
        if (held != null) {
            for (Iterator<AdInstance> it = held.iterator(); it.hasNext(); ) {
                AdInstance ad = it.next();
                if (ad.isExpired()) {
                    ad.invalidate();
                } else {
                    result.add(ad);
                }
            }
        }
        return result;
    }

    private final class LoaderListener implements Loader.Listener {
        private final String placementId;

        LoaderListener(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public void onLoaded(List<AdInstance> ads) {
            Callback first;
            synchronized (AdLoadManager.this) {
                running.remove(placementId);
                LinkedList<Callback> callbacks = waiting.get(placementId);
                first = callbacks == null || callbacks.isEmpty() ? null : callbacks.removeFirst();
                if (first != null && !callbacks.isEmpty()) {
                    Callback next = callbacks.getFirst();
                    Loader loader = next.createLoader(next.getConfig());
                    running.put(placementId, loader);
                    AdLog.d(tag, "load " + placementId);
                    loader.start(new LoaderListener(placementId));
                }
                if (first == null) {
                    List<AdInstance> held = readyAds.get(placementId);
                    if (held == null) {
                        held = new ArrayList<>();
                        readyAds.put(placementId, held);
                    }
                    held.addAll(ads);
                }
            }
            if (first != null) {
                first.notifyLoaded(ads);
                first.onAttached();
            }
        }

        @Override
        public void onFailed(AdError3 error) {
            List<Callback> failed;
            synchronized (AdLoadManager.this) {
                running.remove(placementId);
                LinkedList<Callback> callbacks = waiting.remove(placementId);
                failed = callbacks == null ? new ArrayList<Callback>() : new ArrayList<Callback>(callbacks);
            }
            for (Callback callback : failed) {
                callback.notifyFailed(error);
            }
        }
    }
}
