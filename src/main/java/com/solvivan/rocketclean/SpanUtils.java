package com.solvivan.rocketclean;

import android.text.SpannableString;
import android.text.Spanned;

/**
 * Builds a text from a template with one %s (or %1$s) argument and styles the argument.
 */
public final class SpanUtils {

    private SpanUtils() {
    }

    /**
     * Formats template with highlight and applies span to the highlight's first occurrence. When
     * the template has no such argument, the highlight is appended after a space.
     */
    public static SpannableString buildStyledText(String template, String highlight, Object span) {
        String text = template.contains("%s") || template.contains("%1$s") ? String.format(template, highlight) : template + " " + highlight;
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(highlight);
        if (start >= 0 && !highlight.isEmpty()) {
            spannable.setSpan(span, start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
