/*
 * Carries feed pages from the network to the feed page across two threads. The Fetcher's handler
 * runs on its own HandlerThread and loads page 0 for a refresh, or the page after FeedFlowConfig's
 * bottom page. deliver then posts the result to the main looper, where pendingItems is updated and
 * the listener is called. Page counters are kept in FeedFlowConfig, and inside this class only the
 * fetcher thread changes them. The single instance comes from SharedInstanceHolder, and its
 * fetcher thread starts when that instance is created.
 */
package com.bridazo.test.module.feedflow.data;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bridazo.test.module.feedflow.config.FeedFlowConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the feed entries fetched but not yet shown (pendingItems) and tells the feed page when a
 * refresh or a further page has arrived. The page takes the pending entries and clears them.
 */
public final class FeedFlowDataCenter {

    /**
     * Both callbacks run on the main thread, after pendingItems has been updated.
     */
    public interface FeedFlowDataListener {
        /**
         * pendingItems now holds a fresh first page.
         */
        void onDataRefreshed();

        /**
         * pendingItems now holds the next page.
         */
        void onDataAppended();
    }

    /**
     * Changed by deliver on the main thread and emptied by whoever takes the entries; nothing
     * locks it, so it is used only from that thread.
     */
    public final List<FeedFlowRawItem> pendingItems = new ArrayList<>();
    /**
     * Read once for each delivery; while it is null, entries build up in pendingItems, and a
     * refresh clears them.
     */
    public volatile FeedFlowDataListener listener;
    public final Fetcher fetcher = new Fetcher();

    /**
     * Tied to the main looper, so deliver's work runs on the UI thread whichever thread calls it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FeedFlowDataCenter() {
    }

    public static final class SharedInstanceHolder {
        private static final FeedFlowDataCenter INSTANCE = new FeedFlowDataCenter();

        public static FeedFlowDataCenter getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Called from the fetcher thread. An empty list still reaches the listener, so the listener
     * hears about a failed or empty page too.
     */
    final void deliver(final List<FeedFlowRawItem> items, final boolean refreshed) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A refresh drops the entries not yet taken, so no older page can end up after the
                // new first page.
                if (refreshed) {
                    pendingItems.clear();
                }
                pendingItems.addAll(items);
                // Copied to a local once, so the null check and the call use the same listener
                // even if the field changes in between.
                FeedFlowDataListener current = listener;
                if (current == null) {
                    return;
                }
                if (refreshed) {
                    current.onDataRefreshed();
                } else {
                    current.onDataAppended();
                }
            }
        });
    }

    /**
     * Loads feed pages on its own thread. Message 1 reloads the first page, message 2 loads the
     * page after the bottom one.
     */
    public final class Fetcher {
        static final int MSG_REFRESH = 1;
        static final int MSG_LOAD_MORE = 2;

        /**
         * Handles one message at a time on the fetcher thread, so a refresh and a load-more never
         * run at the same time.
         */
        public final Handler handler;

        Fetcher() {
            HandlerThread thread = new HandlerThread("FeedFlowFetcher");
            // The thread must be started before getLooper, which waits until the looper exists.
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    FeedFlowConfig config = FeedFlowConfig.SharedInstanceHolder.getInstance();
                    if (msg.what == MSG_REFRESH) {
                        // The page counters are reset to 0 even when load(0) returns nothing. A
                        // load-more queued behind this refresh therefore asks for page 1.
                        deliver(load(0), true);
                        config.setTopPage(0);
                        config.setBottomPage(0);
                    } else if (msg.what == MSG_LOAD_MORE) {
                        // If the bottom page is 2, page 3 is asked for. The counter moves on only
                        // when page 3 has entries, so an empty or failed page is asked for again
                        // under the same number next time.
                        int page = config.getBottomPage() + 1;
                        List<FeedFlowRawItem> items = load(page);
                        if (!items.isEmpty()) {
                            config.setBottomPage(page);
                        }
                        deliver(items, false);
                    }
                }
            };
        }

        public void refresh() {
            // Removing the queued refresh first folds repeated requests into one waiting message;
            // a refresh already running is not affected.
            handler.removeMessages(MSG_REFRESH);
            handler.sendEmptyMessage(MSG_REFRESH);
        }

        /**
         * Drops the requests still waiting; one already running finishes.
         */
        public void stop() {
            // A null token removes every message and callback. The thread keeps running, so
            // refresh still works afterwards.
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * The entries of one page; empty when there is no feed address or the request fails.
         */
        List<FeedFlowRawItem> load(int page) {
            List<FeedFlowRawItem> items = new ArrayList<>();
            FeedFlowConfig config = FeedFlowConfig.SharedInstanceHolder.getInstance();
            String url = config.getUrl();
            // With no feed address configured, no request is made and the page comes back empty.
            if (TextUtils.isEmpty(url)) {
                return items;
            }
            HttpURLConnection connection = null;
            try {
                // For page 3 and a page size of 10, the address gets the query parameters page=3
                // and size=10.
                Uri uri = Uri.parse(url).buildUpon()
                        .appendQueryParameter("page", String.valueOf(page))
                        .appendQueryParameter("size", String.valueOf(config.getPageSize()))
                        .build();
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                // A connect or read that takes longer than 10 seconds throws an IOException, which
                // is caught below.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Any status other than 200 gives an empty list, the same result as a real empty
                // page.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return items;
                }
                // The body must be a top-level JSON array of objects, and a missing field becomes
                // an empty string. A JSONException partway through keeps the entries already
                // added, so part of a page can be returned.
                JSONArray array = new JSONArray(readAll(connection.getInputStream()));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject entry = array.getJSONObject(i);
                    items.add(new FeedFlowRawItem(entry.optString("title"), entry.optString("summary"),
                            entry.optString("imageUrl"), entry.optString("link")));
                }
            } catch (IOException | JSONException | RuntimeException e) {
                // Any failure, including a RuntimeException, is only printed; the entries gathered
                // so far are still returned.
                e.printStackTrace();
            } finally {
                // The connection is null when the failure happened before it was opened.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return items;
        }
    }

    /**
     * Reads in 4096-byte chunks until the end of the stream, closes it, and decodes the whole body
     * as UTF-8 whatever charset the response declares.
     */
    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
