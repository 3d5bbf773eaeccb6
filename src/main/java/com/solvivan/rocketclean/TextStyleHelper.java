package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.Locale;

/**
 * Styles one part of an already formatted text, e.g. the number inside a plural string.
 */
public final class TextStyleHelper {

    private TextStyleHelper() {
    }

    /**
     * Applies every span to the first occurrence of part in text; text is returned unstyled when
     * it does not contain part.
     */
    public static SpannableString highlight(String text, String part, Object... spans) {
        SpannableString spannable = new SpannableString(text);
        int start = part == null || part.isEmpty() ? -1 : text.indexOf(part);
        if (start >= 0) {
            for (Object span : spans) {
                spannable.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Formats in the context's locale, as resource strings are, so the result can be found in a
     * text built with getString or getQuantityString.
     */
    public static String format(Context context, String format, Object... args) {
        Locale locale = Build.VERSION.SDK_INT >= 24
                ? context.getResources().getConfiguration().getLocales().get(0)
                : context.getResources().getConfiguration().locale;
        return String.format(locale, format, args);
    }
}
