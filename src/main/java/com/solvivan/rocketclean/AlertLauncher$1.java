package com.solvivan.rocketclean;

public final class AlertLauncher$1 implements SessionManager.SessionStartListener {
    final AlertLauncher this$0;

    public AlertLauncher$1(AlertLauncher paramAlertLauncher) {
        this$0 = paramAlertLauncher;
    }

    /**
     * sEnabled is read on every session start, so setEnabled(false) suppresses later alerts. A
     * null sAppContext makes showTestAlert return early.
     */
    @Override
    public final void onSessionStart() {
        if (AlertLauncher.sEnabled) {
            AlertLauncher.showTestAlert(AlertLauncher.sAppContext);
        }
    }
}
