/*
 * Base type for every junk item kind: subclasses supply size, details, type tag and names, while
 * selection state lives here and starts true.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcelable;

public abstract class JunkWrapper implements Parcelable {

    protected boolean selected = true;
    public abstract long getSize();

    public final boolean isSelected() {
        return selected;
    }

    public abstract String getDetails();

    public abstract String getType();

    public abstract String getPackageName();

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int hashCode() {
        return (getType() + getPackageName()).hashCode();
    }

    public abstract String getAppName();
}
