/*
 * Shows a tools tab made of a grid of up to five entry rows, a second section of feature entries
 * with red dots, and one native ad slot. onCreateView collects the grid's views into itemRows in a
 * fixed order, and bindRows fills them. tryToShowTip computes a red-dot tip on SharedExecutor and
 * posts the result to the main thread. There it is stored in tipModule and tipText and drawn by
 * rebinding the rows. Visibility changes, onStart and onResume drive ad loading, tip requests and
 * rebinds, while onDestroyView cancels the loader and releases every kept ad.
 */
package com.solvivan.rocketclean;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ToolsFragment extends Fragment {
    /**
     * The four animators and the animating flag are cancelled and cleared together in
     * resetAnimations.
     */
    private ValueAnimator fadeAnimator;
    private View toolsGrid;
    private ValueAnimator slideAnimator;
    /**
     * Ad slot that onCreateView inserts into the content list; it starts GONE and receives the
     * first ad of each successful load.
     */
    private ViewGroup adContainer;
    /**
     * Non-null while a load is in flight; loadNativeAd starts a new load only when this is null.
     */
    private NativeAdLoaderWrapper nativeAdLoader;
    private ValueAnimator pulseAnimator;
    MainActivity activity;
    /**
     * Receives tip results that arrive while the tab is not user-visible.
     */
    public TipCallback tipListener;
    /**
     * True from the start of a tip request until its result, or its no-tip outcome, is handled on
     * the main thread; it blocks overlapping requests.
     */
    private boolean isLoading;
    private ValueAnimator blinkAnimator;
    private boolean animating;
    /**
     * -1 means no tip; 0 is the only other value set here and marks the row at index 0 as carrying
     * the red-dot tip.
     */
    private int tipModule = -1;
    public int pendingTip = -1;
    private String tipText = "";
    /**
     * Every ad received is kept here so that onDestroyView can release it, even though only the
     * first ad of each batch is bound.
     */
    private List<NativeAdWrapper> nativeAds = new ArrayList<>();
    /**
     * One map per grid row, keyed by KEY_LAYOUT, KEY_ICON, KEY_TITLE, KEY_TITLE_RED_TEXT and
     * KEY_ICON_FOREGROUND; bindRows addresses rows by their index in the order onCreateView adds
     * them.
     */
    private List<Map<String, View>> itemRows = new ArrayList<>();
    /**
     * Keys are preset to false because tryToShowTip unboxes clickedItems.get(0), and a missing key
     * would throw there; click handlers set keys 0, 4, 8 and 9 to true.
     */
    public Map<Integer, Boolean> clickedItems = new HashMap<Integer, Boolean>() {{
        put(0, false);
        put(4, false);
        put(8, false);
        put(9, false);
    }};

    // 加载广告
    private void loadNativeAd() {
        // The front chance is reported on every call, even while a load is already pending.
        NativeAdManagerWrapper.reportFrontChance("ToolsFragment");

        if (nativeAdLoader == null) {
            NativeAdManagerWrapper.recordChance("ToolsFragment");
            // 创建广告集合对象
            nativeAdLoader = NativeAdManagerWrapper.createLoader("ToolsFragment");
            // 请求加载广告
            nativeAdLoader.load2(new NativeAdLoaderWrapper.LoadCallback() {
                @Override
                public final void onSuccess(List<NativeAdWrapper> loaded) {
                    // 判断广告集合是否有效
                    if (loaded != null && !loaded.isEmpty()) {
                        // 将广告集合对象设置为空
                        nativeAdLoader = null;
                        // Clearing the loader just above lets the next call start a fresh load.
                        nativeAds.addAll(loaded);

                        // 取第一个广告
                        NativeAdWrapper temp = loaded.get(0);
                        try {
                            // 绑定广告布局
                            AdViewBinder.bindNativeAd(temp, adContainer, new AdViewBinder.AdCallback() {
                                @Override
                                public final void onAdBound() {
                                    // 上报广告被展示的统计
                                    EventTracker.logEventWithParamArray("ToolsTab_Ad_Viewed", new String[]{"AdType", "Native"});
                                }

                                @Override
                                public final void onAdClicked() {
                                    // 上报用户点击广告统计
                                    // 重新加载广告
                                    loadNativeAd();
                                    EventTracker.logEventWithParamArray("ToolsTab_Ad_Clicked", new String[]{"AdType", "Native"});
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public final void onFailure(PlacementError error) {
                    // Clearing the loader on failure lets the next start or visibility change try
                    // again.
                    nativeAdLoader = null;
                }
            });
        }
    }

    /**
     * Stops every animator and returns each row to rest: the title fully opaque and unshifted, and
     * the red text and icon foreground GONE and transparent.
     */
    private void resetAnimations() {
        animating = false;
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        for (Map<String, View> map : itemRows) {
            map.get("KEY_TITLE").setAlpha(1.0f);
            map.get("KEY_TITLE").setTranslationX(0.0f);
            map.get("KEY_TITLE_RED_TEXT").setVisibility(8);
            map.get("KEY_TITLE_RED_TEXT").setAlpha(0.0f);
            map.get("KEY_ICON_FOREGROUND").setVisibility(8);
            map.get("KEY_ICON_FOREGROUND").setAlpha(0.0f);
        }
    }

    /**
     * Fills itemRows from index 0 upward, so which physical row shows which entry depends on which
     * conditions hold. All layouts are first made INVISIBLE, then each shown entry takes the row
     * at position and advances it.
     */
    private void bindRows() {
        int position = 0;

        for (Map<String, View> map : itemRows) {
            map.get("KEY_LAYOUT").setVisibility(View.INVISIBLE);
        }
        // The notification organizer entry exists only on API 18 and above; below that the tool
        // entry takes index 0.
        if (Build.VERSION.SDK_INT >= 18) {
            itemRows.get(0).get("KEY_LAYOUT").setVisibility(View.VISIBLE);
            itemRows.get(0).get("KEY_LAYOUT").setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent intent;
                    // A click while the tip is set logs it and clears tipModule; marking key 0
                    // clicked then stops tryToShowTip from producing this tip again.
                    if (tipModule == 0) {
                        EventTracker.logEvent("TabBoost_Notification_Organizer_RedDot_Clicked");
                        tipModule = -1;
                    }
                    ToolsFragment.this.clickedItems.put(0, true);
                    // Routes to the detail screen when the feature is enabled, otherwise to its
                    // guide.
                    if (NotificationUtils.isFeatureEnabled()) {
                        intent = new Intent(activity, NotificationOrganizerDetailActivity.class);
                        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "SideBar");
                    } else {
                        intent = new Intent(activity, NotificationOrganizerGuideActivity.class);
                    }
                    activity.startActivity(intent);
                }
            });
            ((ImageView) itemRows.get(0).get("KEY_ICON")).setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.aby, null));
            ImageView image = (ImageView) itemRows.get(0).get("KEY_ICON_FOREGROUND");
            itemRows.get(0).get("KEY_TITLE");
            TextView redText = (TextView) itemRows.get(0).get("KEY_TITLE_RED_TEXT");
            // With tipModule 0, every bind applies the foreground drawable and the tip text and
            // logs another view event.
            if (tipModule == 0) {
                image.setBackgroundDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.abz, null));
                redText.setText(tipText);
                EventTracker.logEvent("TabBoost_Notification_Organizer_RedDot_Viewed");
            }
            position = 1;
        }

        itemRows.get(position).get("KEY_LAYOUT").setVisibility(View.VISIBLE);
        ((ImageView) itemRows.get(position).get("KEY_ICON")).setImageDrawable(activity.getResources().getDrawable(R.drawable.abx));
        ((TextView) itemRows.get(position).get("KEY_TITLE")).setText(R.string.ty);
        itemRows.get(position).get("KEY_LAYOUT").setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ToolsFragment.this.clickedItems.put(4, true);
                activity.startActivity(new Intent(activity, ToolEntryActivity.class));
            }
        });
        // After the tool entry, position is 1 below API 18 and 2 from API 18 on.
        position++;
        // This entry and the next two are shown only while shouldShowLiteUpgrade is true, and each
        // opens a TipDialog built from its own title string.
        if (shouldShowLiteUpgrade()) {
            itemRows.get(position).get("KEY_LAYOUT").setVisibility(View.VISIBLE);
            ((ImageView) itemRows.get(position).get("KEY_ICON")).setImageDrawable(activity.getResources().getDrawable(R.drawable.abr));
            ((TextView) itemRows.get(position).get("KEY_TITLE")).setText(R.string.afp);
            itemRows.get(position).get("KEY_LAYOUT").setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    activity.showDialog(new TipDialog(activity, activity.getString(R.string.afp)));
                }
            });
            position++;
        }

        // 检查是否安装了 WhatsApp
        boolean installedWhatsapp = false;
        // Checks whether a fixed package is installed; NameNotFoundException is only logged and
        // leaves the flag false.
        try {
            activity.getPackageManager().getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA);
            installedWhatsapp = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (installedWhatsapp && shouldShowLiteUpgrade()) {
            itemRows.get(position).get("KEY_LAYOUT").setVisibility(View.VISIBLE);
            ((ImageView) itemRows.get(position).get("KEY_ICON")).setImageDrawable(activity.getResources().getDrawable(R.drawable.ac1));
            ((TextView) itemRows.get(position).get("KEY_TITLE")).setText(R.string.agi);
            itemRows.get(position).get("KEY_LAYOUT").setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    activity.showDialog(new TipDialog(activity, activity.getString(R.string.agi)));
                }
            });
            position++;
        }

        // Also requires an API level below 26 and PREF_KEY_IS_NEW_USER_1 to be false or absent.
        if (Build.VERSION.SDK_INT < 26 && !PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_module_config").getBoolean("PREF_KEY_IS_NEW_USER_1", false) && shouldShowLiteUpgrade()) {
            itemRows.get(position).get("KEY_LAYOUT").setVisibility(View.VISIBLE);
            ((ImageView) itemRows.get(position).get("KEY_ICON")).setImageDrawable(activity.getResources().getDrawable(R.drawable.abt));
            ((TextView) itemRows.get(position).get("KEY_TITLE")).setText(R.string.a8p);
            itemRows.get(position).get("KEY_LAYOUT").setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    activity.showDialog(new TipDialog(activity, activity.getString(R.string.a8p)));
                }
            });
            position++;
        }

        // Three or fewer entries fit the first three rows, so the layouts at itemRows indexes 3 to
        // 5 become GONE instead of INVISIBLE. Example: API 18 or above with the lite flag false
        // ends at position 2, so they are removed; with every entry shown, position reaches 5 and
        // they stay.
        if (position <= 3) {
            toolsGrid.findViewById(R.id.awh).setVisibility(View.GONE);
            toolsGrid.findViewById(R.id.auz).setVisibility(View.GONE);
            toolsGrid.findViewById(R.id.b4e).setVisibility(View.GONE);
        }
    }

    /**
     * Defaults to true when the preference is absent, so the lite entries show until
     * resetLiteUpgradeFlag writes false.
     */
    private static boolean shouldShowLiteUpgrade() {
        return PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_tools_fragment").getBoolean("PREF_KEY_IS_UPGRADE_TO_LITE_USER", true);
    }

    /**
     * Writes false only when running in the main process; in any other process the call does
     * nothing.
     */
    public static void resetLiteUpgradeFlag() {
        if (ProcessUtils.isMainProcess()) {
            PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_tools_fragment").putBoolean("PREF_KEY_IS_UPGRADE_TO_LITE_USER", false);
        }
    }

    /**
     * Does nothing while a request is in flight or a tip is already set. Otherwise it counts
     * authorized entries on SharedExecutor. If item 0 has not been clicked and there are more than
     * three entries, it reports tip module 0 with text formatted from the count. For example, 5
     * entries yield a tip built with 5, while 3 entries yield no tip.
     */
    public final void tryToShowTip() {
        if (!isLoading && tipModule == -1) {
            tipText = "";
            final TipCallback callback = new TipCallback() {
                @Override
                public final void onTipReady(final boolean show, final int module, final String text) {
                    // Results are applied on the main thread, since bindRows touches views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public final void run() {
                            tipModule = module;
                            tipText = text;
                            // While the tab is user-visible, a set tip is drawn at once; otherwise
                            // the result is handed to tipListener.
                            if (getUserVisibleHint()) {
                                if (tipModule != -1) {
                                    bindRows();
                                }
                            } else {
                                tipListener.onTipReady(show, module, text);
                            }
                            isLoading = false;
                        }
                    });
                }
            };
            isLoading = true;
            SharedExecutor.getInstance().executor.execute(new Runnable() {
                @Override
                public final void run() {
                    // Runs on the executor thread, off the main thread.
                    int n = AuthorizationFlag.getAuthorized(true).size();
                    if (!clickedItems.get(0) && n > 3) {
                        callback.onTipReady(true, 0, activity.getString(R.string.abe, n));
                    } else {
                        // No tip: isLoading is still cleared on the main thread so that later
                        // calls can request again.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public final void run() {
                                isLoading = false;
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.o8, container, false);
        View toolbar = rootView.findViewById(R.id.dk);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Growing the toolbar by the status bar height and padding its top by the same amount
        // keeps its content below the status bar.
        layoutParams.height += StatusBarUtils.getStatusBarHeight((Context) activity);
        toolbar.setLayoutParams(layoutParams);
        toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight((Context) activity), 0, 0);
        LinearLayout contentContainer = (LinearLayout) rootView.findViewById(R.id.b67);
        // The ad slot goes in at index 1 of the content list with full width and wrap-content
        // height, gets an 8dp bottom margin and starts GONE.
        adContainer = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.oo, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        contentContainer.addView(adContainer, 1, params);
        LinearLayout.LayoutParams adParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
        adParams.setMargins(0, 0, 0, BitmapUtils.dpToPx(8));
        adContainer.setLayoutParams(adParams);
        adContainer.setVisibility(View.GONE);
        toolsGrid = rootView.findViewById(R.id.b49);
        View toolsGridView = toolsGrid;
        // Each map gathers one grid row's five views under the keys that bindRows and
        // resetAnimations read.
        Map<String, View> quickBoostItems = new HashMap<>();
        quickBoostItems.put("KEY_LAYOUT", toolsGridView.findViewById(R.id.avx));
        quickBoostItems.put("KEY_ICON", toolsGridView.findViewById(R.id.avv));
        quickBoostItems.put("KEY_TITLE", toolsGridView.findViewById(R.id.avt));
        quickBoostItems.put("KEY_TITLE_RED_TEXT", toolsGridView.findViewById(R.id.avu));
        quickBoostItems.put("KEY_ICON_FOREGROUND", toolsGridView.findViewById(R.id.avw));
        Map<String, View> notificationItems = new HashMap<>();
        notificationItems.put("KEY_LAYOUT", toolsGridView.findViewById(R.id.b2x));
        notificationItems.put("KEY_ICON", toolsGridView.findViewById(R.id.b2v));
        notificationItems.put("KEY_TITLE", toolsGridView.findViewById(R.id.b2t));
        notificationItems.put("KEY_TITLE_RED_TEXT", toolsGridView.findViewById(R.id.b2u));
        notificationItems.put("KEY_ICON_FOREGROUND", toolsGridView.findViewById(R.id.b2w));
        Map<String, View> flashItems = new HashMap<>();
        flashItems.put("KEY_LAYOUT", toolsGridView.findViewById(R.id.b5w));
        flashItems.put("KEY_ICON", toolsGridView.findViewById(R.id.b5u));
        flashItems.put("KEY_TITLE", toolsGridView.findViewById(R.id.b5s));
        flashItems.put("KEY_TITLE_RED_TEXT", toolsGridView.findViewById(R.id.b5t));
        flashItems.put("KEY_ICON_FOREGROUND", toolsGridView.findViewById(R.id.b5v));
        Map<String, View> toggleItems = new HashMap<>();
        toggleItems.put("KEY_LAYOUT", toolsGridView.findViewById(R.id.awh));
        toggleItems.put("KEY_ICON", toolsGridView.findViewById(R.id.awf));
        toggleItems.put("KEY_TITLE", toolsGridView.findViewById(R.id.awd));
        toggleItems.put("KEY_TITLE_RED_TEXT", toolsGridView.findViewById(R.id.awe));
        toggleItems.put("KEY_ICON_FOREGROUND", toolsGridView.findViewById(R.id.awg));
        Map<String, View> upgradeItems = new HashMap<>();
        upgradeItems.put("KEY_LAYOUT", toolsGridView.findViewById(R.id.auz));
        upgradeItems.put("KEY_ICON", toolsGridView.findViewById(R.id.auw));
        upgradeItems.put("KEY_TITLE", toolsGridView.findViewById(R.id.auu));
        upgradeItems.put("KEY_TITLE_RED_TEXT", toolsGridView.findViewById(R.id.auv));
        upgradeItems.put("KEY_ICON_FOREGROUND", toolsGridView.findViewById(R.id.auy));
        Map<String, View> whatsappItems = new HashMap<>();
        whatsappItems.put("KEY_LAYOUT", toolsGridView.findViewById(R.id.b4e));
        whatsappItems.put("KEY_ICON", toolsGridView.findViewById(R.id.b4c));
        whatsappItems.put("KEY_TITLE", toolsGridView.findViewById(R.id.b4a));
        whatsappItems.put("KEY_TITLE_RED_TEXT", toolsGridView.findViewById(R.id.b4b));
        whatsappItems.put("KEY_ICON_FOREGROUND", toolsGridView.findViewById(R.id.b4d));
        // Clearing first keeps itemRows at six rows when the view is recreated, and the add order
        // fixes each row's index in bindRows.
        itemRows.clear();
        itemRows.add(quickBoostItems);
        itemRows.add(notificationItems);
        itemRows.add(flashItems);
        itemRows.add(toggleItems);
        itemRows.add(upgradeItems);
        itemRows.add(whatsappItems);
        bindRows();
        // The second section looks up its views inside boostView, so ids that also occur in the
        // grid refer to different views here.
        View boostView = rootView.findViewById(R.id.b0x);
        CharSequence text = activity.getText(R.string.ade);
        TextView boostTitleView = (TextView) boostView.findViewById(R.id.ac3);
        boostTitleView.setText(text);
        ((ImageView) boostView.findViewById(R.id.avv)).setImageDrawable(activity.getResources().getDrawable(R.drawable.abk));
        ((TextView) boostView.findViewById(R.id.avy)).setText(activity.getText(R.string.wy));
        View liteUpgradeItem = boostView.findViewById(R.id.avx);
        // The lite item is shown and opens a TipDialog only while shouldShowLiteUpgrade is true,
        // otherwise it is GONE.
        if (shouldShowLiteUpgrade()) {
            liteUpgradeItem.setVisibility(View.VISIBLE);
            liteUpgradeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    activity.showDialog(new TipDialog(activity, activity.getString(R.string.wy)));
                }
            });
        } else {
            liteUpgradeItem.setVisibility(View.GONE);
        }

        // The call assistant entry appears only where it is supported; otherwise its layout is
        // GONE.
        if (CallAssistantUtil.isSupported()) {
            String callAssistantTitle = activity.getString(R.string.ww);
            final View dot = boostView.findViewById(R.id.b31);
            // The dot is set only while the reminder is off, and it stays visible until the entry
            // is first clicked; with the reminder on, the dot keeps its layout visibility.
            if (!PreferenceSwitchProvider.isCallReminderOpened(activity)) {
                if (PreferenceStore2.getPreferences(activity, "optimizer_tools_fragment").getBoolean("PREF_KEY_CALL_ASSISTANT_CLICKED", false)) {
                    dot.setVisibility(View.INVISIBLE);
                } else {
                    dot.setVisibility(View.VISIBLE);
                }
            }
            ((ImageView) boostView.findViewById(R.id.b2v)).setImageDrawable(activity.getResources().getDrawable(R.drawable.abi));
            TextView callAssistantTitleView = (TextView) boostView.findViewById(R.id.b2y);
            callAssistantTitleView.setText(callAssistantTitle);
            boostView.findViewById(R.id.b2x).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // A click stores the clicked flag and hides the dot. It then opens the home
                    // screen when that is available and the reminder is on, the entrance screen
                    // when only the reminder is on, and the guide otherwise.
                    ToolsFragment.this.clickedItems.put(8, true);
                    PreferenceStore2.getPreferences(activity, "optimizer_tools_fragment").putBoolean("PREF_KEY_CALL_ASSISTANT_CLICKED", true);
                    dot.setVisibility(View.INVISIBLE);
                    if (CallAssistantUtil.isHomeAvailable() && PreferenceSwitchProvider.isCallReminderOpened(activity)) {
                        activity.startActivity(new Intent(activity, CallAssistantHomeActivity.class));
                    } else if (PreferenceSwitchProvider.isCallReminderOpened(activity)) {
                        Intent intent = new Intent(activity, CallAssistantEntranceActivity.class);
                        intent.putExtra("INTENT_EXTRA_ENTRANCE", "entrance");
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, CallAssistantGuideActivity.class);
                        intent.putExtra("INTENT_EXTRA_ENTRANCE", "entrance");
                        activity.startActivity(intent);
                    }
                }
            });
        } else {
            boostView.findViewById(R.id.b2x).setVisibility(View.GONE);
        }
        String appLockTitle = activity.getString(R.string.a5o);
        final View dot = boostView.findViewById(R.id.b60);
        // The same dot rule applies to app lock, keyed on whether it is set up and on
        // PREF_KEY_APP_LOCKER_CLICKED.
        if (!AppLockPrefs.isSetUp()) {
            if (PreferenceStore2.getPreferences(activity, "optimizer_tools_fragment").getBoolean("PREF_KEY_APP_LOCKER_CLICKED", false)) {
                dot.setVisibility(View.INVISIBLE);
            } else {
                dot.setVisibility(View.VISIBLE);
            }
        }
        ((ImageView) boostView.findViewById(R.id.b5u)).setImageDrawable(activity.getResources().getDrawable(R.drawable.abf));
        TextView appLockTitleView = (TextView) boostView.findViewById(R.id.b5x);
        appLockTitleView.setText(appLockTitle);
        boostView.findViewById(R.id.b5w).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A click stores the clicked flag and hides the dot, then opens the home screen if
                // app lock is set up, otherwise the guide, both tagged with the side bar entrance.
                ToolsFragment.this.clickedItems.put(9, true);
                PreferenceStore2.getPreferences(activity, "optimizer_tools_fragment").putBoolean("PREF_KEY_APP_LOCKER_CLICKED", true);
                dot.setVisibility(View.INVISIBLE);
                if (AppLockPrefs.isSetUp()) {
                    activity.startActivity(new Intent(activity, AppLockHomeActivity.class).putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_SIDE_BAR"));
                } else {
                    activity.startActivity(new Intent(activity, AppLockGuideActivity.class).putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_SIDE_BAR"));
                }
            }
        });
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // Cancels any in-flight load and clears the loader, then releases every kept ad and
        // empties the list so that no ad is released twice.
        super.onDestroyView();
        if (nativeAdLoader != null) {
            nativeAdLoader.cancel2();
            nativeAdLoader = null;
        }
        for (NativeAdWrapper ad : nativeAds) {
            ad.nativeAd.release();
        }
        nativeAds.clear();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Animations are reset only if the animating flag is set.
        if (animating) {
            resetAnimations();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On return while user-visible, a stored tip is redrawn; otherwise a new tip is requested.
        if (getUserVisibleHint()) {
            if (tipModule != -1) {
                bindRows();
            } else {
                tryToShowTip();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The view event and the ad load happen only when the tab is the user-visible one.
        if (getUserVisibleHint()) {
            EventTracker.logEvent("ToolsTab_Viewed");
            loadNativeAd();
        }
    }

    /**
     * Clears any tip and marks item 0 clicked, so tryToShowTip will not report that tip again for
     * this fragment instance.
     */
    public final void resetTipState() {
        tipModule = -1;
        pendingTip = 0;
        clickedItems.put(0, true);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the fragment is visible, so hint changes before the view is shown are
        // ignored. Becoming user-visible loads an ad, logs the view and redraws or requests the
        // tip; losing visibility resets running animations.
        if (isVisible()) {
            if (getUserVisibleHint()) {
                loadNativeAd();
                EventTracker.logEvent("ToolsTab_Viewed");
                if (tipModule != -1) {
                    bindRows();
                } else {
                    tryToShowTip();
                }
            } else if (animating) {
                resetAnimations();
            }
        }
    }

    /**
     * Prompt dialog that formats the given message into its text; one button dismisses it, and the
     * other opens the market page of a fixed package name and then dismisses.
     */
    public static final class TipDialog extends AlertDialog {
        private String message;

        public TipDialog(Context context, String message) {
            super(context);
            this.message = message;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.o6);
            // This view is dimmed to 30 percent opacity.
            findViewById(R.id.ahc).setAlpha(0.3f);
            ((TextView) findViewById(R.id.apl)).setText(getContext().getString(R.string.aba, message));
            findViewById(R.id.b02).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    TipDialog.this.dismiss();
                }
            });
            findViewById(R.id.b0v).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    String packageName = "com.solvivan.rocketclean.pro";
                    MarketUtils.openMarket(packageName);
                    TipDialog.this.dismiss();
                }
            });
        }
    }


    /**
     * The module argument becomes tipModule, with -1 meaning no tip, and the text becomes tipText,
     * which bindRows puts into that row's red text.
     */
    public interface TipCallback {
        void onTipReady(boolean show, int tipModule, String tipText);
    }
}
