/*
 * Sends PIN keyboard presses to the lock view's PIN indicator: a non-negative number adds that
 * digit, and a negative number deletes one.
 */
package com.bridazo.test.module.appprotect.settings;

import com.bridazo.test.module.appprotect.view.PINKeyboardView;

final class KeyboardClickListener implements PINKeyboardView.OnKeyboardClickListener {

    final IdentifyWhiteView identifyWhiteView;

    KeyboardClickListener(IdentifyWhiteView identifyWhiteView) {
        this.identifyWhiteView = identifyWhiteView;
    }

    @Override
    public void onKeyClick(int number) {
        // 0 counts as a digit; only negative values mean delete.
        if (number >= 0) {
            identifyWhiteView.pinIndicator.addDigit(number);
        } else {
            identifyWhiteView.pinIndicator.deleteDigit();
        }
    }
}
