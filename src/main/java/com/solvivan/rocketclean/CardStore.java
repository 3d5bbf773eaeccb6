package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data sources of the cards on the open done page. refresh reloads every registered source; the
 * page clears the list when it is destroyed.
 */
public final class CardStore {
    private static final CardStore INSTANCE = new CardStore();

    public final List<Refreshable> items = new ArrayList<>();

    private CardStore() {
    }

    public static CardStore getInstance() {
        return INSTANCE;
    }

    public interface Refreshable {
        void refresh();
    }

    public final void register(Refreshable item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public final void refresh() {
        for (Refreshable item : new ArrayList<>(items)) {
            item.refresh();
        }
    }
}
