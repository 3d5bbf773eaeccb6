/*
 * Builds the app's main page: a toolbar with a navigation drawer, tiles whose clicks open other
 * feature screens, and three readouts for free memory, battery and CPU temperature. onCreateView
 * wires the views and click handlers, then queues an asynchronous inflation of the drawer menu,
 * whose rows come from buildMenuItems. onStart recomputes the readouts each time the fragment
 * starts while it is marked visible to the user. A drawer row tap only records its position, and
 * the chosen action runs later in onDrawerClosed, so those two callbacks share selectedPosition
 * and itemClicked. A listener registered in onCreateView and removed in onDestroyView rebuilds the
 * menu when AdConfig reports a subscription or in-app purchase change.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.AsyncLayoutInflater;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class MainPageFragment extends Fragment {

    /**
     * Assigned in onCreateView, so it is null until the view exists; the toolbar's navigation
     * listener opens and closes it.
     */
    public DrawerLayout drawerLayout;
    private View rootView;
    /**
     * Adapter position of the last tapped drawer row, counting the header; onDrawerClosed ignores
     * position 0, which is the header.
     */
    private int selectedPosition;
    /**
     * Set by a row tap and cleared once onDrawerClosed has acted on it, so a drawer closed any
     * other way runs no menu action.
     */
    private boolean itemClicked;
    /**
     * Created in onCreateView with an empty list, so onResume can notify it before the menu layout
     * has finished inflating.
     */
    private MenuAdapter menuAdapter;

    private ImageView scoreIcon;
    private TextView scoreText;
    private ImageView batteryIcon;
    private TextView batteryText;
    private ImageView temperatureIcon;
    private TextView temperatureText;

    private MainActivity mainActivity;

    private String pageTitle;
    private String batteryLabel;
    private String boostLabel;
    private String cleanLabel;
    private String ratingLabel;
    private String menuTitle;
    private String cpuLabel;
    private String securityLabel;

    private String title;
    private String settingsLabel;
    private String rateLabel;
    private String feedbackLabel;
    private String aboutLabel;

    public MainPageFragment() {
    }

    public static void warmUp() {
    }

    public static void prepare() {

    }

    public static void init() {

    }

    /**
     * The host activity is cast, so attaching this fragment to an activity that is not a
     * MainActivity throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) getActivity();
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Labels are read on every view creation; the drawer labels are read later by
        // buildMenuItems, which also runs from the subscription listener.
        pageTitle = mainActivity.getString(R.string.a5o);
        batteryLabel = mainActivity.getString(R.string.a5p);
        boostLabel = mainActivity.getString(R.string.jg);
        cleanLabel = mainActivity.getString(R.string.je);
        ratingLabel = mainActivity.getString(R.string.jj);
        menuTitle = mainActivity.getString(R.string.ww);
        cpuLabel = mainActivity.getString(R.string.jf);
        securityLabel = mainActivity.getString(R.string.ty);

        settingsLabel = mainActivity.getString(R.string.jl);
        rateLabel = mainActivity.getString(R.string.jk);
        feedbackLabel = mainActivity.getString(R.string.ji);
        aboutLabel = mainActivity.getString(R.string.le);
        title = mainActivity.getString(R.string.a8p);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.o7, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.dk);
        toolbar.setTitle("");
        // The toolbar must be installed as the action bar before getSupportActionBar is called
        // below, since that call reads the bar set here.
        mainActivity.setSupportActionBar(toolbar);
        View noticeView = rootView.findViewById(R.id.gb);
        // A top padding equal to the status bar height keeps this view's content below the status
        // bar.
        noticeView.setPadding(0, StatusBarUtils.getStatusBarHeight((Context) mainActivity), 0, 0);
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scoreIcon = (ImageView) rootView.findViewById(R.id.azr);
        scoreText = (TextView) rootView.findViewById(R.id.azt);
        batteryIcon = (ImageView) rootView.findViewById(R.id.b54);
        batteryText = (TextView) rootView.findViewById(R.id.b56);
        temperatureIcon = (ImageView) rootView.findViewById(R.id.auc);
        temperatureText = (TextView) rootView.findViewById(R.id.aue);

        // Each tile below writes EXTRA_ORIGIN_NAME = MainPage into the activity's own intent
        // before navigating; the value stays on that intent, and drawer actions overwrite it with
        // Sidebar.
        RelativeLayout rlUsage = (RelativeLayout) rootView.findViewById(R.id.azq);
        rlUsage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent2("MainPage_Button_Boost_Clicked");
                mainActivity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "MainPage");
                NotificationIntents.openBoostTarget(mainActivity);
            }
        });

        RelativeLayout rlTrash = (RelativeLayout) rootView.findViewById(R.id.b53);
        rlTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "MainPage");
                EventTracker.logEvent2("MainPage_Button_Clean_Clicked");
                NotificationIntents.openJunkScanTarget(mainActivity);
            }
        });

        RelativeLayout rlTemperature = (RelativeLayout) rootView.findViewById(R.id.aub);
        rlTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "MainPage");
                EventTracker.logEvent2("MainPage_Button_CPU_Clicked");
                NotificationIntents.openPowerTarget(mainActivity);
            }
        });

        // Shares its logged event and target with the memory tile above, so both open the boost
        // screen.
        LinearLayout rlGoFast = (LinearLayout) rootView.findViewById(R.id.b0n);
        rlGoFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent2("MainPage_Button_Boost_Clicked");
                mainActivity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "MainPage");
                NotificationIntents.openBoostTarget(mainActivity);
            }
        });


        LinearLayout rlBattery = (LinearLayout) rootView.findViewById(R.id.iu);
        rlBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "MainPage");
                EventTracker.logEvent2("MainPage_Button_Battery_Clicked");
                NotificationIntents.openScanNotificationTarget(mainActivity);
            }
        });

        LinearLayout rlSecurity = (LinearLayout) rootView.findViewById(R.id.b32);
        rlSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "MainPage");
                EventTracker.logEvent2("MainPage_Button_Security_Clicked");
                NotificationIntents.openVirusScanTarget(mainActivity);
            }
        });
        menuAdapter = new MenuAdapter(mainActivity, new ArrayList<DrawerMenuItem>());

        AsyncLayoutInflater asyncInflater = new AsyncLayoutInflater(this.mainActivity);
        ViewGroup menuContainer = (ViewGroup) this.rootView.findViewById(R.id.ayw);
        // Called on the main thread once background inflation finishes; only then are the items
        // built and the list attached, so until then the drawer has no rows.
        AsyncLayoutInflater.OnInflateFinishedListener onInflateFinished = new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                menuAdapter.setItems(buildMenuItems());
                ListView listView = (ListView) view.findViewById(R.id.gz);
                // The header is added before setAdapter and is not selectable, which shifts every
                // row's list position up by one; onDrawerClosed subtracts that one again.
                listView.addHeaderView(LayoutInflater.from(mainActivity).inflate(R.layout.ch, listView, false), null, false);
                listView.setAdapter(menuAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                        selectedPosition = position;
                        itemClicked = true;
                        // The selected item is handled once the drawer has closed
                        ((DrawerLayout) rootView.findViewById(R.id.g_)).closeDrawer(GravityCompat.START);
                    }
                });
                // AsyncLayoutInflater inflates without attaching, so the menu view is added to its
                // parent here.
                parent.addView(view);
            }
        };
        // Queue the menu for background inflation; the listener runs on the main thread.
        asyncInflater.inflate(R.layout.bv, menuContainer, onInflateFinished);


        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.g_);
        // Adding the toggle as a drawer listener and then calling syncState makes its icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle drawerListener = new ActionBarDrawerToggle(this.mainActivity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerListener);
        drawerListener.syncState();
        // Reset menu drawer icon to our Vector Drawable
        toolbar.setNavigationIcon(VectorDrawableCompat.create(this.mainActivity.getResources(), R.drawable.hz, null));
        // Set after the toggle, which installs its own navigation listener on the toolbar.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent2("SlideBar_Entrance_Clicked");
                if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        // While the drawer is open the activity's pager scrolling is disabled; closing it
        // re-enables scrolling and then runs any pending menu action.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            // Drawer opened
            @Override
            public void onDrawerOpened(View drawerView) {
                EventTracker.logEvent2("SlideBar_Viewed");
                mainActivity.setPagerScrollable(false);
            }

            // Drawer closed
            @Override
            public void onDrawerClosed(View drawerView) {
                mainActivity.setPagerScrollable(true);
                // Subtracting one turns a list position into an adapter index; e.g. tapping
                // position 2 reads adapter item 1, which is Settings (id 8), because
                // buildMenuItems puts a default item at index 0.
                if (itemClicked && selectedPosition != 0) {
                    mainActivity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "Sidebar");
                    // Cases match the ids given in buildMenuItems; an id with no case does
                    // nothing, but itemClicked is still cleared below.
                    switch (menuAdapter.getMenuItem(selectedPosition-1).id) {
                        case 8:
                            startActivity(new Intent(mainActivity, SettingsActivity.class));
                            // Log
                            EventTracker.logEventWithParamArray("SlideBar_SetItems_Location_Clicked", new String[]{"FunctionName", "Settings"});
                            break;
                        case 9:
                            mainActivity.getString(R.string.ij, mainActivity.getString(R.string.cg));
                            RateAlertDialog dialog = new RateAlertDialog(mainActivity, null, "Other");
                            mainActivity.showDialog(dialog);
                            // Counts how often the rate dialog has been shown, starting from 0
                            // when the key is absent; both the read and the write go through the
                            // optimizer_rate_alert store.
                            int rateAlertShowTimes = PreferenceStore2.getPrefs(mainActivity, "optimizer_rate_alert").getInt("PREF_KEY_RATE_ALERT_SHOW_TIMES", 0);
                            PreferenceStore2.getPrefs(mainActivity, "optimizer_rate_alert").putInt("PREF_KEY_RATE_ALERT_SHOW_TIMES", rateAlertShowTimes + 1);
                            // Log
                            EventTracker.logEventWithParamArray("RateAlert_Viewed", new String[]{"type", "Button"});
                            EventTracker.logEventWithParamArray("SlideBar_SetItems_Location_Clicked", new String[]{"FunctionName", "RateUs"});
                            break;
                        case 10:
                            boolean success = false;

                            final String TO_CAPITAL = "Application";
                            final String TO_SENCOND_CAPITAL = "Modules";
                            final String EMAIL_ADDR = "FeedBackURL";
                            String mEmail = ConfigReader.getString("", new String[]{TO_CAPITAL, TO_SENCOND_CAPITAL, EMAIL_ADDR});
                            Intent emailIntent;
                            Context context = mainActivity;
                            // The first attempt is SENDTO with a mailto: URI built from the
                            // address at config path Application, Modules, FeedBackURL.
                            emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:" + mEmail));
                            if (!(context instanceof Activity)) {
                                emailIntent.addFlags(268435456);
                            }
                            PackageManager manager = context.getPackageManager();
                            // Activities are queried first so that startActivity runs only when
                            // something resolves the intent, since starting an unresolved intent
                            // throws ActivityNotFoundException.
                            List<ResolveInfo> list = manager.queryIntentActivities(emailIntent, 0);
                            if (list.isEmpty()) {
                                // Fallback when nothing handles the mailto URI: a text/plain
                                // SENDTO that carries the address in EXTRA_EMAIL, checked the same
                                // way.
                                emailIntent = new Intent("android.intent.action.SENDTO");
                                emailIntent.setType("text/plain");
                                emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{mEmail});
                                if (!(context instanceof Activity)) {
                                    emailIntent.addFlags(268435456);
                                }
                                list = manager.queryIntentActivities(emailIntent, 0);
                                if (!list.isEmpty()) {
                                    context.startActivity(emailIntent);
                                    success = true;
                                }
                            } else {
                                context.startActivity(emailIntent);
                                success = true;
                            }
                            // Reached only when neither intent resolves; the toast uses the
                            // application context.
                            if (!success) {
                                Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.fq), Toast.LENGTH_LONG).show();
                            }
                            // Log
                            EventTracker.logEventWithParamArray("SlideBar_SetItems_Location_Clicked", new String[]{"FunctionName", "Feedback"});
                            break;
                        case 12:
                            startActivity(new Intent(mainActivity, AboutActivity.class));
                            // Log
                            EventTracker.logEventWithParamArray("SlideBar_SetItems_Location_Clicked", new String[]{"FunctionName", "About"});
                            break;
                        case 13:
                            mainActivity.showDialog(new RemoveAdsDialog(mainActivity));
                            // Log
                            EventTracker.logEventWithParamArray("SlideBar_SetItems_Location_Clicked", new String[]{"FunctionName", "RemoveAds"});
                            break;
                    }
                    // Cleared here, after the action has been dispatched, so a later close with no
                    // tap does nothing.
                    itemClicked = false;
                }
            }
        });
        // Registration happens under the list's own lock and skips a listener already present, so
        // recreating the view does not add it twice.
        AdConfig adConfig = AdConfig.getInstance();
        AdConfig.SubscriptionListener subscriptionListener = this.listener;
        synchronized (adConfig.listeners) {
            if (!adConfig.listeners.contains(subscriptionListener)) {
                adConfig.listeners.add(subscriptionListener);
            }
        }
        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        AdConfig adConfig = AdConfig.getInstance();
        AdConfig.SubscriptionListener subscriptionListener = this.listener;
        // Removal takes the same lock as the add in onCreateView, so the listener stops rebuilding
        // menu rows once the view is destroyed.
        synchronized (adConfig.listeners) {
            adConfig.listeners.remove(subscriptionListener);
        }
    }

    /**
     * Redraws the drawer rows on every resume from the items the adapter already holds; it does
     * not rebuild them.
     */
    public void onResume() {
        super.onResume();
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * The readouts are recomputed only while getUserVisibleHint is true; the idle handler at the
     * end is queued either way.
     */
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            EventTracker.logEventWithFlag("MainPage_Viewed", true);
            // Free-memory share: e.g. 3 of 4 units used gives 1 - 0.75 = 0.25, shown as 25 %.
            float scoreRantio = 1.0f - (((float) MemoryInfo.getUsedMemory()) / ((float) MemoryInfo.getTotalMemory()));
            // After a clean in this session, the ratio is stepped down by 0.1 until it is no
            // longer above 0.6; e.g. 0.85 becomes 0.75, then 0.65, then 0.55. A ratio already at
            // or below 0.6 is left as is.
            if (RocketCleanPrefs.isCleanValidInCurrentSession()) {
                for (; scoreRantio > 0.6f; ) {
                    scoreRantio -= 0.1f;
                }

            }

            // Three bands pick the icon: below 0.6, from 0.6 up to 0.7, and 0.7 or more.
            if (scoreRantio < 0.6f) {
                this.scoreIcon.setImageDrawable(VectorDrawableCompat.create(mainActivity.getResources(), R.drawable.aa8, null));
            } else if (scoreRantio < 0.7f) {
                this.scoreIcon.setImageDrawable(VectorDrawableCompat.create(mainActivity.getResources(), R.drawable.aa9, null));
            } else {
                this.scoreIcon.setImageDrawable(VectorDrawableCompat.create(mainActivity.getResources(), R.drawable.aa_, null));
            }

            // The cast truncates, so 0.257 shows as 25. Only the digits get the 56 dip size; the
            // trailing " %" keeps the view's own text size.
            int scoreValue = (int) (scoreRantio * 100);
            String scoreString = String.valueOf(scoreValue);
            SpannableString scoreSpanStr = new SpannableString(scoreString + " %");

            scoreSpanStr.setSpan(new AbsoluteSizeSpan(56, true), 0, scoreString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            scoreText.setText(scoreSpanStr);
            // Shows one minus the charge fraction; e.g. level 30 of max 100 gives 0.7, shown as 70
            // %.
            float batteryRatio = 1 - (float) BatteryLevelReader.getCurrentLevel() / (float) BatteryLevelReader.getMaxLevel();
            boolean dangerBattery = batteryRatio < 0.5f;
            boolean cleaned = JunkCleanStore.isCleanValidInCurrentSession();
            // Without a clean this session, a ratio under 0.7 gets aa9 and 0.7 or more gets aa_;
            // with a clean this session, the icon is aa8 at any ratio. e.g. 0.4 uncleaned gives
            // aa9 and 0.8 uncleaned gives aa_.
            if (!cleaned && dangerBattery) {
                batteryIcon.setImageDrawable(VectorDrawableCompat.create(mainActivity.getResources(), R.drawable.aa9, null));
            } else {
                if (dangerBattery || cleaned) {
                    batteryIcon.setImageDrawable(VectorDrawableCompat.create(mainActivity.getResources(), R.drawable.aa8, null));
                } else {
                    if (batteryRatio < 0.7f) {
                        batteryIcon.setImageDrawable(VectorDrawableCompat.create(mainActivity.getResources(), R.drawable.aa9, null));
                    } else {
                        batteryIcon.setImageDrawable(VectorDrawableCompat.create(mainActivity.getResources(), R.drawable.aa_, null));
                    }
                }
            }

            int batteryValue = (int) (batteryRatio * 100);
            String batteryString = String.valueOf(batteryValue);
            SpannableString batterySpanStr = new SpannableString(batteryString + " %");

            batterySpanStr.setSpan(new AbsoluteSizeSpan(36, true), 0, batteryString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            batteryText.setText(batterySpanStr);


            BatteryInfo info = BatteryInfo.getInstance();
            float temperature = info.getCpuTemperature();
            // Written as !(temperature < 50), so 50 or more, and also NaN, takes this branch
            // unless cooling is active; every other reading gets aa8.
            if (!(temperature < 50.0f) && !CpuCoolerState.isCoolingDown()) {
                temperatureIcon.setImageDrawable(VectorDrawableCompat.create(mainActivity.getResources(), R.drawable.aa_, null));
            } else {
                temperatureIcon.setImageDrawable(VectorDrawableCompat.create(mainActivity.getResources(), R.drawable.aa8, null));
            }


            int temperatureValue = 0;
            String temperatureString = "";
            SpannableString temperatureSpanStr;
            // The metric setting shows whole Celsius degrees; otherwise the value is converted as
            // C × 1.8 + 32 and truncated, e.g. 41.5 °C gives 106.7 and shows 106.
            if (PreferenceSwitchProvider.isTemperatureUnitMetric(AppContext.getContext())) {
                temperatureValue = (int) temperature;
                temperatureString = String.valueOf(temperatureValue);
                temperatureSpanStr = new SpannableString(temperatureString + " " + mainActivity.getString(R.string.k9));
            } else {
                temperatureValue = (int) (temperature * 1.8 + 32);
                temperatureString = String.valueOf(temperatureValue);
                temperatureSpanStr = new SpannableString(temperatureString + " " + mainActivity.getString(R.string.k_));
            }

            // Only the number is enlarged; the unit after the space keeps the default size.
            temperatureSpanStr.setSpan(new AbsoluteSizeSpan(36, true), 0, temperatureString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            temperatureText.setText(temperatureSpanStr);
        }

        // Queued on every start, visible or not. Returning false removes the handler after its
        // first run, so refreshPagesIfReady runs once, the next time the main thread goes idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                mainActivity.refreshPagesIfReady();
                return false;
            }
        });

    }

    /**
     * Logs the view event when the page becomes user-visible while its view is showing; onStart
     * logs the same event separately when the hint is already true.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible() && getUserVisibleHint()) {
            EventTracker.logEventWithFlag("MainPage_Viewed", true);
        }
    }

    /**
     * Builds a new list on each call, with a default item at index 0. The remaining rows carry the
     * ids that onDrawerClosed switches on: 8, 10 and 12 always, 9 only when
     * AppLockReporter.isSupported() is false, and 13 as described below.
     */
    private List<DrawerMenuItem> buildMenuItems() {
        List<DrawerMenuItem> menuItems = new ArrayList();
        menuItems.add(new DrawerMenuItem());
        new StringBuilder("SupportIAPService = ").append(AdConfig.getInstance().isSupportIapService());
        new StringBuilder("SupportSubscriptions = ").append(AdConfig.getInstance().isSupportSubscriptions());

        menuItems.add(new DrawerMenuItem(R.drawable.hs, settingsLabel, 8));
        if (!AppLockReporter.isSupported()) {
            menuItems.add(new DrawerMenuItem(R.drawable.hr, rateLabel, 9));
        }

        menuItems.add(new DrawerMenuItem(R.drawable.ho, feedbackLabel, 10));
        menuItems.add(new DrawerMenuItem(R.drawable.ln, aboutLabel, 12));
        // Remove ads (id 13) is offered while billing works and no remove-ads product is owned.
        if (AdConfig.getInstance().isSupportIapService() && !AdConfig.hasRemovedAds()) {
            menuItems.add(new DrawerMenuItem(0, mainActivity.getString(R.string.start_remove_ads_title), 13));
        }
        return menuItems;
    }

    /**
     * Created with the instance, so it already exists when onCreateView registers it. Both
     * callbacks rebuild the rows, because AdConfig state decides whether buildMenuItems includes
     * the remove-ads entry, and then notify the adapter so the list redraws.
     */
    private AdConfig.SubscriptionListener listener = new AdConfig.SimpleSubscriptionListener() {
        @Override
        public void onSubscriptionChanged() {
            menuAdapter.setItems(buildMenuItems());
            menuAdapter.notifyDataSetChanged();
        }

        @Override
        public void onIapChanged() {
            menuAdapter.setItems(buildMenuItems());
            menuAdapter.notifyDataSetChanged();
        }
    };
}
