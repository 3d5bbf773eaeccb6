package com.solvivan.rocketclean;

/**
 * Constants shared by the HTTP request classes.
 */
public final class HttpConstants2 {

    public enum HttpMethod {
        GET,
        POST
    }
}
