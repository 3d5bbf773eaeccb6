package com.bridazo.test.module.promote.promotelist;

/**
 * One feature offered on the promote list: its source number (reported to the page on a tap),
 * icon, title and description.
 */
public final class PromoteItem {
    public static final int SOURCE_BOOST = 1;
    public static final int SOURCE_JUNK = 2;
    public static final int SOURCE_CPU = 3;
    public static final int SOURCE_BATTERY = 4;
    public static final int SOURCE_SECURITY = 5;
    public static final int SOURCE_AUTO_BOOST = 7;

    public final int source;
    public final int iconResId;
    public final int titleResId;
    public final int descriptionResId;

    public PromoteItem(int source, int iconResId, int titleResId, int descriptionResId) {
        this.source = source;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
    }
}
