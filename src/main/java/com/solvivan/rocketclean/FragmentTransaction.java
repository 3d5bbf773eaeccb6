/*
 * Abstract contract for a fragment transaction. The add, remove, replace, hide and show methods
 * return the transaction so calls can be chained, and commit or commitAllowingStateLoss end it
 * with an int result.
 */
package com.solvivan.rocketclean;

import android.support.v4.app.Fragment;

public abstract class FragmentTransaction {
    public abstract FragmentTransaction remove(Fragment fragment);

    public abstract int commitAllowingStateLoss();

    public abstract FragmentTransaction add(Fragment fragment, String tag);

    public abstract void disallowAddToBackStack();

    public abstract FragmentTransaction hide(Fragment fragment);

    public abstract int commit();

    public abstract FragmentTransaction show(Fragment fragment);

    public abstract FragmentTransaction replace(int containerViewId, Fragment fragment, String tag);
}
