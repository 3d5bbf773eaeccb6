/*
 * Server parameters for a custom event: class_name and label are required, and parameter is
 * optional and starts as null.
 */
package com.solvivan.rocketclean;

public final class CustomEventServerParameters extends AdapterExtras {
    @ExtraField(required = true, name = "class_name")
    public String className;
    @ExtraField(required = true, name = "label")
    public String label;
    @ExtraField(required = false, name = "parameter")
    public String parameter = null;

}
