package com.solvivan.rocketclean;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders keys by descending weight; weights 70 and 30 put the 70 key first. Both keys must be in
 * the map.
 */
public final class ItemLoader$1 implements Comparator<String> {
    final ItemLoader loader;
    final Map weights;

    public ItemLoader$1(ItemLoader itemLoader, Map map) {
        this.loader = itemLoader;
        this.weights = map;
    }

    public int compare(String o1, String o2) {
        return ((Integer) this.weights.get(o2)).intValue() - ((Integer) this.weights.get(o1)).intValue();
    }
}
