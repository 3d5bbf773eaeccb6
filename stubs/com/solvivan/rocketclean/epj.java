/*
 * Stand-in for eu.davidea FlexibleAdapter under its obfuscated name epj (see the notes'
 * obfuscated-map §B): the ExpandableAdapter stand-in plus the members BlacklistFragment reaches,
 * the scrollable-header list i, the scroll-animate flag p and performInsert p(int, List, boolean).
 */
package com.solvivan.rocketclean;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class epj<T extends epr> extends ExpandableAdapter<T> {
    /** DEBUG */
    public static boolean cc;
    /** mScrollableHeaders */
    public final List<T> i = new ArrayList<>();
    /** scroll-animate flag */
    public boolean p;
    private final List<T> body = new ArrayList<>();

    public epj(List<T> items) {
        super(items);
        if (items != null) {
            body.addAll(items);
        }
    }

    /** updateDataSet: the scrollable headers stay first. */
    public void p(List<T> items) {
        body.clear();
        if (items != null) {
            body.addAll(items);
        }
        updateDataSet(all());
    }

    /** performInsert: the rows are already in the header list; the shown list is rebuilt. */
    public void p(int position, List<?> items, boolean notify) {
        updateDataSet(all());
    }

    private List<T> all() {
        List<T> all = new ArrayList<>(i);
        all.addAll(body);
        return all;
    }

    /** expandItemsAtStartUp */
    public epj<T> pl() {
        expandItemsAtStartUp();
        return this;
    }

    /** setAnimationOnScrolling */
    public epj<T> p(boolean enabled) {
        setAnimationOnScrolling(enabled);
        return this;
    }

    /** a no-argument setter with its constant folded (probably the animation duration) */
    public epj<T> p() {
        return this;
    }

    /** setAnimationInterpolator */
    public epj<T> p(Interpolator interpolator) {
        setAnimationInterpolator(interpolator);
        return this;
    }
}
