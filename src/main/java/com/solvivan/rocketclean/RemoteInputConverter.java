/*
 * Copies the key, label, choices, free-form flag and extras of each
 * NotificationHelper.NotificationBase into a RemoteInput.Builder and builds it.
 */
package com.solvivan.rocketclean;

import android.app.RemoteInput;
import android.os.Build;

import java.util.Set;

/**
 * Turns the app's remote-input descriptions into platform RemoteInput objects.
 */
final class RemoteInputConverter {

    private RemoteInputConverter() {
    }

    /**
     * One platform input per entry, in the same order; a null array gives null.
     */
    static RemoteInput[] toPlatformInputs(NotificationHelper.NotificationBase[] inputs) {
        if (inputs == null) {
            return null;
        }
        RemoteInput[] result = new RemoteInput[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            NotificationHelper.NotificationBase input = inputs[i];
            // isEnabled decides whether free-form text is allowed in addition to the choices.
            RemoteInput.Builder builder = new RemoteInput.Builder(input.getKey())
                    .setLabel(input.getTitle())
                    .setChoices(input.getChoices())
                    .setAllowFreeFormInput(input.isEnabled())
                    .addExtras(input.getExtras());
            Set<String> dataTypes = input.getKeys();
            // setAllowDataType exists only from API 26, so on older versions the data types are
            // dropped and only the other fields are kept.
            if (dataTypes != null && Build.VERSION.SDK_INT >= 26) {
                for (String type : dataTypes) {
                    builder.setAllowDataType(type, true);
                }
            }
            result[i] = builder.build();
        }
        return result;
    }
}
