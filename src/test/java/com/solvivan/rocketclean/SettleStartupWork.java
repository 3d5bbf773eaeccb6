package com.solvivan.rocketclean;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test-only: RocketCleanApplication.onCreate starts the "startup-task" thread, which posts its
 * result to the main looper. Robolectric keeps that looper from test to test, so a short test lets
 * the post land in the next test's set-up, with this test's context. This rule waits for the thread
 * and runs the post while the test that started it is still alive.
 */
final class SettleStartupWork extends ExternalResource {
    @Override
    protected void after() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("startup-task".equals(thread.getName())) {
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
