/*
 * Detaches a dialog's show listener. It clears the payload of the dialog's private show message by
 * reflection, then unsets the listener; a null dialog is ignored.
 */
package com.solvivan.rocketclean;

import android.app.Dialog;
import android.os.Message;

import java.lang.reflect.Field;

public final class DialogHelper
{
    public static void releaseDialog(final Dialog dialog) {
        if (dialog != null) {
            try {
                // Drop the pending show message's payload so it no longer holds the listener
                final Field declaredField = Dialog.class.getDeclaredField("mShowMessage");
                declaredField.setAccessible(true);
                ((Message) declaredField.get(dialog)).obj = null;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs even when the reflection step fails, so the listener is cleared either way.
            dialog.setOnShowListener(null);
        }
    }
}
