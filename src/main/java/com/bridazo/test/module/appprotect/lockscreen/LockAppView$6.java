package com.bridazo.test.module.appprotect.lockscreen;

import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public final class LockAppView$6 implements PINKeyboardView.OnKeyboardClickListener {
    final LockAppView lockView;

    public LockAppView$6(LockAppView view) {
        this.lockView = view;
    }

    @Override
    public final void onKeyClick(int key) {
        // Negative keys delete the last digit
        if (key >= 0) {
            this.lockView.pinIndicator.addDigit(key);
        } else {
            this.lockView.pinIndicator.deleteDigit();
        }
    }
}
