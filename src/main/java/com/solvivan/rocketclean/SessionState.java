/*
 * Lazily created process-wide session holder with four timestamps starting at -1L, a source string
 * starting empty and an enabled flag.
 */
package com.solvivan.rocketclean;

public class SessionState {
    private long lastCpuCheck = -1L;
    private long lastMemCheck = -1L;
    private long lastBatteryCheck = -1L;
    private long lastNotifyTime = -1L;
    public String source = "";
    public boolean enabled;
    private volatile static SessionState instance;

    private SessionState() {}
    /**
     * Double-checked locking on the volatile field creates at most one instance.
     */
    public static SessionState getInstance() {
        SessionState inst = instance;
        if (inst == null) {
            synchronized (SessionState.class) {
                inst = instance;
                if (inst == null) {
                    instance = inst = new SessionState();
                }
            }
        }
        return inst;
    }
}
