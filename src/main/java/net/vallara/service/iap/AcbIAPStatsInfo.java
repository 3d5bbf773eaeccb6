package net.vallara.service.iap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Purchase statistics uploaded to the purchase backend.
 */
public final class AcbIAPStatsInfo {

    /**
     * Marks a String that names the kind of purchase event being reported.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
    }
}
