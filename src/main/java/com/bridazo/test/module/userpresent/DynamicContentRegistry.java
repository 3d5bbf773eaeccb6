package com.bridazo.test.module.userpresent;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents to run when the user next unlocks the device, e.g. a feature picked on the lock
 * screen. A content registered while the user is already present runs at once. Everlasting
 * contents stay registered and run on every unlock; the others run once.
 */
final class DynamicContentRegistry {
    private static final DynamicContentRegistry INSTANCE = new DynamicContentRegistry();

    private final List<IUserPresentDynamicContent> contents = new ArrayList<>();
    private final List<IUserPresentDynamicContent> everlastingContents = new ArrayList<>();

    private DynamicContentRegistry() {
    }

    static DynamicContentRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false for a null content.
     */
    boolean register(IUserPresentDynamicContent content, boolean everlasting) {
        if (content == null) {
            return false;
        }
        synchronized (this) {
            if (everlasting) {
                everlastingContents.add(content);
            } else {
                contents.add(content);
            }
        }
        if (UserPresentDetector.getInstance().isPresented()) {
            dispatchUserPresent();
        }
        return true;
    }

    void dispatchUserPresent() {
        List<IUserPresentDynamicContent> toRun;
        synchronized (this) {
            toRun = new ArrayList<>(contents);
            contents.clear();
            toRun.addAll(everlastingContents);
        }
        for (IUserPresentDynamicContent content : toRun) {
            content.onUserPresent();
        }
    }
}
