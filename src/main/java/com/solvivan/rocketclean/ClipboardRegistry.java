package com.solvivan.rocketclean;

import android.content.ClipboardManager;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the primary clip changes. The clipboard listener is added with the
 * first registration, which must run on a thread with a looper (the calls come on it).
 */
public final class ClipboardRegistry {

    public interface Listener {
        void onClipboardChanged();
    }

    private static final ClipboardRegistry INSTANCE = new ClipboardRegistry();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean listening;

    private ClipboardRegistry() {
    }

    public static ClipboardRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A listener registered twice is told once.
     */
    public synchronized void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!listening && AppContext.getContext() != null) {
            ClipboardManager clipboard = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                listening = true;
                clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                    @Override
                    public void onPrimaryClipChanged() {
                        dispatch();
                    }
                });
            }
        }
    }

    public void dispatch() {
        for (Listener listener : listeners) {
            listener.onClipboardChanged();
        }
    }
}
