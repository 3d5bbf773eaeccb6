/*
 * Shows the stored ignore lists as a three-level expandable list of categories, groups and child
 * items. onCreate builds the tree once through buildCategories and hands it to an
 * ExpandableAdapter with start-up expansion and animations. That adapter is then attached to a
 * RecyclerView with a smooth-scroll layout manager. Later edits happen in the item classes' remove
 * handlers, not here.
 */
package com.solvivan.rocketclean;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JunkCleanActivity extends ToolbarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.f_));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only the four top-level categories are passed in. Groups and children are reached
        // through getChildren.
        ExpandableAdapter adapter = new ExpandableAdapter<>(buildCategories());
        // Initial state comes from each item's isExpanded: categories report true and groups
        // report false.
        adapter.expandItemsAtStartUp().setAnimationOnScrolling(true).enableAnimations().setAnimationInterpolator(new FastOutSlowInInterpolator());
        SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.a0n);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static List<ExpandableItemBase> buildCategories() {
        List<ExpandableItemBase> list = new ArrayList<>();

        JunkCategory systemJunkCategory = new JunkCategory("CATEGORY_SYSTEM_JUNK"); // System Junk
        // System junk uses one fixed group holding every ignored path as a child. The other
        // categories get one group for each stored entry.
        JunkGroup systemJunkGroup = new JunkGroup("CATEGORY_SYSTEM_JUNK"); // System Junk
        JunkCategory appJunkCategory = new JunkCategory("CATEGORY_APP_JUNK"); // App Junk
        JunkCategory adJunkCategory = new JunkCategory("CATEGORY_AD_JUNK"); // Ad Junk
        JunkCategory residualJunkCategory = new JunkCategory("CATEGORY_RESIDUAL_JUNK"); // Uninstalled App

        // System Junk
        List<String> systemJunkPackages = JunkCleanStore.loadSystemIgnoreList();
        // Each child is linked both ways, added to the group and given the group as
        // back-reference, which the remove handler needs.
        for (String item : systemJunkPackages) {
            JunkChildItem childItem = new JunkChildItem("SYSTEM_JUNK");
            childItem.path = item;
            systemJunkGroup.addChild(childItem);
            childItem.group = systemJunkGroup;
        }

        // Uninstalled apps
        Set<PackageLabel> residualItems = JunkCleanStore.loadResidualIgnoreSet();
        // Residual entries become groups with no children. label holds the app label, and path
        // holds the package name that removal uses as the store key.
        for (PackageLabel packageLabel : residualItems) {
            JunkGroup junkGroup = new JunkGroup("CATEGORY_RESIDUAL_JUNK");
            junkGroup.label = packageLabel.getLabel();
            junkGroup.path = packageLabel.getPackageName();
            residualJunkCategory.addChild(junkGroup);
            junkGroup.parent = residualJunkCategory;
        }

        // App Junk
        List<PackageFileRule> appItems = JunkCleanStore.loadCacheIgnoreList();
        for (PackageFileRule cacheJunkInfo : appItems) {
            // The group category is CATEGORY_CACHE_JUNK rather than its parent's string. That
            // selects the cache branch in JunkGroup.bindViewHolder, which hides the remove button,
            // so removal goes through the children.
            JunkGroup cacheJunkGroup = new JunkGroup("CATEGORY_CACHE_JUNK");
            cacheJunkGroup.label = cacheJunkInfo.getLabel();
            cacheJunkGroup.path = cacheJunkInfo.getPackageName();
            appJunkCategory.addChild(cacheJunkGroup);
            cacheJunkGroup.parent = appJunkCategory;
            for (String fileName : cacheJunkInfo.getFileNames()) {
                JunkChildItem childItem = new JunkChildItem("APP_JUNK");
                // For each ignored file name, a child gets path set to the package and packageName
                // set to the file name; for example, a rule for package P with files a and b
                // yields two children under one group.
                childItem.path = cacheJunkInfo.getPackageName();
                childItem.packageName = fileName;
                cacheJunkGroup.addChild(childItem);
                childItem.group = cacheJunkGroup;
            }
        }

        // Ad Junk
        List<String> ads = JunkCleanStore.loadAdIgnoreList();
        for (String ad : ads) {
            // Ad entries become childless groups whose label is the ad string, which removal also
            // uses as the store key.
            JunkGroup junkGroup = new JunkGroup("CATEGORY_AD_JUNK");
            junkGroup.label = ad;
            adJunkCategory.addChild(junkGroup);
            junkGroup.parent = adJunkCategory;
        }

        // The system group is attached after its children are filled. The order of the list.add
        // calls fixes the on-screen order: system, residual, app, then ad.
        systemJunkCategory.addChild(systemJunkGroup);
        int sdkVersion = Build.VERSION.SDK_INT;
        list.add(systemJunkCategory);
        list.add(residualJunkCategory);
        list.add(appJunkCategory);
        list.add(adJunkCategory);

        return list;
    }
}
