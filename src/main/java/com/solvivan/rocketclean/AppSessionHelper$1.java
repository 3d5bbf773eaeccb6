package com.solvivan.rocketclean;

/**
 * Refreshes the cached memory and junk clean flags whenever the observed id differs from the one
 * last stored.
 */
final class AppSessionHelper$1 implements ObserverManager.ObserverCallback {

    @Override
    public final void onIdChanged(int id) {
        boolean expired;
        // Runs only once per new id; a repeated id leaves the flags untouched.
        if (RocketCleanPrefs.getMemoryStateId() != id) {
            RocketCleanPrefs.setMemoryStateId(id);
            RocketCleanPrefs.setMemoryChecked(false);

// Counts as recently cleaned when the last clean was less than two minutes ago
            if (System.currentTimeMillis() - RocketCleanPrefs.getLastMemoryCleanTime()
                    < 2 * 60 * 1000) {
                RocketCleanPrefs.setMemoryRecentlyCleaned(true);
            } else {
                RocketCleanPrefs.setMemoryRecentlyCleaned(false);
            }
        }

// Junk state
        if (JunkCleanStore.getJunkStateId() != id) {
            JunkCleanStore.setJunkStateId(id);

            // A result still pending from the earlier id is dropped, not carried into the new one.
            if (JunkCleanStore.isResultPending()) {
                JunkCleanStore.setResultPending(false);
                JunkCleanStore.clearResult();
            }

// Still counts as cleaned while within the configured junk expire time (minutes)
            expired = (System.currentTimeMillis() - JunkCleanStore.getLastJunkCleanTime())
                    >= ConfigReader.getInt(new String[]{"Application", "Modules",
                    "Junk", "ExpireTime"}) * 60 * 1000;
            // Example: with ExpireTime 5, a clean 4 minutes ago still counts as recently cleaned.
            JunkCleanStore.setJunkRecentlyCleaned(!expired);
        }
    }

    @Override
    public final void onReset() {

    }
}
