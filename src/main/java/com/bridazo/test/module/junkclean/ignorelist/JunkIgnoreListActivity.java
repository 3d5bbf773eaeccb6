package com.bridazo.test.module.junkclean.ignorelist;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.af;
import android.view.MenuItem;

import com.solvivan.rocketclean.R;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.junkmanager.JunkManager;
import com.bridazo.test.junkmanager.model.CacheJunkInfo;
import com.bridazo.test.junkmanager.model.ResidualJunkInfo;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists everything the user has excluded from junk cleaning, grouped under four expandable
 * category headers.
 */
public class JunkIgnoreListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im);

        Toolbar toolbar = findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.f_));
        a(toolbar);
        c().a().a(true);


        // The list is built once when the screen is created and does not refresh while the screen
        // stays open.
        List<eu.davidea.flexibleadapter.b.a_2> categoryList = buildCategories();
        FlexibleAdapter categoryAdapter = new FlexibleAdapter<>(categoryList);
        eu.davidea.flexibleadapter.a_2 animatorAdapter = categoryAdapter.b().a(true);
        animatorAdapter.b = 375L;
        animatorAdapter.a(new android.support.v4.view.b.b_2());
        SmoothScrollLinearLayoutManager linearLayoutManager = new SmoothScrollLinearLayoutManager(this);
        RecyclerView ignoreListRecyclerView = (RecyclerView) findViewById(R.id.a0l);
        ignoreListRecyclerView.setLayoutManager(linearLayoutManager);
        ignoreListRecyclerView.setItemAnimator(new af());
        ignoreListRecyclerView.setAdapter(categoryAdapter);
    }

    /**
     * Builds the top-level list. Every child gets a back-reference to its parent right after it is
     * attached.
     */
    private static List<eu.davidea.flexibleadapter.b.a_2> buildCategories() {
        List<eu.davidea.flexibleadapter.b.a_2> categories = new ArrayList<>();

        JunkCategoryHeader systemCategoryHeader = new JunkCategoryHeader("CATEGORY_SYSTEM_JUNK");
        // All ignored system entries share this one item under the system header. The other
        // categories get one item per app.
        JunkCategoryItem systemCategoryItem = new JunkCategoryItem("CATEGORY_SYSTEM_JUNK");
        JunkCategoryHeader appJunkHeader = new JunkCategoryHeader("CATEGORY_APP_JUNK");
        JunkCategoryHeader adJunkHeader = new JunkCategoryHeader("CATEGORY_AD_JUNK");
        JunkCategoryHeader residualJunkHeader = new JunkCategoryHeader("CATEGORY_RESIDUAL_JUNK");

        // system
        for (String junk : JunkManager.getIgnoredSystemJunk()) {
            // key holds the ignored system entry itself. System children never get a path.
            JunkChildItem child = new JunkChildItem("SYSTEM_JUNK");
            child.key = junk;
            systemCategoryItem.addSubItem(child);
            child.parent = systemCategoryItem;
        }

        // residualJunk
        for (ResidualJunkInfo info : JunkManager.getIgnoredResidualJunk()) {
            JunkCategoryItem residualJunkItem = new JunkCategoryItem("CATEGORY_RESIDUAL_JUNK");
            residualJunkItem.title = info.getAppName();
            residualJunkItem.packageName = info.getPackageName();
            residualJunkHeader.addSubItem(residualJunkItem);
            residualJunkItem.parent = residualJunkHeader;
        }

        // appJunk
        for (CacheJunkInfo info : JunkManager.getIgnoredCacheJunk()) {
            // Cache entries are typed "CATEGORY_CACHE_JUNK" while their header is
            // "CATEGORY_APP_JUNK".
            JunkCategoryItem appJunkItem = new JunkCategoryItem("CATEGORY_CACHE_JUNK");
            appJunkItem.title = info.getAppName();
            appJunkItem.packageName = info.getPackageName();
            appJunkHeader.addSubItem(appJunkItem);
            appJunkItem.parent = appJunkHeader;
            for (String junk : info.getPaths()) {
                JunkChildItem child = new JunkChildItem("APP_JUNK");
                // The key is the package name and the path is stored separately, so one app adds
                // one child per ignored path.
                child.key = info.getPackageName();
                child.path = junk;
                appJunkItem.addSubItem(child);
                child.parent = appJunkItem;
            }
        }

        // adJunk
        for (String packageName : JunkManager.getIgnoredAdJunk()) {
            JunkCategoryItem adCategoryItem = new JunkCategoryItem("CATEGORY_AD_JUNK");
            // Ad entries only carry a package name, which is also used as the title.
            adCategoryItem.title = packageName;
            adJunkHeader.addSubItem(adCategoryItem);
            adCategoryItem.parent = adJunkHeader;
        }

        // The system item is always attached, even when it has no children, so the system header
        // is never empty.
        systemCategoryHeader.addSubItem(systemCategoryItem);
        int sdkInt = Build.VERSION.SDK_INT;
        // The order is fixed: system, residual, app cache, ad. Headers are added even when nothing
        // was ignored in them.
        categories.add(systemCategoryHeader);
        categories.add(residualJunkHeader);
        categories.add(appJunkHeader);
        categories.add(adJunkHeader);

        return categories;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
