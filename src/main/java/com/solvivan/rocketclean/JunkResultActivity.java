/*
 * Shows the result of a junk scan and lets the user start cleaning. onCreate turns the shared
 * JunkScanManager result into one flat junkWrappers list in a fixed order: system caches, memory
 * apps, ad caches, residual apps, then app caches, each sorted largest first. buildCategories
 * turns that list into a tree of categories, groups and items for an ExpandableAdapter on a
 * RecyclerView. junkWrappers is shared state: items and groups get callbacks that remove a wrapper
 * from it, and an adapter observer sums the selected size on each full data change to relabel and
 * enable the clean button. Clicking clean fades the content, then starts
 * JunkCleanAnimationActivity with the whole list; onStart closes the screen if the scan result is
 * no longer valid.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.junkclean.model.AdJunkWrapper;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.module.junkclean.model.MemoryJunkWrapper;
import com.bridazo.test.module.junkclean.model.SystemJunkWrapper;
import com.bridazo.test.view.FlashButton;
import com.bridazo.test.view.TouchableRecycleView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JunkResultActivity extends ToolbarBaseActivity {

    /**
     * Static, so it lives as long as the process rather than one activity instance; it starts true
     * and only markFirstRunDone clears it.
     */
    private static boolean firstRun = true;
    private ExpandableAdapter<ExpandableItemBase> adapter;
    /**
     * Registered on the adapter in onCreate and unregistered in onDestroy; it keeps the clean
     * button label and clickability in step with the selection.
     */
    private RecyclerView.AdapterDataObserver adapterObserver;
    private Toolbar toolbar;
    TextView bigSizeText;
    TextView smallSizeText;
    private TextView bigUnitText;
    TextView smallUnitText;
    TextView titleText;

    View overlayView;
    public FlashButton cleanButton;
    AppBarLayout appBarLayout;
    public TouchableRecycleView recyclerView;
    /**
     * Set by the first touch on the list so scroll animations are switched off once, not on every
     * touch.
     */
    private boolean userScrolled;

    public static boolean isFirstRun() {
        return firstRun;
    }

    /**
     * Sum of every wrapper, selected or not, computed once in onCreate; selection changes never
     * update it.
     */
    public long totalJunkSize;
    /**
     * Display-ordered list built in onCreate, read by buildCategories and the button logic,
     * trimmed by item and group remove callbacks, and passed whole to the clean screen.
     */
    public ArrayList<JunkWrapper> junkWrappers = new ArrayList<>();

    /**
     * Builds the adapter tree from junkWrappers, which must already be filled. System and APK
     * entries become items under two groups of one system category; each ad, memory and residual
     * entry becomes its own group; selected app caches are merged into one group per package name.
     * Wrappers whose type matches no case are skipped. Empty groups and categories are dropped,
     * and categories come out in the fixed order system, residual, app cache, ad, memory, whatever
     * the order of junkWrappers.
     */
    private List<ExpandableItemBase> buildCategories() {
        List<ExpandableItemBase> category2List = new ArrayList<>();

        JunkResultCategory systemJunkCategory = new JunkResultCategory("CATEGORY_SYSTEM_JUNK");
        JunkResultGroup systemJunkGroup = new JunkResultGroup(this, "CATEGORY_SYSTEM_JUNK");
        JunkResultGroup systemApkJunkGroup = new JunkResultGroup(this, "CATEGORY_APK_JUNK");
        JunkCleanUtils.isNotSupported();

        JunkResultCategory appCacheCategory = new JunkResultCategory("CATEGORY_APP_JUNK");
        JunkResultCategory adCategory = new JunkResultCategory("CATEGORY_AD_JUNK");
        JunkResultCategory memoryCategory = new JunkResultCategory("CATEGORY_MEMORY_JUNK");
        JunkResultCategory appResidualCategory = new JunkResultCategory("CATEGORY_RESIDUAL_JUNK");

        for (JunkWrapper junkWrapper : junkWrappers) {
            switch (junkWrapper.getType()) {
                case "SYSTEM_JUNK": {
                    JunkCleanUtils.isNotSupported();
                    JunkItem junkItem = new JunkItem(this, junkWrapper);
                    // The callback only takes the wrapper out of junkWrappers, so totals summed
                    // from that list stop counting it.
                    junkItem.removeCallback = new JunkWrapperListener() {
                        @Override
                        public void accept(JunkWrapper wrapper) {
                            junkWrappers.remove(wrapper);
                        }
                    };

                    JunkCleanUtils.isNotSupported();
                    systemJunkGroup.addItem(junkItem);
                    junkItem.group = systemJunkGroup;
                    break;
                }

                case "APK_JUNK": {
                    // APK items get no remove callback here, unlike system items.
                    JunkItem junkItem = new JunkItem(this, junkWrapper);
                    systemApkJunkGroup.addItem(junkItem);
                    junkItem.group = systemApkJunkGroup;
                    break;
                }

                case "AD_JUNK": {

                    // Each ad wrapper is its own group carrying the wrapper; no child items are
                    // added here.
                    JunkResultGroup appJunkGroup = new JunkResultGroup(this, "CATEGORY_AD_JUNK");
                    appJunkGroup.setWrapper(junkWrapper);
                    adCategory.addGroup(appJunkGroup);
                    appJunkGroup.category = adCategory;
                    appJunkGroup.removeCallback = new JunkWrapperListener() {
                        @Override
                        public void accept(JunkWrapper wrapper) {
                            junkWrappers.remove(wrapper);
                        }
                    };
                    break;
                }
                case "MEMORY_JUNK": {
                    // One group per memory wrapper, with no remove callback set here.
                    JunkResultGroup appJunkGroup = new JunkResultGroup(this, "CATEGORY_MEMORY_JUNK");
                    appJunkGroup.setWrapper(junkWrapper);
                    memoryCategory.addGroup(appJunkGroup);
                    appJunkGroup.category = memoryCategory;
                    break;
                }
                case "APP_JUNK": {
                    // The cast relies on every APP_JUNK wrapper being an AppJunkWrapper;
                    // defaultSelected sends it to the cache category, otherwise to the residual
                    // category.
                    if (((AppJunkWrapper) junkWrapper).defaultSelected) {
                        boolean added = false;
                        // A cache group is only created when none matches, so at most one group
                        // per package name exists and at most one item is added by this loop.
                        for (JunkResultGroup appJunkGroup : appCacheCategory.groups) {
                            if (TextUtils.equals(appJunkGroup.wrapper.getPackageName(), junkWrapper.getPackageName())) {
                                added = true;
                                JunkItem junkItem = new JunkItem(this, junkWrapper);
                                appJunkGroup.addItem(junkItem);
                                junkItem.group = appJunkGroup;
                                junkItem.removeCallback = new JunkWrapperListener() {
                                    @Override
                                    public void accept(JunkWrapper wrapper) {
                                        junkWrappers.remove(wrapper);
                                    }
                                };
                            }
                        }
                        // First wrapper for a package: the new group uses it as its header and
                        // also lists it as its first item. Example: wrappers A and B of package p
                        // give one group headed by A with items A and B.
                        if (!added) {
                            JunkResultGroup appJunkGroup = new JunkResultGroup(this, "CATEGORY_CACHE_JUNK");
                            appJunkGroup.setWrapper(junkWrapper);
                            appCacheCategory.addGroup(appJunkGroup);
                            appJunkGroup.category = appCacheCategory;

                            JunkItem junkItem = new JunkItem(this, junkWrapper);
                            appJunkGroup.addItem(junkItem);
                            junkItem.group = appJunkGroup;
                            junkItem.removeCallback = new JunkWrapperListener() {
                                @Override
                                public void accept(JunkWrapper wrapper) {
                                    junkWrappers.remove(wrapper);
                                }
                            };
                        }
                    } else {
                        // Residual entries are never merged; each wrapper becomes its own group
                        // with a remove callback.
                        JunkResultGroup appJunkGroup = new JunkResultGroup(this, "CATEGORY_RESIDUAL_JUNK");
                        appJunkGroup.setWrapper(junkWrapper);
                        appResidualCategory.addGroup(appJunkGroup);
                        appJunkGroup.category = appResidualCategory;
                        appJunkGroup.removeCallback = new JunkWrapperListener() {
                            @Override
                            public void accept(JunkWrapper wrapper) {
                                junkWrappers.remove(wrapper);
                            }
                        };
                    }
                    break;
                }
            }
        }

        // Groups are attached only after the loop, once it is known whether they received items,
        // so an empty system or APK group never shows.
        if (systemJunkGroup.items.size() > 0) {
            systemJunkCategory.addGroup(systemJunkGroup);
            systemJunkGroup.category = systemJunkCategory;
        }

        if (systemApkJunkGroup.items.size() > 0) {
            systemJunkCategory.addGroup(systemApkJunkGroup);
            systemApkJunkGroup.category = systemJunkCategory;
        }

        // The order of these checks fixes the on-screen order of categories.
        if (systemJunkCategory.groups.size() > 0) {
            category2List.add(systemJunkCategory);
        }

        if (appResidualCategory.groups.size() > 0) {
            category2List.add(appResidualCategory);
        }
        if (appCacheCategory.groups.size() > 0) {
            category2List.add(appCacheCategory);
        }
        if (adCategory.groups.size() > 0) {
            category2List.add(adCategory);
        }
        if (memoryCategory.groups.size() > 0) {
            category2List.add(memoryCategory);
        }
        return category2List;
    }

    public static void markFirstRunDone() {
        firstRun = false;
    }

    @Override
    protected final void applyToolbarColor() {
        // On API 19 and above the status bar becomes translucent, so the root view is padded by
        // the status bar height to keep content below it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            findViewById(R.id.cl).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Returns a new array in reverse order without touching the input; for {1, 2, 3}, index 0
     * takes ints[2], giving {3, 2, 1}. An empty array gives an empty array; a null array throws
     * NullPointerException.
     */
    public static Integer[] reverse(Integer[] ints) {
        Integer[] result = new Integer[ints.length];
        for (int index = 0; index < ints.length; ++index)
            result[index] = ints[ints.length - index - 1];
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f6);

        // The lists below are sorted in place, so the shared scan result itself is reordered.
        ScanResult scanResult = JunkScanManager.getInstance().result;

        // System caches.
        Collections.sort(scanResult.systemCaches, new Comparator<HSAppSysCache>() {
            @Override
            public int compare(HSAppSysCache o1, HSAppSysCache o2) {
                // Arguments are passed as (o2, o1) so the list sorts largest first; the same
                // pattern is used for every sort here.
                return FeatureConfig.compareSizes(o2.getSize(), o1.getSize());
            }
        });
        for (HSAppSysCache systemCache : scanResult.systemCaches) {
            junkWrappers.add(new SystemJunkWrapper(systemCache));
        }

        // Memory.
        Collections.sort(scanResult.memoryApps, new Comparator<HSAppMemory>() {
            @Override
            public int compare(HSAppMemory o1, HSAppMemory o2) {
                return FeatureConfig.compareSizes(o2.getSize(), o1.getSize());
            }
        });
        for (HSAppMemory appMemory : scanResult.memoryApps) {
            junkWrappers.add(new MemoryJunkWrapper(appMemory));
        }

        // Ads.
        List<AdJunkWrapper> adCaches = new ArrayList<>();
        // Merges path caches by app name. The first cache of an app becomes the wrapper; a later
        // cache of that app is appended to the wrapper's paths only if its pl equals the wrapper's
        // name, and is otherwise left out. Example: X1, X2 (same pl) and X3 (other pl) of app X
        // give one wrapper with X2 appended and X3 dropped.
        for (HSPathFileCache pc : scanResult.pathFileCaches) {
            AdJunkWrapper wrapper = new AdJunkWrapper(pc);
            boolean added = false;
            for (AdJunkWrapper adJunkWrapper : adCaches) {
                if (adJunkWrapper.getAppName().equals(wrapper.getAppName())) {
                    added = true;
                    if (pc.pl.equals(adJunkWrapper.name)) {  // Same app. Same ad.
                        adJunkWrapper.paths.add(pc);
                    }
                    break;
                }
            }
            if (!added) {
                adCaches.add(wrapper);
            }
        }
        // Sorted only after merging, so each app's wrapper is ranked once.
        Collections.sort(adCaches, new Comparator<AdJunkWrapper>() {
            @Override
            public int compare(AdJunkWrapper o1, AdJunkWrapper o2) {
                return FeatureConfig.compareSizes(o2.getSize(), o1.getSize());
            }
        });
        junkWrappers.addAll(adCaches);

        // Apps.
        List<AppJunkWrapper> residualApps = new ArrayList<>();
        List<AppJunkWrapper> cacheApps = new ArrayList<>();
        // Caches with pl set are merged into residualApps when both package name and label match;
        // the rest go to cacheApps, merged when the label alone matches.
        for (HSAppJunkCache junkCache : scanResult.appJunkCaches) {
            if (junkCache.pl) {
                boolean added = false;
                for (AppJunkWrapper appJunkWrapper : residualApps) {
                    if (TextUtils.equals(appJunkWrapper.getPackageName(), junkCache.getPackageName())
                            && TextUtils.equals(appJunkWrapper.getLabel(), junkCache.l)) {
                        added = true;
                        appJunkWrapper.addCache(junkCache);
                        break;
                    }
                }
                if (!added) {
                    residualApps.add(new AppJunkWrapper(junkCache));
                }
            } else {
                boolean added = false;
                for (AppJunkWrapper appJunkWrapper : cacheApps) {
                    if (appJunkWrapper.getLabel().equals(junkCache.l)) {
                        added = true;
                        appJunkWrapper.addCache(junkCache);
                        break;
                    }
                }
                if (!added) {
                    cacheApps.add(new AppJunkWrapper(junkCache));
                }
            }
        }
        Collections.sort(residualApps, new Comparator<AppJunkWrapper>() {
            @Override
            public int compare(AppJunkWrapper o1, AppJunkWrapper o2) {
                return FeatureConfig.compareSizes(o2.getSize(), o1.getSize());
            }
        });
        // Residual apps are appended before cache apps, after ads, which fixes the final order of
        // junkWrappers.
        junkWrappers.addAll(residualApps);
        Collections.sort(cacheApps, new Comparator<AppJunkWrapper>() {
            @Override
            public int compare(AppJunkWrapper o1, AppJunkWrapper o2) {
                return FeatureConfig.compareSizes(o2.getSize(), o1.getSize());
            }
        });
        junkWrappers.addAll(cacheApps);
        
        // Uses every wrapper regardless of selection; the clean button uses the selected sum
        // instead.
        totalJunkSize = JunkCleanUtils.sumTotalSize(junkWrappers);

        ResultNotifier.showDonePage();

        // Views ----------------------------------------------------------------------------------
        toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitleTextColor(getResources().getColor(R.color.ak));
        toolbar.setTitle(getString(R.string.fd));

        // Tints the up arrow with the same color as the toolbar title.
        VectorDrawableCompat upArrow = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        upArrow.setColorFilter(getResources().getColor(R.color.ak), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (TouchableRecycleView) findViewById(R.id.a0n);
        titleText = (TextView) findViewById(R.id.a0m);
        smallSizeText = (TextView) findViewById(R.id.a0k);
        smallUnitText = (TextView) findViewById(R.id.b0t);
        bigSizeText = (TextView) findViewById(R.id.fw);
        bigUnitText = (TextView) findViewById(R.id.aym);
        // Big and small size views start with the same total, split by FormattedSize into value
        // and unit.
        FormattedSize totalJunkFormattedSize = new FormattedSize(totalJunkSize);
        bigSizeText.setText(totalJunkFormattedSize.value);
        bigUnitText.setText(totalJunkFormattedSize.unit);
        smallSizeText.setText(totalJunkFormattedSize.value);
        smallUnitText.setText(totalJunkFormattedSize.unit);

        cleanButton = (FlashButton) findViewById(R.id.a0s);
        appBarLayout = (AppBarLayout) findViewById(R.id.a0o);
        overlayView = findViewById(R.id.lv);

        // Hidden until the posted runnable starts the entry animations, so nothing flashes in its
        // laid-out place first.
        overlayView.setVisibility(View.INVISIBLE);
        appBarLayout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

        // Posted so it runs after layout; only then does getLocationOnScreen give the real
        // positions the distances depend on.
        bigSizeText.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                bigSizeText.getLocationOnScreen(location);
                final int bigSizeY = location[1];
                int[] location1 = new int[2];
                smallSizeText.getLocationOnScreen(location1);
                int smallSizeY = location1[1];

                final View view = findViewById(R.id.ayo);
                // Slides view ayo up by the gap between the big and small size texts over 375 ms,
                // then hides it and reveals the app bar. Example: big text at y 800 and small at y
                // 300 give a 500 px slide.
                ValueAnimator buildingSlideAnimator = ValueAnimator.ofFloat(0, bigSizeY - smallSizeY);
                buildingSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.setTranslationY(-(float) animation.getAnimatedValue());
                    }
                });
                buildingSlideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        appBarLayout.setVisibility(View.VISIBLE);
                    }
                });
                buildingSlideAnimator.setInterpolator(new FastOutSlowInInterpolator());
                buildingSlideAnimator.setDuration(375);
                buildingSlideAnimator.start();

                // The list starts this far below its laid-out place and rises into it over 600 ms;
                // with a 500 px gap and 100 dp converting to 300 px, it starts 800 px lower.
                final int distance = bigSizeY - smallSizeY + BitmapUtils.dpToPx(100);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, distance);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        recyclerView.setTranslationY(distance - (float) animation.getAnimatedValue());
                    }
                });

                valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
                valueAnimator.setDuration(600);
                valueAnimator.start();

                // Shown at alpha set by the fade below, which takes the list and overlay from 0 to
                // 1 over 375 ms.
                recyclerView.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
                ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
                alphaAnimator.setDuration(375);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue();
                        recyclerView.setAlpha(alpha);
                        overlayView.setAlpha(alpha);
                    }
                });
                alphaAnimator.start();
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Maps app bar collapse to a ratio from 1 (expanded) down to 0, clamped at 0.
                // Example: range 600 and dimension g_ 150 leave 450; at offset -125 the ratio is 1
                // - 125 * 1.8 / 450 = 0.5, so the small texts shift 30 px, scale to 0.625 and fade
                // to half.
                float ratio = 1.0f - Math.abs(verticalOffset) * 1.8f / (appBarLayout.getTotalScrollRange() - BitmapUtils.getDimenPixels(R.dimen.g_));

                if (ratio < 0) {
                    ratio = 0;
                }

                float offset = (1.0f - ratio) * 60;
                smallSizeText.setTranslationY(offset);
                smallUnitText.setTranslationX(offset);
                float scale = ratio * 0.75f + 0.25f;
                smallSizeText.setScaleX(scale);
                smallSizeText.setScaleY(scale);
                smallUnitText.setScaleX(scale);
                smallUnitText.setScaleY(scale);
                titleText.setAlpha(ratio);
                smallSizeText.setAlpha(ratio);
                smallUnitText.setAlpha(ratio);

                // A 4 dp shadow appears only when the bar is fully collapsed; setElevation needs
                // Lollipop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });


        // Must follow the filling of junkWrappers above, since buildCategories reads only that
        // list.
        adapter = new ExpandableAdapter<>(buildCategories());
        adapter.setAnimationInterpolator(new FastOutSlowInInterpolator());
        // Only onChanged is overridden, so range notifications such as notifyItemChanged leave the
        // button as it is. The sum covers every wrapper in junkWrappers, not just visible rows.
        adapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                long selectedSize = JunkCleanUtils.sumSelectedSize(junkWrappers);

                FormattedSize formattedSize = new FormattedSize(selectedSize);
                cleanButton.setText(getString(R.string.ow) + " " + formattedSize.text);

                // A zero or negative selection greys the button and makes it unclickable.
                if (selectedSize <= 0) {
                    cleanButton.setBackgroundColor(BitmapUtils.getColor(R.color.aj));
                    cleanButton.setClickable(false);
                } else {
                    cleanButton.setBackgroundColor(ThemeColors.getPrimaryColor());
                    cleanButton.setClickable(true);
                }
            }
        };
        adapter.registerAdapterDataObserver(adapterObserver);

        SmoothScrollLinearLayoutManager linearLayoutManager = new SmoothScrollLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Returns false so the touch still reaches the list's own scrolling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!userScrolled) {
                    userScrolled = true;
                    adapter.setAnimationOnScrolling(false);
                }

                return false;
            }
        });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (JunkWrapper junkWrapper : junkWrappers) {
                    if(junkWrapper.getType().equals("SYSTEM_JUNK") && junkWrapper.isSelected()) {
                        break;
                    }
                }

                JunkCleanUtils.isNotSupported();

                // Fades the root view over 200 ms, then hands the whole wrapper list, unselected
                // entries included, to JunkCleanAnimationActivity and closes this screen.
                final View fadeView = findViewById(R.id.cl);

                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(fadeView, "alpha", 1f, 0f);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        fadeView.setAlpha((Float) animation.getAnimatedValue());
                    }
                });
                alphaAnimator.setDuration(200).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Intent cleanIntent = new Intent(JunkResultActivity.this, JunkCleanAnimationActivity.class);
                        cleanIntent.putParcelableArrayListExtra("EXTRA_JUNK_WRAPPERS", junkWrappers);
                        startActivity(cleanIntent);
                        finish();
                    }
                });
                alphaAnimator.start();

                // Log.
                int clickTime = JunkCleanPrefs.getInt("PREF_CLEAN_BUTTON_CLICK");
                clickTime++;
                JunkCleanPrefs.putInt("PREF_CLEAN_BUTTON_CLICK", clickTime);
                EventTracker.logEventWithParamArray("Clean_DetailPage_BtnClean_Clicked", new String[]{"Times", String.valueOf(clickTime)});
            }
        });

        // Same button setup as the observer, run once here because the observer only fires on
        // later changes.
        long selectedSize = JunkCleanUtils.sumSelectedSize(junkWrappers);
        FormattedSize formattedSize = new FormattedSize(selectedSize);
        cleanButton.setText(getString(R.string.ow) + " " + formattedSize.text);
        if (selectedSize <= 0) {
            cleanButton.setBackgroundColor(BitmapUtils.getColor(R.color.aj));
            cleanButton.setClickable(false);
        } else {
            cleanButton.setBackgroundColor(ThemeColors.getPrimaryColor());
            cleanButton.setClickable(true);
            // Flash button.
            boolean firstClickJunkCleanButton = PreferenceStore2.getPreferences(AppContext.getInstance(), "optimizer_junk_clean").getBoolean("PREF_FIRST_CLICK_JUNK_CLEAN", false);
            if (!firstClickJunkCleanButton) {
                cleanButton.setRepeatCount(5);
                cleanButton.startFlash();
                PreferenceStore2.getPreferences(AppContext.getInstance(), "optimizer_junk_clean").putBoolean("PREF_FIRST_CLICK_JUNK_CLEAN", true);
            }
        }

        // Button and list fade in together over 375 ms.
        cleanButton.setAlpha(0);
        cleanButton.animate().alpha(1).setDuration(375).start();

        recyclerView.setAlpha(0);
        recyclerView.animate().alpha(1).setDuration(375).start();

        recyclerView.setFlingScale(10.0f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onCreate so the adapter stops calling back into this
        // finished activity.
        adapter.unregisterAdapterDataObserver(adapterObserver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the superclass still receives the event.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from the background, so the screen closes once
        // the shared scan result is no longer valid.
        if (!JunkScanManager.getInstance().result.isValid()) {
            finish();
        }
    }
}
