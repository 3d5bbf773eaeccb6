/*
 * Stand-in for the support library's DefaultItemAnimator under its obfuscated name mr.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.DefaultItemAnimator;

public class mr extends DefaultItemAnimator {
}
