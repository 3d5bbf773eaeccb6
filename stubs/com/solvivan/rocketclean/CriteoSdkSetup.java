// Stand-in for the Criteo Publisher SDK, under the name the app code uses (other parts of the SDK
// are in the app tree, e.g. ConfigLoader with its listener): only the members the app calls. A
// banner load answers on the main thread: fetched for a zone id above 0, failed otherwise. No
// network.
package com.solvivan.rocketclean;

/**
 * Criteo's SDK setup as given at start: whether the app reports its own SDK name.
 */
public final class CriteoSdkSetup {
    /**
     * The setup in use, or null when none was given.
     */
    public static CriteoSdkSetup current;

    public boolean useSdkName;
    public String sdkName;
}
