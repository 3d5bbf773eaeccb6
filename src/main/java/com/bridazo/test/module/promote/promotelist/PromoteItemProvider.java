/*
 * Builds the promote items for a list type by adding each feature in a fixed order and skipping
 * the one that matches the type. getItems is static and returns a new list on every call, so a
 * caller may change its list without affecting later calls.
 */
package com.bridazo.test.module.promote.promotelist;

import com.solvivan.rocketclean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The features the promote list offers after a finished task. The list type is the entrance the
 * page was opened from (0 and 1 boost, 2 junk, 3 CPU, 4 battery, 5 auto boost); that feature is
 * left out.
 */
public final class PromoteItemProvider {
    private static final PromoteItemProvider INSTANCE = new PromoteItemProvider();

    private PromoteItemProvider() {
    }

    public static PromoteItemProvider getInstance() {
        return INSTANCE;
    }

    public static List<PromoteItem> getItems(int listType) {
        List<PromoteItem> items = new ArrayList<>();
        // Both boost types, 0 and 1, drop the boost row.
        if (listType != 0 && listType != 1) {
            items.add(new PromoteItem(PromoteItem.SOURCE_BOOST, R.drawable.bzb_feature_boost, R.string.promote_item_boost_title, R.string.promote_item_boost_desc));
        }
        if (listType != 2) {
            items.add(new PromoteItem(PromoteItem.SOURCE_JUNK, R.drawable.bzb_feature_junk, R.string.promote_item_junk_title, R.string.promote_item_junk_desc));
        }
        if (listType != 3) {
            items.add(new PromoteItem(PromoteItem.SOURCE_CPU, R.drawable.bzb_feature_cpu, R.string.promote_item_cpu_title, R.string.promote_item_cpu_desc));
        }
        if (listType != 4) {
            items.add(new PromoteItem(PromoteItem.SOURCE_BATTERY, R.drawable.bzb_feature_battery, R.string.promote_item_battery_title, R.string.promote_item_battery_desc));
        }
        // Security has no matching list type, so it is added unconditionally. For example,
        // listType 2 gives boost, CPU, battery, security and auto boost, and a type outside 0 to 5
        // keeps all six.
        items.add(new PromoteItem(PromoteItem.SOURCE_SECURITY, R.drawable.bzb_feature_security, R.string.promote_item_security_title, R.string.promote_item_security_desc));
        if (listType != 5) {
            items.add(new PromoteItem(PromoteItem.SOURCE_AUTO_BOOST, R.drawable.bzb_feature_auto_boost, R.string.promote_item_auto_boost_title, R.string.promote_item_auto_boost_desc));
        }
        return items;
    }
}
