package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The config one ad was loaded with: its ad placement, the network that served it and that
 * network's settings for the placement, one entry of the placement's waterfall. Besides free
 * settings (e.g. "clickableViews"), the entry gives the network's ids ("ids", a list or one
 * string), "adCount", "networkPolicy" (ALL, ONLY_WIFI, ONLY_NOT_WIFI), "cpm", "ecpm", "bidding",
 * "cacheImage", "cacheVideo", "keywords" (a map), "contentUrl", "requestAgent", "categories"
 * (1 app install, 2 content) and the banner "size" (width, height).
 */
public final class AdContext {
    public enum NetworkPolicy {
        ALL, ONLY_WIFI, ONLY_NOT_WIFI
    }

    public static final class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Whether the network should cache the ad's images and videos before reporting the load.
     */
    public static final class Options {
        public final boolean cacheImage;
        public final boolean cacheVideo;

        Options(boolean cacheImage, boolean cacheVideo) {
            this.cacheImage = cacheImage;
            this.cacheVideo = cacheVideo;
        }
    }

    /**
     * The placement's pool: count is how many ready ads it keeps.
     */
    public static final class Pool {
        public volatile int count;
    }

    public final String name;
    public final VendorInfo vendor;
    public final Map<String, Object> settings;
    /**
     * The network's ids; index 0 is the ad unit or placement id, index 1 a test device in debug
     * builds.
     */
    public final String[] placementIds;
    /**
     * How many ads one request of this entry asks for.
     */
    public final int adCount;
    public final NetworkPolicy networkPolicy;
    public final float cpm;
    public final float ecpm;
    /**
     * The ad is loaded from a won bid (see Bidder) instead of from the placement id.
     */
    public final boolean bidding;
    public final Options options;
    public final Map<String, String> keywords;
    public final String contentUrl;
    public final String requestAgent;
    /**
     * Key under which fetched ads of this entry are recorded in AdCache.
     */
    public final String cacheKey;
    public final Pool pool = new Pool();
    private final List<Integer> categories;
    private final Size size;
    private int globalSequence;
    private int sequenceInGroup;

    public AdContext(String name, VendorInfo vendor, Map<String, Object> settings) {
        this.name = name;
        this.vendor = vendor;
        this.settings = settings == null ? new HashMap<String, Object>() : settings;
        this.placementIds = readIds(this.settings.get("ids"));
        this.adCount = Math.max(1, ConfigValues.getInt(this.settings, 1, "adCount"));
        this.networkPolicy = readPolicy(ConfigValues.getString(this.settings, "ALL", "networkPolicy"));
        this.cpm = ConfigValues.getFloat(this.settings, 0.0f, "cpm");
        this.ecpm = ConfigValues.getFloat(this.settings, 0.0f, "ecpm");
        this.bidding = ConfigValues.getBoolean(this.settings, false, "bidding");
        this.options = new Options(ConfigValues.getBoolean(this.settings, true, "cacheImage"),
                ConfigValues.getBoolean(this.settings, true, "cacheVideo"));
        this.keywords = readKeywords(ConfigValues.getMap(this.settings, "keywords"));
        this.contentUrl = ConfigValues.getString(this.settings, "", "contentUrl");
        this.requestAgent = ConfigValues.getString(this.settings, "", "requestAgent");
        this.cacheKey = name + "_" + (vendor == null ? "" : vendor.name);
        this.categories = readCategories(this.settings.get("categories"));
        this.size = new Size(ConfigValues.getInt(this.settings, 320, "size", "width"),
                ConfigValues.getInt(this.settings, 50, "size", "height"));
    }

    /**
     * The adapter's defaults for its network, for values the config leaves out: how long its ads
     * stay valid, and its load cap of at most loadCap loads (0 or less: none) per capMinutes.
     */
    public void setTimeouts(int expireSeconds, int loadCap, int capMinutes) {
        vendor.applyDefaults(expireSeconds, loadCap, capMinutes);
    }

    /**
     * Only the load cap default, e.g. 100 loads per hour.
     */
    public void setLoadCap(int loadCap) {
        vendor.applyDefaults(-1, loadCap, -1);
    }

    /**
     * Banner size asked for; 320x50 when the config has none.
     */
    public Size getSize() {
        return size;
    }

    /**
     * Whether native ads of this kind may be served: 1 app install, 2 content. Both when the
     * config names none.
     */
    public boolean hasCategory(int category) {
        return categories.isEmpty() || categories.contains(category);
    }

    /**
     * Position of this entry in the whole waterfall, from 1.
     */
    public int getGlobalSequence() {
        return globalSequence;
    }

    /**
     * Position of this entry within its group of the waterfall (its tier), from 1.
     */
    public int getSequenceInGroup() {
        return sequenceInGroup;
    }

    void setSequence(int globalSequence, int sequenceInGroup) {
        this.globalSequence = globalSequence;
        this.sequenceInGroup = sequenceInGroup;
    }

    private static String[] readIds(Object value) {
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            String[] ids = new String[list.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = list.get(i) == null ? "" : String.valueOf(list.get(i));
            }
            return ids;
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            return new String[]{(String) value};
        }
        return new String[0];
    }

    private static NetworkPolicy readPolicy(String value) {
        try {
            return NetworkPolicy.valueOf(value.toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            return NetworkPolicy.ALL;
        }
    }

    private static Map<String, String> readKeywords(Map<String, Object> map) {
        Map<String, String> keywords = new HashMap<String, String>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    keywords.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return keywords;
    }

    private static List<Integer> readCategories(Object value) {
        List<Integer> categories = new ArrayList<Integer>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof Number) {
                    categories.add(((Number) item).intValue());
                } else if (item != null) {
                    try {
                        categories.add(Integer.parseInt(String.valueOf(item).trim()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return categories;
    }
}
