/*
 * Named content that reports whether it is usable through isValid3 and supplies a launcher to open
 * it.
 */
package com.solvivan.rocketclean;

public interface ContentCreator {
    boolean isValid3();

    ContentLauncher getLauncher();

    String getName();
}
