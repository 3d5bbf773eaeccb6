/*
 * Runs one load as a single-use state machine. load builds an Entry for each usable waterfall
 * item, requestBids starts the bidders and arms a timeout, and startWaterfall orders the entries
 * once every bid is in or the timeout fires. runNext then loads one adapter at a time, and
 * onAdapterResult either finishes, once enough ads were kept, or moves on to the next entry. The
 * finished flag guards every path, so late bids and adapter results do nothing after finish or
 * cancel.
 */
package com.solvivan.rocketclean;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Loads ads for one ad placement from the networks its config lists, one network after the other
 * until enough ads arrived. The placement's config is read from ConfigTracker at [format key,
 * placement]: "poolSize", "bidTimeout" (ms) and "waterfall", a list of entries, each with
 * "vendor" (e.g. "FACEBOOKNATIVE"), "group", "expireSeconds", "corner", "loadCap", "capMinutes"
 * and the settings AdContext reads. Entries with "bidding" first ask their network for a bid; a
 * won bid moves its entry ahead of every entry with a lower "ecpm". Each network is reached
 * through its adapter (AdAdapter.create by vendor name). Everything runs on the thread that calls
 * load, which needs a Looper; callbacks arrive there.
 */
public final class AdWaterfall {
    private static final String TAG = "AdWaterfall";
    /**
     * Milliseconds passed to postDelayed when the placement config sets no "bidTimeout".
     */
    private static final int DEFAULT_BID_TIMEOUT = 5000;

    public interface Callback {
        /**
         * Ads as they arrive; may come more than once. Returns how many of them the caller keeps;
         * only those count towards the ads asked for.
         */
        int onAdsLoaded(List<AdInstance> ads);

        /**
         * The last call; error is null when all requested ads arrived.
         */
        void onFinished(AdError3 error);
    }

    /**
     * adapter is filled only for bidding entries in requestBids, then taken over by runNext or
     * finished. bidPrice stays -1 until a bid result arrives, and bidDone turns a bidder's second
     * report into a no-op.
     */
    static final class Entry {
        final AdContext config;
        AdAdapter adapter;
        double bidPrice = -1;
        boolean bidDone;

        Entry(AdContext config) {
            this.config = config;
        }
    }

    final AdFormat format;
    final String placement;
    private final List<Entry> entries = new ArrayList<Entry>();
    private Handler handler;
    private Callback callback;
    private String waterfallId;
    /**
     * Ads still wanted. It drops by the number the callback keeps, and the load succeeds once it
     * reaches zero or below.
     */
    private int remaining;
    private int next;
    /**
     * Bids still awaited. The timeout and onBidResult both act only while it is above zero, so
     * whichever comes first starts the waterfall, and it starts only once.
     */
    private int pendingBids;
    private AdAdapter current;
    private AdError3 lastError;
    private boolean started;
    private boolean finished;
    private final Runnable bidTimeout = new Runnable() {
        @Override
        public void run() {
            if (pendingBids > 0) {
                AdLog.d(TAG, placement + ": bid timeout, " + pendingBids + " bids missing");
                pendingBids = 0;
                startWaterfall();
            }
        }
    };

    public AdWaterfall(AdFormat format, String placement) {
        this.format = format;
        this.placement = placement;
    }

    /**
     * The placement's config, or null when the ad config has none.
     */
    public static Map<String, Object> getPlacementConfig(AdFormat format, String placement) {
        return ConfigTracker.getMap(format.key, placement);
    }

    /**
     * Whether the placement lists at least one network.
     */
    public static boolean isConfigured(AdFormat format, String placement) {
        Object waterfall = ConfigValues.get(getPlacementConfig(format, placement), "waterfall");
        return waterfall instanceof List && !((List<?>) waterfall).isEmpty();
    }

    /**
     * One-shot: asks for count ads. A placement without networks finishes with code 3.
     */
    public void load(int count, Callback callback) {
        // Later calls are ignored even after the load finished, so each further load needs a new
        // AdWaterfall.
        if (started) {
            return;
        }
        started = true;
        // The Handler is bound to the calling thread's Looper, and the bid timeout is posted to
        // it.
        this.handler = new Handler();
        this.callback = callback;
        this.remaining = count;
        this.waterfallId = UUID.randomUUID().toString();
        Map<String, Object> placementConfig = getPlacementConfig(format, placement);
        buildEntries(placementConfig);
        // A count of zero or less ends at once with code 1 before any adapter is made. This path,
        // and a failure to create every adapter, call onFinished before load returns.
        if (count <= 0) {
            finish(AdErrors.createErrorByCode(1));
            return;
        }
        if (entries.isEmpty()) {
            finish(AdErrors.createErrorByCode(3));
            return;
        }
        if (AppContext.getApplication() != null) {
            AdAdapterManager.init(AppContext.getApplication());
        }
        requestBids(ConfigValues.getInt(placementConfig, DEFAULT_BID_TIMEOUT, "bidTimeout"));
    }

    /**
     * Stops the load; no callback follows. Ads still arriving are dropped by their adapter.
     */
    public void cancel() {
        if (finished) {
            return;
        }
        finished = true;
        callback = null;
        if (handler != null) {
            handler.removeCallbacks(bidTimeout);
        }
        // The loading adapter is held only in current, not in any entry, so finishUnusedAdapters
        // would not reach it.
        if (current != null) {
            current.finish();
            current = null;
        }
        finishUnusedAdapters();
    }

    private void buildEntries(Map<String, Object> placementConfig) {
        Object waterfall = ConfigValues.get(placementConfig, "waterfall");
        if (!(waterfall instanceof List)) {
            return;
        }
        int poolSize = ConfigValues.getInt(placementConfig, 1, "poolSize");
        Map<Integer, Integer> groupCounts = new HashMap<Integer, Integer>();
        int global = 0;
        // Items that are not maps, or that have no vendor, are skipped. An unknown "corner" mode
        // makes valueOf throw, which is caught, so corner stays null.
        for (Object item : (List<?>) waterfall) {
            if (!(item instanceof Map)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> settings = (Map<String, Object>) item;
            String vendorName = ConfigValues.getString(settings, "", "vendor").toUpperCase(Locale.ENGLISH);
            if (TextUtils.isEmpty(vendorName)) {
                continue;
            }
            AdCornerConfig corner = null;
            String cornerMode = ConfigValues.getString(settings, "", "corner");
            if (!TextUtils.isEmpty(cornerMode)) {
                try {
                    corner = new AdCornerConfig(AdCornerConfig.Mode.valueOf(cornerMode.toUpperCase(Locale.ENGLISH)));
                } catch (IllegalArgumentException ignored) {
                }
            }
            VendorInfo vendor = new VendorInfo(vendorName, ConfigValues.getInt(settings, -1, "expireSeconds"), corner,
                    ConfigValues.getInt(settings, -1, "loadCap"), ConfigValues.getInt(settings, -1, "capMinutes"));
            AdContext config = new AdContext(placement, vendor, settings);
            // The global sequence counts only the kept items. The in-group one counts per "group"
            // value, which defaults to 1; for example groups 1, 2, 1 give (1,1), (2,1), (3,2).
            int group = ConfigValues.getInt(settings, 1, "group");
            Integer inGroup = groupCounts.get(group);
            inGroup = inGroup == null ? 1 : inGroup + 1;
            groupCounts.put(group, inGroup);
            config.setSequence(++global, inGroup);
            config.pool.count = poolSize;
            entries.add(new Entry(config));
        }
    }

    private void requestBids(int timeoutMillis) {
        for (final Entry entry : entries) {
            if (!entry.config.bidding) {
                continue;
            }
            // If creation returns null or a non-Bidder, the entry is not counted as a pending bid,
            // and startWaterfall later drops it.
            entry.adapter = AdAdapter.create(AppContext.getContext(), entry.config);
            if (!(entry.adapter instanceof Bidder)) {
                continue;
            }
            pendingBids++;
            Bidder bidder = (Bidder) entry.adapter;
            bidder.setListener(new BidListener() {
                @Override
                public void onSuccess(double price) {
                    onBidResult(entry, price);
                }

                @Override
                public void onError(AdError3 error) {
                    onBidResult(entry, -1);
                }
            });
            bidder.reset();
        }
        // With no bidder at all, the waterfall starts right away, without waiting for the timeout.
        if (pendingBids > 0) {
            handler.postDelayed(bidTimeout, timeoutMillis);
        } else {
            startWaterfall();
        }
    }

    private void onBidResult(Entry entry, double price) {
        if (finished || entry.bidDone) {
            return;
        }
        entry.bidDone = true;
        entry.bidPrice = price;
        AdLog.d(TAG, placement + ": bid of " + entry.config.vendor + " = " + price);
        // The pendingBids check stops a bid arriving after the timeout from starting the waterfall
        // again. Its price is still recorded.
        if (pendingBids > 0 && --pendingBids == 0) {
            handler.removeCallbacks(bidTimeout);
            startWaterfall();
        }
    }

    /**
     * Bidding entries without a bid are dropped; the others are placed by their price.
     */
    private void startWaterfall() {
        if (finished) {
            return;
        }
        // A bidding entry counts as won when its bidder's loadSafely returns more than 0, and that
        // value becomes its price. Plain entries keep their config order whatever their ecpm.
        List<Entry> plain = new ArrayList<Entry>();
        List<Entry> won = new ArrayList<Entry>();
        for (Entry entry : entries) {
            if (!entry.config.bidding) {
                plain.add(entry);
            } else if (entry.adapter instanceof Bidder && ((Bidder) entry.adapter).loadSafely() > 0) {
                entry.bidPrice = ((Bidder) entry.adapter).loadSafely();
                won.add(entry);
            } else if (entry.adapter != null) {
                entry.adapter.finish();
                entry.adapter = null;
            }
        }
        Collections.sort(won, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Double.compare(b.bidPrice, a.bidPrice);
            }
        });
        List<Entry> ordered = new ArrayList<Entry>(plain);
        // Each won bid, highest first, goes before the first entry priced strictly below it. For
        // example, plain ecpm 3.0 and 1.0 with a bid of 2.0 give 3.0, 2.0, 1.0, and a bid equal to
        // an entry's price goes after it.
        for (Entry bid : won) {
            int index = ordered.size();
            for (int i = 0; i < ordered.size(); i++) {
                Entry other = ordered.get(i);
                double otherPrice = other.config.bidding ? other.bidPrice : other.config.ecpm;
                if (otherPrice < bid.bidPrice) {
                    index = i;
                    break;
                }
            }
            ordered.add(index, bid);
        }
        entries.clear();
        entries.addAll(ordered);
        next = 0;
        runNext();
    }

    private void runNext() {
        while (!finished && next < entries.size()) {
            final Entry entry = entries.get(next++);
            // A bidding entry reuses the adapter that bid, and other entries get a new one.
            // entry.adapter is cleared so that finishUnusedAdapters leaves the loading adapter
            // alone, because current now owns it.
            AdAdapter adapter = entry.adapter != null ? entry.adapter : AdAdapter.create(AppContext.getContext(), entry.config);
            entry.adapter = null;
            if (adapter == null) {
                // A failed creation is remembered as code 11, and the loop tries the next entry.
                lastError = AdErrors.createErrorByCode(11);
                continue;
            }
            current = adapter;
            adapter.setWaterfallId(waterfallId);
            adapter.loadListener = new AdAdapter.LoadListener() {
                @Override
                public void onResult(List<AdInstance> ads, AdError3 error) {
                    onAdapterResult(ads, error);
                }
            };
            adapter.load();
            // Only one adapter loads at a time, and onAdapterResult resumes the loop. When no
            // entries remain, the last error is reported, or code 20 if none was recorded.
            return;
        }
        finish(lastError != null ? lastError : AdErrors.createErrorByCode(20));
    }

    private void onAdapterResult(List<AdInstance> ads, AdError3 error) {
        // current is cleared first because this adapter is done. Ads arriving after finish or
        // cancel are invalidated instead of delivered.
        current = null;
        if (finished) {
            if (ads != null) {
                for (AdInstance ad : ads) {
                    ad.invalidate();
                }
            }
            return;
        }
        if (ads != null && !ads.isEmpty()) {
            // The callback gets a copy, and only the number it keeps is subtracted. For example,
            // with remaining 3, an adapter giving 2 of which 1 is kept leaves 2, and the next
            // entry is tried.
            remaining -= callback.onAdsLoaded(new ArrayList<AdInstance>(ads));
            if (remaining <= 0) {
                finish(null);
                return;
            }
        } else if (error != null) {
            lastError = error;
        }
        runNext();
    }

    private void finish(AdError3 error) {
        if (finished) {
            return;
        }
        // Setting finished before onFinished makes a cancel or load call from inside the callback
        // a no-op.
        finished = true;
        if (handler != null) {
            handler.removeCallbacks(bidTimeout);
        }
        finishUnusedAdapters();
        // The callback is cleared before it is called, so onFinished runs at most once.
        Callback done = callback;
        callback = null;
        if (done != null) {
            done.onFinished(error);
        }
    }

    /**
     * Only reaches bidding adapters that runNext never took. Adapters already taken were moved out
     * of their entries.
     */
    private void finishUnusedAdapters() {
        for (Entry entry : entries) {
            if (entry.adapter != null) {
                entry.adapter.finish();
                entry.adapter = null;
            }
        }
    }

}
