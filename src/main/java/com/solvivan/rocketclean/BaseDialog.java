/*
 * Gives screens one dialog type and a builder that only records each part, then puts those parts
 * on a new dialog in create. The setters store values and return the builder for chaining. The int
 * overloads look up their text through the builder's context. create reads the stored values at
 * the moment it is called, so the order of setter calls does not matter and a later call for the
 * same part replaces an earlier one.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * AppCompat alert dialog that screens show through showDialog. Subclasses may replace the content
 * with setContentView in onCreate; AlertDialogBuilder builds plain alerts of this type.
 */
public class BaseDialog extends AlertDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Collects the parts of an alert and puts them on a new BaseDialog in create().
     */
    public static class AlertDialogBuilder {
        /**
         * Serves both for resource text lookups in the int overloads and as the context of every
         * dialog create builds.
         */
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnKeyListener keyListener;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The text is looked up now and stored as a CharSequence, so create never touches
         * resources for it.
         */
        public AlertDialogBuilder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public AlertDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * A null or empty text leaves the button out.
         */
        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current values and resets nothing. One builder
         * can therefore make several dialogs with the same texts and listeners.
         */
        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(context);
            // Parts left null are skipped, so the dialog keeps AlertDialog's defaults for them.
            // Passing null to a setter clears a value set earlier.
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null && positiveText.length() > 0) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            // The negative button follows the same rule as the positive one: setNegativeButton("",
            // listener) leaves the button out and its listener is never attached.
            if (negativeText != null && negativeText.length() > 0) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            return dialog;
        }
    }
}
