/*
 * Lists the entries held in four stored ignore collections as an expandable, animated list under a
 * toolbar with an up arrow. buildCategories reads those collections from JunkCleanStore and turns
 * them into header, group and child items, linking each child to its parent in both directions.
 * onCreate hands that tree to an ExpandableAdapter on a RecyclerView. The up arrow ends the screen
 * through onOptionsItemSelected.
 */
package com.bridazo.test.module.junkclean.ignorelist;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.MenuItem;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.ExpandableAdapter;
import com.solvivan.rocketclean.ExpandableItemBase;
import com.solvivan.rocketclean.JunkCategory;
import com.solvivan.rocketclean.JunkChildItem;
import com.solvivan.rocketclean.JunkCleanStore;
import com.solvivan.rocketclean.JunkGroup;
import com.solvivan.rocketclean.PackageFileRule;
import com.solvivan.rocketclean.PackageLabel;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class JunkIgnoreListActivity extends ToolbarBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The old name of this layout (im) now belongs to another screen.
        setContentView(R.layout.bza_junk_ignore_list);

        Toolbar toolbar = findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.f_));
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, because before it the delegate has no action bar to
        // turn the up arrow on for. Presses on the arrow arrive as android.R.id.home.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // All four store reads happen here on the calling thread, before any adapter exists, so
        // the tree is complete when the adapter first binds.
        List<ExpandableItemBase> categoryList = buildCategories();
        ExpandableAdapter categoryAdapter = new ExpandableAdapter<>(categoryList);
        ExpandableAdapter animatorAdapter = categoryAdapter.expandItemsAtStartUp().setAnimationOnScrolling(true);
        animatorAdapter.enableAnimations();
        animatorAdapter.setAnimationInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        SmoothScrollLinearLayoutManager linearLayoutManager = new SmoothScrollLinearLayoutManager(this);
        RecyclerView ignoreListRecyclerView = (RecyclerView) findViewById(R.id.a0l);
        ignoreListRecyclerView.setLayoutManager(linearLayoutManager);
        ignoreListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ignoreListRecyclerView.setAdapter(categoryAdapter);
    }

    /**
     * Always returns exactly four headers, even when a stored collection is empty. In that case
     * the system header still holds its one group, which then has no children. The type string
     * passed to each constructor tags what kind of row an item is.
     */
    private static List<ExpandableItemBase> buildCategories() {
        List<ExpandableItemBase> categories = new ArrayList<>();

        JunkCategory systemCategoryHeader = new JunkCategory("CATEGORY_SYSTEM_JUNK");
        // System entries sit one level deeper than the others: the header, then this single group,
        // then one child per stored entry.
        JunkGroup systemCategoryItem = new JunkGroup("CATEGORY_SYSTEM_JUNK");
        JunkCategory appJunkHeader = new JunkCategory("CATEGORY_APP_JUNK");
        JunkCategory adJunkHeader = new JunkCategory("CATEGORY_AD_JUNK");
        JunkCategory residualJunkHeader = new JunkCategory("CATEGORY_RESIDUAL_JUNK");

        // system
        for (String junk : JunkCleanStore.loadSystemIgnoreList()) {
            // path holds the ignored system entry itself.
            JunkChildItem child = new JunkChildItem("SYSTEM_JUNK");
            child.path = junk;
            systemCategoryItem.addChild(child);
            // addChild links the group to the child and the group field links back, and both are
            // set for every child so either side can reach the other.
            child.group = systemCategoryItem;
        }

        // residualJunk
        for (PackageLabel info : JunkCleanStore.loadResidualIgnoreSet()) {
            // path holds the package name, the key the remove button uses.
            JunkGroup residualJunkItem = new JunkGroup("CATEGORY_RESIDUAL_JUNK");
            residualJunkItem.label = info.getLabel();
            residualJunkItem.path = info.getPackageName();
            residualJunkHeader.addChild(residualJunkItem);
            // Each residual entry becomes a childless group, linked to the residual header both
            // ways.
            residualJunkItem.parent = residualJunkHeader;
        }

        // appJunk
        for (PackageFileRule info : JunkCleanStore.loadCacheIgnoreList()) {
            // App groups are tagged CATEGORY_CACHE_JUNK while their header is tagged
            // CATEGORY_APP_JUNK. The label and package name come from the rule.
            JunkGroup appJunkItem = new JunkGroup("CATEGORY_CACHE_JUNK");
            appJunkItem.label = info.getLabel();
            appJunkItem.path = info.getPackageName();
            appJunkHeader.addChild(appJunkItem);
            appJunkItem.parent = appJunkHeader;
            // For example, a rule for one package with two file names yields one group with two
            // children that share the package name and differ only in file name.
            for (String junk : info.getFileNames()) {
                JunkChildItem child = new JunkChildItem("APP_JUNK");
                // path is the package name and packageName the ignored file, so one app adds one
                // child per ignored path.
                child.path = info.getPackageName();
                child.packageName = junk;
                appJunkItem.addChild(child);
                child.group = appJunkItem;
            }
        }

        // adJunk
        for (String packageName : JunkCleanStore.loadAdIgnoreList()) {
            // Ad groups get no path and no children.
            JunkGroup adCategoryItem = new JunkGroup("CATEGORY_AD_JUNK");
            // Ad entries only carry a package name, which is also used as the label.
            adCategoryItem.label = packageName;
            adJunkHeader.addChild(adCategoryItem);
            adCategoryItem.parent = adJunkHeader;
        }

        // The system header receives its group only here, after the loop has filled it.
        systemCategoryHeader.addChild(systemCategoryItem);
        int sdkInt = Build.VERSION.SDK_INT;
        // This add order, not the build order above, sets the order in which the headers appear.
        categories.add(systemCategoryHeader);
        categories.add(residualJunkHeader);
        categories.add(appJunkHeader);
        categories.add(adJunkHeader);

        return categories;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow ends the screen with finish, and any other item goes to the base
        // class.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
