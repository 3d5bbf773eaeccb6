package com.solvivan.rocketclean;

import android.app.KeyguardManager;
import android.content.Context;

import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

/**
 * Opens a feature chosen on the lock screen. While the keyguard is locked the content is handed
 * to UserPresentPlacementProvider, which runs it once the user unlocks; otherwise it runs at once.
 */
public final class DynamicContentLauncher {

    private DynamicContentLauncher() {
    }

    public static void launch(IUserPresentDynamicContent content) {
        KeyguardManager keyguardManager = (KeyguardManager) AppContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = keyguardManager != null && keyguardManager.isKeyguardLocked();
        // A failed registration opens the feature at once rather than dropping it.
        if (!locked || !UserPresentPlacementProvider.registerDynamicContent(content)) {
            content.onUserPresent();
        }
    }
}
