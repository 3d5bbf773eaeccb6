// Stand-in for the Google Mobile Ads SDK mediation API, under the name the app code uses: only the
// members the app code calls.
package com.solvivan.rocketclean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Google's annotation naming a server parameter field (old mediation API).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExtraField {
    String name();

    boolean required() default true;
}
