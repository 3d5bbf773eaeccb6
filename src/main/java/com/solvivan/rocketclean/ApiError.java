/*
 * Immutable pair of a numeric code and a message for a failed exchange, shown as e.g.
 * "ApiError(404,Not Found)".
 */
package com.solvivan.rocketclean;

/**
 * Why an ServerApiRequest got no usable answer.
 */
public final class ApiError {
    public final int code;
    public final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ApiError(" + code + "," + message + ")";
    }
}
