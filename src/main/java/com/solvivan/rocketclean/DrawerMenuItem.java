package com.solvivan.rocketclean;

/**
 * One row of the side drawer menu. The no-argument form is the blank spacer row at the top (id 0).
 */
public final class DrawerMenuItem {
    public final int iconResId;
    public final String label;
    public final int id;

    public DrawerMenuItem() {
        this(0, null, 0);
    }

    public DrawerMenuItem(int iconResId, String label, int id) {
        this.iconResId = iconResId;
        this.label = label;
        this.id = id;
    }

    public boolean isSpacer() {
        return id == 0;
    }
}
