// Stand-in for the Criteo Publisher SDK, under the name the app code uses (other parts of the SDK
// are in the app tree, e.g. ConfigLoader with its listener): only the members the app calls. A
// banner load answers on the main thread: fetched for a zone id above 0, failed otherwise. No
// network.
package com.solvivan.rocketclean;

/**
 * Criteo's banner config: whether a shown banner refreshes, and every how many seconds.
 */
public final class CriteoConfig {
    /**
     * The config in use, or null when none was fetched.
     */
    public static CriteoConfig current;

    public boolean refreshEnabled;
    public String refreshInterval;
}
