/*
 * Compat text view whose text uses the sans-serif-medium family; the typeface is set after the
 * superclass has applied the XML attributes.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView in Roboto Medium (the system's sans-serif-medium family).
 */
public class RobotoMediumTextView extends AppCompatTextView {

    public RobotoMediumTextView(Context context) {
        // Delegates with null attrs, so both constructors set the typeface in one place.
        this(context, null);
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so it replaces any typeface or fontFamily given in XML.
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
