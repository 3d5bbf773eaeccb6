/*
 * Pairs a placement error code with its message; codes 1 to 3 have fixed messages and any other
 * code gets an empty one.
 */
package com.solvivan.rocketclean;

public final class PlacementError 
{
    private int code;
    private String message;
    
    public PlacementError(int placementError) { 
        code = placementError;
        switch (code) {
            case 1: message = "appPlacement is deactive"; break;
            case 2: message = "cannot find adPlacement"; break;
            case 3: message = "adPlacement return null"; break;
            default: message = "";
        }
    }
}
