package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotion checkers of the ":work" process. Registering the same checker again has no
 * effect.
 */
public final class PromoteRegistry {

    public interface Promoter {
        String getName();

        boolean shouldPromote();
    }

    private static final PromoteRegistry INSTANCE = new PromoteRegistry();

    private final List<Promoter> promoters = new ArrayList<>();

    private PromoteRegistry() {
    }

    public static PromoteRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Promoter promoter) {
        if (!promoters.contains(promoter)) {
            promoters.add(promoter);
        }
    }
}
