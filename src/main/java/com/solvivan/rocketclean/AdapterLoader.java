package com.solvivan.rocketclean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the network adapter class for a vendor name such as "FACEBOOKNATIVE" or
 * "ADMOBREWARDEDVIDEO": the name is split into its known words and camel-cased, giving
 * net.vallara.ads.adadapter.FacebookNativeAdapter.FacebookNativeAdapter.
 */
public final class AdapterLoader {
    static final String PACKAGE = "net.vallara.ads.adadapter.";

    /**
     * Network and format words of vendor names, longest first so "admobpanda" wins over "admob".
     */
    private static final String[] WORDS = {
            "admobpanda", "inmobicn", "rewarded", "interstitial", "facebook", "applovin", "yeahmobi",
            "express", "native", "banner", "criteo", "inmobi", "mopub", "admob", "video", "dfp", "adx",
            "bid"
    };

    private static final Map<String, Class<?>> cache = new HashMap<>();

    private AdapterLoader() {
    }

    /**
     * The adapter class name for the vendor, or null when the name has a part that is no known
     * word.
     */
    static String getClassName(String vendorName) {
        if (vendorName == null || vendorName.isEmpty()) {
            return null;
        }
        String rest = vendorName.toLowerCase(Locale.ENGLISH);
        StringBuilder camel = new StringBuilder();
        while (!rest.isEmpty()) {
            String word = null;
            for (String candidate : WORDS) {
                if (rest.startsWith(candidate)) {
                    word = candidate;
                    break;
                }
            }
            if (word == null) {
                return null;
            }
            camel.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            rest = rest.substring(word.length());
        }
        String simpleName = camel.append("Adapter").toString();
        return PACKAGE + simpleName + "." + simpleName;
    }

    /**
     * Null when no adapter for the vendor is built into the app.
     */
    public static synchronized Class<?> loadClass(String vendorName) {
        if (cache.containsKey(vendorName)) {
            return cache.get(vendorName);
        }
        Class<?> adapterClass = null;
        String className = getClassName(vendorName);
        if (className != null) {
            try {
                adapterClass = Class.forName(className);
            } catch (ClassNotFoundException | LinkageError e) {
                AdLog.w("AdapterLoader", "no adapter for " + vendorName);
            }
        }
        cache.put(vendorName, adapterClass);
        return adapterClass;
    }
}
