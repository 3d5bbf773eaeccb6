/*
 * Stand-in for eu.davidea FlexibleAdapter's IExpandable (the code calls it ExpandableGroup), part
 * of the ExpandableAdapter replacement.
 */
package com.solvivan.rocketclean;

import java.util.List;

/**
 * A row with child rows that ExpandableAdapter shows below it while it is expanded.
 */
public interface ExpandableGroup {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<? extends ExpandableItemBase> getChildren();
}
