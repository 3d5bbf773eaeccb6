package com.solvivan.rocketclean;

/**
 * A config resource: where its file lives (path, filled in once resolved) and its type (1 remote
 * url, 2 bundled asset).
 */
public abstract class BaseResource {
    public String path;
    public final int type;

    protected BaseResource(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
