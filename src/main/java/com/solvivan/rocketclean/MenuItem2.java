package com.solvivan.rocketclean;

/**
 * One row of the side drawer menu. The no-argument form is the blank spacer row at the top (id 0).
 */
public final class MenuItem2 {
    public final int iconResId;
    public final String label;
    public final int id;

    public MenuItem2() {
        this(0, null, 0);
    }

    public MenuItem2(int iconResId, String label, int id) {
        this.iconResId = iconResId;
        this.label = label;
        this.id = id;
    }

    public boolean isSpacer() {
        return id == 0;
    }
}
