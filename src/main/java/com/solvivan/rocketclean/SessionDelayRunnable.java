/*
 * Posted ten seconds after a session start, it starts DelayedSessionTask on a new thread at the
 * lowest Java thread priority.
 */
package com.solvivan.rocketclean;

final class SessionDelayRunnable implements Runnable {
    final SessionReceiver receiver;

    SessionDelayRunnable(SessionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        Thread thread = new Thread(new DelayedSessionTask());
        thread.setPriority(1);
        thread.start();
    }
}
