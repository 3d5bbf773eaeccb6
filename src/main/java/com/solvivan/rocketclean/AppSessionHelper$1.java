package com.solvivan.rocketclean;

/**
 * Refreshes the cached memory and junk clean flags whenever the observed id differs from the one
 * last stored.
 */
final class AppSessionHelper$1 implements ObserverManager.Callback {

    @Override
    public final void onObserverReset(int id) {
        boolean expired;
        // Runs only once per new id; a repeated id leaves the flags untouched.
        if (RocketCleanPrefs.getSessionId() != id) {
            RocketCleanPrefs.setSessionId(id);
            RocketCleanPrefs.setRealCleanInCurrentSession(false);

// Counts as recently cleaned when the last clean was less than two minutes ago
            if (System.currentTimeMillis() - RocketCleanPrefs.getLastCleanSessionEndTime()
                    < 2 * 60 * 1000) {
                RocketCleanPrefs.setCleanValidInCurrentSession(true);
            } else {
                RocketCleanPrefs.setCleanValidInCurrentSession(false);
            }
        }

// Junk state
        if (JunkCleanStore.getCleanSessionId() != id) {
            JunkCleanStore.setCleanSessionId(id);

            // A real clean still open from the earlier id is closed (end time stamped), not carried
            // into the new one.
            if (JunkCleanStore.isRealCleanInCurrentSession()) {
                JunkCleanStore.setRealCleanInCurrentSession(false);
                JunkCleanStore.saveRealCleanInSessionEndTime();
            }

// Still counts as cleaned while within the configured junk expire time (minutes)
            expired = (System.currentTimeMillis() - JunkCleanStore.getRealCleanInSessionEndTime())
                    >= ConfigReader.getInt(5, new String[]{"Application", "Modules",
                    "Junk", "ExpireTime"}) * 60 * 1000;
            // Example: with ExpireTime 5, a clean 4 minutes ago still counts as recently cleaned.
            JunkCleanStore.setCleanValidInCurrentSession(!expired);
        }
    }

    @Override
    public final void onObserverNotified() {

    }
}
