/*
 * Hosts the app's two-page main screen: a pager with a drawer-bearing main page at position 0 and
 * a tools page at position 1, plus a custom tab bar and a red dot on the tools tab. onCreate first
 * sends users without privacy consent to the agreement screen, then builds the pager, the tabs and
 * the red dot state from the PREF_FILE_MAIN_PAGE preferences. onResume shows at most one of an
 * upgrade alert, a review prompt or a placement rule, and otherwise schedules refreshRunnable
 * after 2.5 seconds. It then clears the SessionState singleton that requested the placement.
 * dispatchTouchEvent and onBackPressed coordinate the pager with the main page's drawer.
 */
package com.bridazo.test.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppSession;
import com.solvivan.rocketclean.BaseDialog;
import com.solvivan.rocketclean.BaseMainActivity;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.ConfigReader;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.EventTracker2;
import com.solvivan.rocketclean.GdprManager;
import com.solvivan.rocketclean.LaunchRule;
import com.solvivan.rocketclean.MainPageFragment;
import com.solvivan.rocketclean.PlacementRegistry;
import com.solvivan.rocketclean.PlacementTracker;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.PrivacyAgreementActivity;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.RemoteConfigHelper;
import com.solvivan.rocketclean.ReviewPromptHelper;
import com.solvivan.rocketclean.RuleSelector;
import com.solvivan.rocketclean.SessionState;
import com.solvivan.rocketclean.ShortcutHelper;
import com.solvivan.rocketclean.ToolsFragment;
import com.solvivan.rocketclean.UpgradeAlertHelper;
import com.bridazo.test.view.ScrollableViewPager;

public class MainActivity extends BaseMainActivity {
	/**
	 * Page 0. It is reused from the FragmentManager after recreation, so it may not be a fresh
	 * instance.
	 */
	protected MainPageFragment mainPageFragment;

	/**
	 * Dot on the tools tab. onCreate, updateTabStyle and onSelectedChanged each change its
	 * visibility.
	 */
	private View toolsRedDot;

	protected TextView firstTabText;
	protected TextView secondTabText;
	protected ImageView firstTabIcon;
	protected ImageView secondTabIcon;

	/**
	 * Order matters: the consent check runs before any view or fragment is built, so a redirected
	 * launch leaves viewPager and the tab fields unset.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!GdprManager.isPermissionGranted()) {
			startActivity(new Intent(this, PrivacyAgreementActivity.class));
			overridePendingTransition(R.anim.y, R.anim.y);
			// The activity finishes and returns here, so the entry counter below is not
			// incremented for a redirected launch.
			MainActivity.this.finish();
			return;
		}

		fragments = new Fragment[2];
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>".
		// Looking that tag up reuses the fragment the system restored instead of adding a
		// duplicate.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.a22 + ":" + 0);
		mainPageFragment = fragment == null ? new MainPageFragment()
				: (MainPageFragment) fragment;
		new Object() {};
		MainPageFragment.prepare();

		fragment = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.a22 + ":" + 1);
		pagerController = fragment == null ? new ToolsFragment()
				: (ToolsFragment) fragment;
		// The tools page reports whether a tip is showing, and onSelectedChanged turns that into
		// the red dot state.
		pagerController.tipListener = new ToolsFragment.TipCallback() {
			@Override
			public void onTipReady(boolean tipShown, int tip, String extraTip) {
				onSelectedChanged(tipShown);
			}
		};

		fragments[0] = mainPageFragment;
		fragments[1] = pagerController;

		setContentView(R.layout.af);

		viewPager = (ScrollableViewPager) findViewById(R.id.a22);
		// A limit of 2 keeps both pages attached, so switching tabs never recreates either
		// fragment.
		viewPager.setOffscreenPageLimit(fragments.length);
		viewPager.setScrollable(true);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return null;
			}
		});
		viewPager.setCurrentItem(0, false);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Swipes and tab clicks both reach updateTabStyle through this callback, so tab
				// styling is done in one place.
				updateTabStyle(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		firstTabIcon = (ImageView) findViewById(R.id.az9);
		firstTabIcon.setBackgroundResource(R.drawable.aai);
		secondTabIcon = (ImageView) findViewById(R.id.aza);
		secondTabIcon.setBackgroundResource(R.drawable.aal);

		firstTabText = (TextView) findViewById(R.id.az_);
		secondTabText = (TextView) findViewById(R.id.azb);

		RelativeLayout tab1 = (RelativeLayout) findViewById(R.id.azc);
		tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0, true);
			}
		});
		// Opened separately because the click listener needs a final reference.
		final PreferenceStore2 pref2 = PreferenceStore2.open(MainActivity.this, "PREF_FILE_MAIN_PAGE");
		RelativeLayout tab2 = (RelativeLayout) findViewById(R.id.azd);
		tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recording the click means later onCreate runs hide the dot and
				// onSelectedChanged(false) makes it invisible.
				if (!pref2.getBoolean("PREF_KEY_TOOLS_TAB_RED_DOT_CLICKED", false)) {
					pref2.putBoolean("PREF_KEY_TOOLS_TAB_RED_DOT_CLICKED", true);
				}
				viewPager.setCurrentItem(1, true);
			}
		});
		firstTabText.setTextColor(getResources().getColor(R.color.gq));
		secondTabText.setTextColor(getResources().getColor(R.color.gi));

		// Views below API 21 have no elevation, so a separate shadow view is shown instead.
		if (Build.VERSION.SDK_INT < 21) {
			View shadow = findViewById(R.id.az5);
			shadow.setVisibility(View.VISIBLE);
		}

		PreferenceStore2 pref = PreferenceStore2.open(this, "PREF_FILE_MAIN_PAGE");
		toolsRedDot = findViewById(R.id.b6a);
		// The count is read before it is incremented below. With counts 0, 1 and 2 the dot keeps
		// its layout visibility; from the fourth entry on (count 3 > 2) it is hidden, as it is at
		// once after any tools tab click.
		if (pref.getBoolean("PREF_KEY_TOOLS_TAB_RED_DOT_CLICKED", false)) {
			toolsRedDot.setVisibility(View.GONE);
		} else if (pref.getInt("PREF_KEY_ENTER_APP_COUNT", 0) > 2) {
			toolsRedDot.setVisibility(View.GONE);
		}
		pref.putInt("PREF_KEY_ENTER_APP_COUNT", pref.getInt("PREF_KEY_ENTER_APP_COUNT", 0) + 1);

		handleExternalIntent(getIntent());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The three prompts are exclusive, tried in this order: upgrade alert, review prompt, then
		// the placement flow only when SessionState was enabled.
		if (UpgradeAlertHelper.shouldShow()) {
			View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.bw, null);
			TextView title = (TextView) view.findViewById(R.id.lx);
			TextView desc = (TextView) view.findViewById(R.id.ly);
			BaseDialog.AlertDialogBuilder builder = new BaseDialog.AlertDialogBuilder(MainActivity.this);
			builder.setView(view);
			title.setText(RemoteConfigHelper.getText(RemoteConfigHelper.getClient(), RemoteConfigHelper.getProfile(),
					"Application", "UpgradeAlert", "UpgradeCopy", "Title"));
			desc.setText(RemoteConfigHelper.getText(RemoteConfigHelper.getClient(), RemoteConfigHelper.getProfile(),
					"Application", "UpgradeAlert", "UpgradeCopy", "Message"));
			builder.setPositiveButton(R.string.ke, new UpgradeAlertHelper.UpgradeOnClickListener());
			builder.setNegativeButton(R.string.fv, new UpgradeAlertHelper.EmptyOnClickListener());
			BaseDialog dialog = builder.create();
			dialog.setOnShowListener(new UpgradeAlertHelper.UpgradeOnShowListener());
			// The upgrade dialog can only be closed through its buttons.
			dialog.setCanceledOnTouchOutside(false);
			showDialog(dialog);
		} else if (ReviewPromptHelper.shouldShow()) {
			showDialog(ReviewPromptHelper.create(MainActivity.this));
		} else if (SessionState.getInstance().enabled) {
			PlacementRegistry registry = PlacementRegistry.PlacementRegistryHolder.getInstance();
			boolean related;
			String fromTriggerEntry = SessionState.getInstance().source;
			RuleSelector<LaunchRule> selector = registry.doneBackMainContentHolder;
			// The unconditional counts are tried first. A rule chosen this way is shown without
			// the entry-count availability check below.
			Map<String, Integer> list = selector.fetchUnconditionalCounts();
			LaunchRule content = selector.selectRule(list, fromTriggerEntry);
			if (content != null) {
				content.show(this);
				related = true;
			} else {
				// An attempt is recorded before the availability check, so it is counted even when
				// nothing is shown.
				PlacementTracker.PlacementTrackerHolder.get().onAttempt();
				int enterDoneCount = PreferenceStore2.open(AppContext.getContext(), "optimizer_done_back_main_placement")
						.getInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 0);
				int interval = ConfigReader.getInt(10,
						new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "Tolerance"});
				int initialValue = ConfigReader.getInt(6,
						new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain",
								"InitialValue"});
				// Available at the initial count, then again every interval entries after it.
				boolean isAvailable;
				if (interval <= 0) {
					isAvailable = enterDoneCount == initialValue;
				} else if (interval == 1) {
					isAvailable = enterDoneCount >= initialValue;
				} else {
					// With interval 10 and initial 6, counts 6, 16 and 26 qualify and 11 does not.
					// The >= guard matters because Java's % keeps the sign: with initial 16, count
					// 6 gives (6-16)%10 == 0, which alone would wrongly qualify.
					isAvailable = (enterDoneCount - initialValue) % interval == 0 && enterDoneCount >= initialValue;
				}
				if (!isAvailable) {
				}
				if (!isAvailable) {
					related = false;
				} else {
					// The second pass uses the priority counts, and onShown is recorded only when
					// a rule is actually shown.
					RuleSelector<LaunchRule> normalSelector = registry.doneBackMainContentHolder;
					LaunchRule normalContent = normalSelector.selectRule(normalSelector.fetchPriorityCounts(),
							fromTriggerEntry);
					if (normalContent == null) {
						related = false;
					} else {
						normalContent.show(this);
						PlacementTracker.PlacementTrackerHolder.get().onShown();
						related = true;
					}
				}
			}
			// The delayed refresh is posted whenever no content was shown, on both the enabled and
			// disabled paths.
			if (!related) {
				handler.postDelayed(refreshRunnable, 2500);
			}
		} else {
			handler.postDelayed(refreshRunnable, 2500);
		}
		SessionState sessionState = SessionState.getInstance();
		// Reset on every resume so a later resume does not replay the same placement source.
		sessionState.enabled = false;
		sessionState.source = "";

		// The first-entry flag flips once, so FirstStart_MainPage_Viewed is logged only on the
		// first resume ever.
		if (PreferenceStore2.open(this, "PREF_FILE_MAIN_PAGE")
				.getBoolean("PREF_KEY_MAIN_ACTIVITY_FIRST_ENTRY", true)) {
			PreferenceStore2.open(this, "PREF_FILE_MAIN_PAGE").putBoolean("PREF_KEY_MAIN_ACTIVITY_FIRST_ENTRY", false);
			EventTracker.logEvent2("FirstStart_MainPage_Viewed");
		}

	}

	/**
	 * Swaps icons and text colours between the two tabs. Positions other than 0 and 1 change
	 * nothing.
	 */
	protected final void updateTabStyle(int pos) {
		if (pos == 0) {
			// Selecting the main page clears both the home red dot flag and the shortcut dot view.
			showHomeRedDot = false;
			View shortcutRedDot = findViewById(R.id.axf);
			shortcutRedDot.setVisibility(View.GONE);
			firstTabIcon.setBackgroundResource(R.drawable.aai);
			secondTabIcon.setBackgroundResource(R.drawable.aal);
			firstTabText.setTextColor(getResources().getColor(R.color.gq));
			secondTabText.setTextColor(getResources().getColor(R.color.gi));
			// track mainpage_viewed
			EventTracker2.logTopicEvent("topic-1538193146400-720", "mainpage_viewed");
		} else if (1 == pos) {
			// The visibility is captured before hiding the dot, so the click event is logged only
			// if the dot was visible.
			boolean isShowTipShown = toolsRedDot.getVisibility() == View.VISIBLE;
			toolsRedDot.setVisibility(View.GONE);
			if (isShowTipShown) {
				EventTracker.logEvent2("MainPage_ToolsRedDot_Clicked");
			}
			firstTabIcon.setBackgroundResource(R.drawable.aah);
			secondTabIcon.setBackgroundResource(R.drawable.aam);
			firstTabText.setTextColor(getResources().getColor(R.color.gi));
			secondTabText.setTextColor(getResources().getColor(R.color.gq));
		}
	}

	@Override
	protected final void onLoadFinished() {
		// Every feature's clicked flag is cleared except the one whose tip is pending. pendingTip
		// is then reset to -1 so the next load starts with no pending feature.
		if (pagerController != null) {
			// Reset every clicked flag except the active feature's.
			for (Integer featureId : pagerController.clickedItems.keySet()) {
				if (featureId.intValue() != pagerController.pendingTip) {
					pagerController.clickedItems.put(featureId, false);
				}
			}
			pagerController.pendingTip = -1;
		}
		if (mainPageFragment != null) {
			MainPageFragment.warmUp();
		}
	}

	@Override
	protected final void onContentReady() {
		if (pagerController != null) {
			// Only in the first session is the number of tools features marked clicked counted and
			// logged.
			if (AppSession.getSessionCount() == 1) {
				int clickCount = 0;
				for (Integer featureId : pagerController.clickedItems.keySet()) {
					clickCount = pagerController.clickedItems.get(featureId).booleanValue() ? clickCount + 1 : clickCount;
				}
				EventTracker.logEventWithParams("Tool_Tab_Features_Attempted_Num",
						new String[]{"ClickCount", String.valueOf(clickCount)});
			}
		}
		if (mainPageFragment != null) {
			MainPageFragment.init();
		}
	}

	@Override
	protected final void onSelectedChanged(boolean tipShown) {
		// A shown tip forces the dot visible and marks content as loaded. Without a tip, the dot
		// becomes INVISIBLE only once the tab was clicked; otherwise its state is left alone.
		if (tipShown) {
			contentLoaded = true;
			toolsRedDot.setVisibility(View.VISIBLE);
			EventTracker.logEvent2("MainPage_ToolsRedDot_Viewed");
		} else if (PreferenceStore2.open(MainActivity.this, "PREF_FILE_MAIN_PAGE").
				getBoolean("PREF_KEY_TOOLS_TAB_RED_DOT_CLICKED", false)) {
			toolsRedDot.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected final void refreshContent() {
		// The flag is set before the shortcut is requested, so the request is made once even if it
		// does not succeed.
		if (!PreferenceStore2.open(MainActivity.this, "PREF_FILE_MAIN_PAGE").getBoolean("PREF_KEY_IS_SHORTCUT_CREATED", false)) {
			PreferenceStore2.open(MainActivity.this, "PREF_FILE_MAIN_PAGE").putBoolean("PREF_KEY_IS_SHORTCUT_CREATED", true);
			// Create shortcut.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClass(this, MainActivity.class);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// From Android O onward pinning goes through ShortcutHelper. Older launchers get the
			// INSTALL_SHORTCUT broadcast with duplicates disabled.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ShortcutHelper.createPinnedShortcut(this, "main_launch_shortcut_id",
						R.mipmap.ic_launcher, getString(R.string.cg), intent);
			} else {
				Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				shortcutIntent.putExtra("duplicate", false);
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.cg));
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(MainActivity.this,
								R.mipmap.ic_launcher));
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
				sendBroadcast(shortcutIntent);
			}
		}
	}


	@Override
	public void onBackPressed() {
		// Back closes the drawer only when page 0 is current and the drawer is open; otherwise the
		// default back handling runs.
		DrawerLayout drawer = ((MainPageFragment) fragments[0]).drawerLayout;
		if (viewPager.getCurrentItem() == 0 && (drawer != null && drawer.isDrawerOpen(GravityCompat.START))) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Paging is decided once per gesture, on ACTION_DOWN. While the drawer is open, paging stays
		// off. Otherwise a touch starting in the leftmost 10% of the screen width (108 px on a
		// 1080 px screen) turns paging off so the edge gesture reaches the DrawerLayout, and a
		// touch further right turns it back on.
		if (viewPager.getCurrentItem() == 0 && ev.getAction() == MotionEvent.ACTION_DOWN) {
			DrawerLayout drawer = ((MainPageFragment) fragments[0]).drawerLayout;
			if (drawer != null) {
				if (drawer.isDrawerOpen(GravityCompat.START)) {
					viewPager.setScrollable(false);
				} else if (!viewPager.scrollable && ev.getX() > BitmapUtils.getScreenWidth() * 0.1) {
					viewPager.setScrollable(true);
				} else if (viewPager.scrollable && ev.getX() < BitmapUtils.getScreenWidth() * 0.1) {
					viewPager.setScrollable(false);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Lets fragments turn paging on or off. The null check covers calls made when onCreate
	 * returned early for consent and never assigned viewPager.
	 */
	public final void setPagerScrollable(boolean scrollable) {
		if (viewPager != null) {
			viewPager.setScrollable(scrollable);
		}
	}
}
