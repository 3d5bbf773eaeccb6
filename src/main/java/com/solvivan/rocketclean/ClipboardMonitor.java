package com.solvivan.rocketclean;

/**
 * Keeps the last clipboard change (see RecentEventListener); the clipboard privacy check can tell
 * from it whether the clipboard changed since its last look.
 */
public final class ClipboardMonitor extends RecentEventListener
        implements ClipboardRegistry.Listener {

    @Override
    public void onClipboardChanged() {
        record("ClipboardChanged");
    }
}
