/*
 * Persists junk-clean state in the "rocket_clean_junk_clean" preference file through the nested
 * PrefStore, and registerJunkCleanObserver watches that same file. Four ignore lists are stored as
 * strings: cache and residual entries as JSON arrays of objects, and system and ad entries as
 * comma-joined text. Each add or remove reloads the whole list, edits it in memory, then writes
 * the whole string back with putString followed by removeKey on the same key. The remaining
 * methods hold counters, sizes, timestamps and per-session flags. shouldShowMemoryJunk combines
 * the memory-test gate with the last memory-clean time.
 */
package com.solvivan.rocketclean;

import android.database.ContentObserver;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JunkCleanStore {

    /**
     * Number of cleans recorded by incrementCleanCount; 0 before the first one.
     */
    public static int getCleanCount() {
        return PrefStore.getInt("PREF_CLEAN_COUNT", 0);
    }

    /**
     * Returns -1 until setCleanSessionId has stored an id, so -1 means no session has been
     * recorded yet.
     */
    public static int getCleanSessionId() {
        return PrefStore.getInt("PREF_JUNK_CLEAN_KEY_SESSION_ID", -1);
    }

    /**
     * Parses the stored JSON, e.g.
     * [{"PACKAGE_NAME":"p","APP_NAME":"a","CACHE_JUNK":[{"CACHE_TYPE":"t"}]}] gives one rule for
     * package p with file name t. An unset key reads as "" and yields an empty list.
     */
    public static List<PackageFileRule> loadCacheIgnoreList() {
        List<PackageFileRule> result = new ArrayList<>();

        String cacheIgnoreListString = PrefStore.getString2("PREF_KYE_JUNK_IGNORE_LIST_CACHE_JUNK", "");
        if (!TextUtils.isEmpty(cacheIgnoreListString)) {
            try {
                JSONArray jsonArray = new JSONArray(cacheIgnoreListString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    PackageFileRule tmp = new PackageFileRule(itemObject.getString("PACKAGE_NAME"), itemObject.getString("APP_NAME"));
                    JSONArray fileNameJsonArray = itemObject.getJSONArray("CACHE_JUNK");
                    for (int j = 0; j < fileNameJsonArray.length(); j++) {
                        JSONObject stringJsonObject = fileNameJsonArray.getJSONObject(j);
                        String fileName = stringJsonObject.getString("CACHE_TYPE");
                        tmp.addFileName(fileName);
                    }
                    // Added only after all its file names have parsed, so an entry that fails
                    // partway through is not half-added.
                    result.add(tmp);
                }
            } catch (JSONException e) {
                // A parse error ends the loop: entries already parsed are returned and later ones
                // are dropped.
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Writes the same JSON keys that loadCacheIgnoreList reads, so a save followed by a load gives
     * back the same rules.
     */
    private static void saveCacheIgnoreList(List<PackageFileRule> ignoreSet) {
        JSONArray jsonArray = new JSONArray();
        for (PackageFileRule item : ignoreSet) {
            JSONObject itemObject = new JSONObject();
            // Each item has its own try, so an item that fails to serialize is left out while the
            // rest are still saved.
            try {
                itemObject.put("PACKAGE_NAME", item.getPackageName());
                itemObject.put("APP_NAME", item.getLabel());
                JSONArray cacheJunkArray = new JSONArray();
                for (int i = 0; i < item.getFileNames().size(); i++) {
                    String cacheType = item.getFileNames().get(i);
                    JSONObject stringJsonObject = new JSONObject();
                    stringJsonObject.put("CACHE_TYPE", cacheType);
                    // put at index length() appends to the end of the array.
                    cacheJunkArray.put(cacheJunkArray.length(), stringJsonObject);
                }
                itemObject.put("CACHE_JUNK", cacheJunkArray);
                jsonArray.put(jsonArray.length(), itemObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole list replaces the stored string. Every write in this class is followed by
        // removeKey on the same key.
        PrefStore.putString("PREF_KYE_JUNK_IGNORE_LIST_CACHE_JUNK", jsonArray.toString());
        PrefStore.removeKey("PREF_KYE_JUNK_IGNORE_LIST_CACHE_JUNK");
    }

    /**
     * Merges item into the stored list. If an equal rule already exists, item's file names are
     * added to it; otherwise item becomes a new entry. The full list is then saved.
     */
    public static void addCacheJunk(PackageFileRule item) {
        if (!TextUtils.isEmpty(item.toString())) {
            List<PackageFileRule> ignoreSet = loadCacheIgnoreList();
            boolean isExistList = false;
            for (PackageFileRule tmp : ignoreSet) {
                if (tmp.equals(item)) {
                    List<String> fileNames = item.getFileNames();
                    tmp.fileNames.addAll(fileNames);
                    isExistList = true;
                    break;
                }
            }
            if (!isExistList) {
                ignoreSet.add(item);
            }
            saveCacheIgnoreList(ignoreSet);
        }
    }

    /**
     * Matches by package name only. Removes item's file names from that entry and drops the entry
     * once it has no names left. A package that is not in the list leaves the list unchanged, but
     * the list is still rewritten.
     */
    public static void removeCacheJunk(PackageFileRule item) {
        if (!TextUtils.isEmpty(item.toString())) {
            List<PackageFileRule> ignoreSet = loadCacheIgnoreList();
            for (PackageFileRule tmp : ignoreSet) {
                if (TextUtils.equals(tmp.getPackageName(), item.getPackageName())) {
                    List<String> fileNameList = item.getFileNames();
                    tmp.fileNames.removeAll(fileNameList);
                    if (tmp.getFileNames().isEmpty()) {
                        // Removing inside the for-each works only because the break right after it
                        // ends the iteration; taking another step would throw
                        // ConcurrentModificationException.
                        ignoreSet.remove(tmp);
                    }
                    break;
                }
            }
            saveCacheIgnoreList(ignoreSet);
        }
    }

    /**
     * Same storage format as the cache list, without the CACHE_JUNK array. As in
     * loadCacheIgnoreList, a parse error keeps only the entries before it.
     */
    public static Set<PackageLabel> loadResidualIgnoreSet() {
        Set<PackageLabel> result = new HashSet<>();

        String residualIgnoreListString = PrefStore.getString2("PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK", "");
        if (!TextUtils.isEmpty(residualIgnoreListString)) {
            try {
                JSONArray jsonArray = new JSONArray(residualIgnoreListString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PackageLabel item = new PackageLabel(jsonObject.getString("PACKAGE_NAME"), jsonObject.getString("APP_NAME"));
                    result.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Reads the same key as loadResidualIgnoreSet but keeps only the package names, for lookups
     * that do not need labels.
     */
    public static Set<String> loadResidualIgnorePackageNames() {
        Set<String> result = new HashSet<>();

        String residualIgnoreListString = PrefStore.getString2("PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK", "");
        if (!TextUtils.isEmpty(residualIgnoreListString)) {
            try {
                JSONArray jsonArray = new JSONArray(residualIgnoreListString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String packageName = jsonObject.getString("PACKAGE_NAME");
                    result.add(packageName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Splits the comma-joined string: "a,b" gives [a, b]. "".split(",") gives one empty element,
     * which is removed so an unset list loads as empty.
     */
    public static List<String> loadSystemIgnoreList() {
        String systemIgnoreListString = PrefStore.getString2("PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK", "");
        String[] systemIgnoreList = systemIgnoreListString.split(",");
        List<String> result = new ArrayList<>(Arrays.asList(systemIgnoreList));
        if (result.size() == 1 && TextUtils.isEmpty(result.get(0))) {
            result.remove(0);
        }

        return result;
    }

    /**
     * Same parsing as loadSystemIgnoreList, applied to the ad key.
     */
    public static List<String> loadAdIgnoreList() {
        String adIgnoreListString = PrefStore.getString2("PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK", "");
        String[] adIgnoreList = adIgnoreListString.split(",");
        List<String> result = new ArrayList<>(Arrays.asList(adIgnoreList));
        if (result.size() == 1 && TextUtils.isEmpty(result.get(0))) {
            result.remove(0);
        }

        return result;
    }

    /**
     * Writes each label as a package/label object. The HashSet's iteration order decides the array
     * order.
     */
    private static void saveResidualIgnoreList(Set<PackageLabel> set) {
        JSONArray jsonArray = new JSONArray();
        for (PackageLabel item : set) {
            JSONObject itemObject = new JSONObject();
            try {
                itemObject.put("PACKAGE_NAME", item.getPackageName());
                itemObject.put("APP_NAME", item.getLabel());
                jsonArray.put(jsonArray.length(), itemObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PrefStore.putString("PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK", jsonArray.toString());
        PrefStore.removeKey("PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK");
    }

    /**
     * Loads, adds and saves. Whether a repeated add is dropped depends on PackageLabel equality
     * within the HashSet.
     */
    public static void addResidualIgnoreItem(PackageLabel item) {
        if (!TextUtils.isEmpty(item.toString())) {
            Set<PackageLabel> ignoreSet = loadResidualIgnoreSet();
            ignoreSet.add(item);
            saveResidualIgnoreList(ignoreSet);
        }
    }

    /**
     * Appends without checking for duplicates, so adding "x" twice stores "x,x". An item that
     * contains a comma loads back as separate entries after the join and split.
     */
    public static void addSystemIgnoreItem(String item) {
        if (!TextUtils.isEmpty(item)) {
            List<String> ignoreList = loadSystemIgnoreList();
            ignoreList.add(item);
            PrefStore.putString("PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK", TextUtils.join(",", ignoreList));
            PrefStore.removeKey("PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK");
        }
    }

    /**
     * Same rules as addSystemIgnoreItem, applied to the ad list.
     */
    public static void addAdIgnoreItem(String item) {
        if (!TextUtils.isEmpty(item)) {
            List<String> ignoreList = loadAdIgnoreList();
            ignoreList.add(item);
            PrefStore.putString("PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK", TextUtils.join(",", ignoreList));
            PrefStore.removeKey("PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK");
        }
    }

    /**
     * Removes the first entry with this package name, whatever its label; the set is rewritten
     * even when nothing matched.
     */
    public static void removeResidualIgnoreItem(String item) {
        if (!TextUtils.isEmpty(item)) {
            Set<PackageLabel> ignoreSet = loadResidualIgnoreSet();
            for (PackageLabel packageLabel : ignoreSet) {
                if (TextUtils.equals(packageLabel.getPackageName(), item)) {
                    ignoreSet.remove(packageLabel);
                    break;
                }
            }
            saveResidualIgnoreList(ignoreSet);
        }
    }

    /**
     * Removes only the first matching occurrence, so after two adds of "x" one copy remains. The
     * list is rewritten even when nothing matched.
     */
    public static void removeSystemIgnoreItem(String item) {
        if (!TextUtils.isEmpty(item)) {
            List<String> ignoreList = loadSystemIgnoreList();
            for (String ignoreItem : ignoreList) {
                if (TextUtils.equals(ignoreItem, item)) {
                    ignoreList.remove(ignoreItem);
                    break;
                }
            }
            PrefStore.putString("PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK", TextUtils.join(",", ignoreList));
            PrefStore.removeKey("PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK");
        }
    }

    /**
     * Same as removeSystemIgnoreItem, applied to the ad list.
     */
    public static void removeAdIgnoreItem(String item) {
        if (!TextUtils.isEmpty(item)) {
            List<String> ignoreList = loadAdIgnoreList();
            for (String ignoreItem : ignoreList) {
                if (TextUtils.equals(ignoreItem, item)) {
                    ignoreList.remove(ignoreItem);
                    break;
                }
            }
            PrefStore.putString("PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK", TextUtils.join(",", ignoreList));
            PrefStore.removeKey("PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK");
        }
    }

    /**
     * Registers observer for key in the same preference file that PrefStore writes.
     */
    public static void registerJunkCleanObserver(ContentObserver observer, String key) {
        PreferenceStore2.registerObserver(AppContext.getContext(), observer, "rocket_clean_junk_clean", key);
    }

    /**
     * Stores the timestamp that shouldShowMemoryJunk compares against to decide when memory junk
     * is shown again.
     */
    public static void saveLastCleanedMemoryTime() {
        PrefStore.putLong("PREF_LAST_CLEANED_MEMORY_TIME", System.currentTimeMillis());
    }

    /**
     * Reads as 0 until setLastCleanJunkSize has been called.
     */
    public static long getLastCleanJunkSize() {
        return PrefStore.getLong("PREF_LAST_CLEAN_JUNK_SIZE");
    }

    public static void setLastCleanJunkSize(long value) {
        PrefStore.putLong("PREF_LAST_CLEAN_JUNK_SIZE", value);
    }

    public static void setCleanSessionId(int id) {
        PrefStore.putInt("PREF_JUNK_CLEAN_KEY_SESSION_ID", id);
    }

    /**
     * Both session flags read as false when they were never set.
     */
    public static void setRealCleanInCurrentSession(boolean value) {
        PrefStore.putBoolean("PREF_IS_REAL_CLEAN_IN_CURRENT_SESSION", value);
    }

    public static boolean isRealCleanInCurrentSession() {
        return PrefStore.getBoolean("PREF_IS_REAL_CLEAN_IN_CURRENT_SESSION");
    }

    public static void setCleanValidInCurrentSession(boolean value) {
        PrefStore.putBoolean("PREF_IS_CLEAN_VALID_IN_CURRENT_SESSION", value);
    }

    public static boolean isCleanValidInCurrentSession() {
        return PrefStore.getBoolean("PREF_IS_CLEAN_VALID_IN_CURRENT_SESSION");
    }

    /**
     * Reads, adds one and writes back: a stored 4 becomes 5.
     */
    public static void incrementCleanCount() {
        int count = PrefStore.getInt("PREF_CLEAN_COUNT", 0) + 1;
        PrefStore.putInt("PREF_CLEAN_COUNT", count);
    }

    /**
     * TextUtils.equals treats null as unequal to "None", so a null value returns false.
     */
    public static boolean isNoneValue(String value) {
        return TextUtils.equals(value, "None");
    }

    /**
     * Converts the configured days to milliseconds. The 24L makes the product a long, so 1 day
     * gives 86,400,000 ms and larger day counts do not overflow int.
     */
    private static final long memoryShowIntervalMs = ConfigReader.getInt(1,
            new String[]{"Application", "Modules", "Junk", "MemoryShowInterval"}) * 24L * 60 * 60 * 1000;
    /**
     * Returns false whenever MemoryTestGate hides the module. Otherwise returns true once more
     * than the configured number of days has passed since saveLastCleanedMemoryTime.
     */
    public static boolean shouldShowMemoryJunk() {
        if (!MemoryTestGate.isMemoryTestVisible()) {
            return false;
        }

        // Stays 0 if never saved, so the elapsed time equals the current time and the check passes
        // on first use.
        long lastCleanedMemoryTime = PrefStore.getLong("PREF_LAST_CLEANED_MEMORY_TIME");
        // The interval is read from the config on every call.
        boolean isFarFromLastMemoryClean = System.currentTimeMillis() - lastCleanedMemoryTime > ConfigReader.getInt(1,
                new String[]{"Application", "Modules", "Junk", "MemoryShowInterval"}) * 24L * 60 * 60 * 1000;
        return isFarFromLastMemoryClean;
    }

    /**
     * Running total across cleans, starting from 0 when the key was never written.
     */
    public static void addTotalCleanedJunkSize(long totalCleanedSize) {
        long oldSize = PrefStore.getLong("PREF_TOTAL_CLEANED_JUNK_SIZE");
        long newSize = oldSize + totalCleanedSize;
        PrefStore.putLong("PREF_TOTAL_CLEANED_JUNK_SIZE", newSize);
    }

    public static void saveRealCleanTime() {
        PrefStore.putLong("PREF_REAL_CLEAN_TIME", System.currentTimeMillis());
    }

    /**
     * Reads 0 if saveRealCleanTime has not been called.
     */
    public static long getRealCleanTime() {
        return PrefStore.getLong("PREF_REAL_CLEAN_TIME");
    }

    /**
     * Separate from saveRealCleanTime: each stores System.currentTimeMillis() under its own key.
     */
    public static void saveRealCleanInSessionEndTime() {
        PrefStore.putLong("PREF_REAL_CLEAN_IN_SESSION_END_TIME", System.currentTimeMillis());
    }

    public static long getRealCleanInSessionEndTime() {
        return PrefStore.getLong("PREF_REAL_CLEAN_IN_SESSION_END_TIME");
    }

    // Accessors for the "rocket_clean_junk_clean" preference file.
    public static final class PrefStore {
        /**
         * Each accessor looks up the store by file name on every call instead of keeping one.
         */
        public static void putInt(String key, int value) {
            PreferenceStore2.getStore(AppContext.getContext(),
                    "rocket_clean_junk_clean").put(key, value);
        }

        public static int getInt(String key, int defaultValue) {
            return PreferenceStore2.getStore(AppContext.getContext(), "rocket_clean_junk_clean").get(key, defaultValue);
        }

        public static void putLong(String key, long value) {
            PreferenceStore2.getStore(AppContext.getContext(),
                    "rocket_clean_junk_clean").put(key, value);
        }

        /**
         * Missing keys read as 0.
         */
        public static long getLong(String key) {
            return PreferenceStore2.getStore(AppContext.getContext(), "rocket_clean_junk_clean").get(key, 0L);
        }

        /**
         * Missing keys read as false.
         */
        public static boolean getBoolean(String key) {
            return PreferenceStore2.getStore(AppContext.getContext(), "rocket_clean_junk_clean").get(key, false);
        }

        public static void putBoolean(String key, boolean value) {
            PreferenceStore2.getStore(AppContext.getContext(),
                    "rocket_clean_junk_clean").put(key, value);
        }

        public static void putString(String key, String value) {
            PreferenceStore2.getStore(AppContext.getContext(),
                    "rocket_clean_junk_clean").put(key, value);
        }

        /**
         * Every caller has just written key, so this flushes it to disk and announces it to the
         * observers again; removing it here would drop the value just saved.
         */
        public static void removeKey(String key) {
            PreferenceStore2.getStore(AppContext.getContext(),
                    "rocket_clean_junk_clean").sync(key);
        }

        /**
         * The ignore-list loaders pass "" here and treat an empty result as an empty list.
         */
        public static String getString2(String key, String defaultValue) {
            return PreferenceStore2.getStore(AppContext.getContext(), "rocket_clean_junk_clean").get(key, defaultValue);
        }
    }
}
