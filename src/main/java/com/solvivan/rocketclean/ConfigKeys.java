/*
 * Holds three mutable static path strings; nothing here assigns them.
 */
package com.solvivan.rocketclean;

final public class ConfigKeys {
    public static String pathGlobal;

    public static String pathPackage;

    public static String pathExpires;
}
