/*
 * Deprecated holder of targeting values, all set once in the constructor. The fields are final and
 * the class exposes no accessors. The keyword set, date and location are kept as the references
 * passed in.
 */
package com.solvivan.rocketclean;

import android.location.Location;

import java.util.Date;
import java.util.Set;

@Deprecated
public final class TargetingInfo {

    private final Date birthday;
    private final int gender;
    private final Set<String> keywords;
    private final boolean taggedForChildren;
    private final Location location;

    public TargetingInfo(Date birthday, int gender, Set<String> keywords, boolean taggedForChildren, Location location) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.taggedForChildren = taggedForChildren;
        this.location = location;
    }
}
