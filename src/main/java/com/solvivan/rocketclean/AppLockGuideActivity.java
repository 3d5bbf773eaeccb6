/*
 * Shows installed apps with suggested ones first and preselected, lets the user toggle which to
 * lock, and hands the choice on to the password setup screen. onCreate builds a RecyclerView whose
 * position 0 is a header view, then an AsyncTask on a shared executor builds the suggested and
 * normal entries off the main thread; onPostExecute sorts them, fills the adapter and picks the
 * first selection. The adapter's selectedPackages set is the shared state: each toggle calls
 * updateButton and updateTitle, and the lock button copies the set into GuideSession before
 * starting SetLockPasswordActivity. Back and toolbar navigation both go through exitPage, and a
 * looping Lottie animation scrolls the list down on its first repeat if the user has not scrolled.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.bridazo.test.view.FlashButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppLockGuideActivity extends ToolbarBaseActivity {

    /**
     * Static so it outlives this activity instance: holds the AppSession id in which the exit
     * dialog was last shown, so the dialog appears at most once per session; it starts at -1.
     */
    private static int lastLaunchSession = -1;

	/**
	 * Kept as a field because the fingerprint dialog's buttons start it later, after the lock
	 * button has filled in its extras.
	 */
	private Intent nextIntent;
    private boolean launchPending = false;
	private FlashButton lockButton;
	private TextView titleView, hintView;
    private ImageView arrowView;
    private LottieAnimationView lottieView;
	private AppAdapter appAdapter;
	/**
	 * Upper bound on how many config-driven suggestions are taken; read on the main thread before
	 * the background task uses it.
	 */
	private int suggestLimit;
    /**
     * True until the animation's first repeat; while true the header click will not scroll down
     * from the top, and the first repeat may auto-scroll.
     */
    private boolean autoScrollEnabled = true;
    private Handler handler = new Handler();
    /**
     * Running sum of onScrolled dy in pixels, so it tracks distance from the top; drives the arrow
     * rotation and the header click direction.
     */
    private int scrollOffset;
    /**
     * Set on the first non-zero scroll and never cleared; it cancels the automatic scroll.
     */
    private boolean hasScrolled;

	/**
	 * With no selection the button becomes unclickable, gets the inactive background and stops
	 * flashing through running=false; otherwise it becomes clickable and starts flashing. The
	 * label is formatted with the count either way, e.g. 3 selected puts 3 into the text.
	 */
	private void updateButton() {
		if (appAdapter.getSelectedCount() == 0) {
			lockButton.setClickable(false);
			//noinspection deprecation
			lockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.a9g));
			lockButton.running = false;
		} else {
			lockButton.setClickable(true);
			//noinspection deprecation
			lockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.t2));
			lockButton.startFlash();
		}

		lockButton.setText(String.format(getResources().getString(R.string.a8v), appAdapter.getSelectedCount()));
	}

	/**
	 * Three outcomes: if the remote flag is off (it defaults to true when missing) the page
	 * finishes at once; if the dialog was already shown in this session it also finishes;
	 * otherwise the session id is recorded and the dialog is shown. The dialog's second action
	 * calls the lock button's listener directly, so it follows the same path, including the early
	 * return when nothing is selected.
	 */
	private void exitPage() {

        if (!ConfigReader.getBoolean(true, "Application", "Modules", "AppLock", "RecommendEntrance", "BackButtonAlert")) {
            finish();
        } else if (lastLaunchSession == AppSession.getSessionId()) {
            finish();
        } else {
            lastLaunchSession = AppSession.getSessionId();
            final ExitAlertDialog exitDialog = new ExitAlertDialog(this, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    lockButton.callOnClick();
                }
            });
            showDialog(exitDialog);
        }
    }

	/**
	 * Builds the title from a plural string for the selected count and colors one part of it. If
	 * the upper-case device brand is found after index 0, the span runs from one character before
	 * it to one past its end; otherwise the count text is colored if found after index 0. For
	 * example, with the brand absent and the count text at index 5 with length 6, the span covers
	 * 5 to 11. Text at index 0 is never colored because both checks use > 0.
	 */
	private void updateTitle() {
		String appAmountStr = getResources().getQuantityString(R.plurals.y, appAdapter.getSelectedCount(), appAdapter.getSelectedCount());
		String titleStr = getResources().getString(R.string.aas, appAmountStr);

		String brand = Build.BRAND.toUpperCase(Locale.ROOT);
		int brandIndex = titleStr.indexOf(brand);
		int selectedIndex = titleStr.indexOf(appAmountStr);
		SpannableString spannableString = new SpannableString(titleStr);
		if (brandIndex > 0) {
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.o3)), brandIndex - 1, brandIndex + 1 + brand.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (selectedIndex > 0) {
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.o3)), selectedIndex, selectedIndex + appAmountStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		titleView.setText(spannableString);
        // TextView reports 0 lines before its first layout pass, so the call made from onCreate
        // keeps the default gravity; once switched to LEFT it is never set back.
        if (titleView.getLineCount() > 1) {
            titleView.setGravity(Gravity.LEFT);
        }
    }

	/**
	 * On KitKat and later, makes the status bar translucent with alpha 44 and pads the content
	 * view by the status bar height so it does not sit under the bar.
	 */
	@Override
	protected final void applyToolbarColor() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarUtils.setTranslucentStatus(this);
			StatusBarUtils.setStatusBarAlpha(this, 44);

			View content = findViewById(R.id.ant);
			content.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.q9);

		Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ce);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPage();
			}
		});

		// Hidden until the loading task starts; onPreExecute shows it and onPostExecute hides it
		// again.
		final ProgressBar bar = (ProgressBar) findViewById(R.id.z2);
		bar.setVisibility(View.INVISIBLE);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.awz);

        // Inflated with no parent, so it gets no layout params of its own; they are set here to
        // the full screen width.
        View headerView = View.inflate(this, R.layout.oh, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(BitmapUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = (TextView) headerView.findViewById(R.id.ax1);
        hintView = (TextView) headerView.findViewById(R.id.ax0);
        arrowView = (ImageView) headerView.findViewById(R.id.awy);

		// The header is attached before the adapter is set, so position 0 is always the header and
		// app rows are offset by one.
		appAdapter = new AppAdapter();
        appAdapter.headerView = headerView;
        appAdapter.notifyItemInserted(0);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(appAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollOffset += dy;
                // 213 dp is the same distance used by the automatic and header scrolls, so the
                // arrow points up once the list has moved by at least that much.
                if (scrollOffset >= BitmapUtils.dpToPx(213)) {
                    arrowView.setRotation(180);
                } else {
                    arrowView.setRotation(0);
                }

                if (!hasScrolled && dy != 0) {
                    hasScrolled = true;
                }
            }
        });

        headerView.findViewById(R.id.ii).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls down only from the exact top and only after the automatic-scroll window
                // has ended, and scrolls back up only when the offset equals exactly 213 dp in
                // pixels; at any other offset the click does nothing.
                if (scrollOffset == 0 && !autoScrollEnabled) {
                    recyclerView.smoothScrollBy(0, BitmapUtils.dpToPx(213), new AccelerateDecelerateInterpolator());
                } else if (scrollOffset == BitmapUtils.dpToPx(213)) {
                    recyclerView.smoothScrollBy(0, - BitmapUtils.dpToPx(213), new AccelerateDecelerateInterpolator());
                }
            }
        });

        // The composition loads asynchronously and lottieView is assigned only in this callback,
        // so it stays null until then; onDestroy checks for that.
        LottieComposition.Factory.fromAssetFileName(this, "lottie/app_lock_guide_animation.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieView = (LottieAnimationView) findViewById(R.id.hs);
                lottieView.setImageAssetsFolder("lottie/images");
                lottieView.setComposition(composition);
                lottieView.loop(true);
                lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // Runs on every repeat, but only the first can scroll, because
                        // autoScrollEnabled is cleared right after.
                        if (!hasScrolled && autoScrollEnabled){
                            recyclerView.smoothScrollBy(0, BitmapUtils.dpToPx(213), new AccelerateDecelerateInterpolator());
                        }
                        autoScrollEnabled = false;
                    }
                });
                lottieView.playAnimation();
            }
        });

		lockButton = (FlashButton) findViewById(R.id.z0);
		lockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needed because callOnClick from the exit dialog reaches this listener even while
				// the button is unclickable.
				if (appAdapter.getSelectedCount() == 0) {
					return;
				}

				GuideSession session = GuideSession.getInstance();
				// Replaces whatever the session held with a copy of the current selection.
				Set<String> selected = new HashSet<>(appAdapter.selectedPackages);
				session.selectedPackages.clear();
				session.selectedPackages.addAll(selected);

				nextIntent = new Intent(AppLockGuideActivity.this, SetLockPasswordActivity.class);

                // Each extra is forwarded and then removed from this activity's intent, so a later
                // tap does not forward it again.
                String pkgName = getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                if (!TextUtils.isEmpty(pkgName)) {
                    nextIntent.putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP", pkgName);
                    getIntent().removeExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                }

                String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                if (!TextUtils.isEmpty(entrance)) {
                    nextIntent.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
                    getIntent().removeExtra("INTENT_EXTRA_ENTRANCE");
                }

                // The fingerprint dialog appears only when the remote flag is on (default off) and
                // fingerprint is available. Both answers store the preference and move on, but
                // only yes adds the fingerprint extra; without the dialog the page moves on
                // straight away.
                if (ConfigReader.getBoolean(false, "Application", "Modules", "AppLock", "FingerPrint", "GuideAlert", "IfShow") && FingerprintSupport.isAvailable()) {
                    View view = View.inflate(AppLockGuideActivity.this, R.layout.op, null);

                    View noButton = view.findViewById(R.id.kt);
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppLockPrefs.setUseFingerprint(false);
                            startActivity(nextIntent);
                            finish();
                        }
                    });

                    View yesButton = view.findViewById(R.id.zj);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppLockPrefs.setUseFingerprint(true);
                            nextIntent.putExtra("INTENT_EXTRA_WHETHER_USE_FINGERPRINT", true);
                            startActivity(nextIntent);
                            finish();

                            EventTracker.logEvent("AppLock_FingerPrint_GuideAlert_Clicked");
                        }
                    });

                    showDialog(new AlertDialog.Builder(AppLockGuideActivity.this)
                            .setView(view)
                            .create());

                    EventTracker.logEvent("AppLock_FingerPrint_GuideAlert_Viewed");
                } else {
                    startActivity(nextIntent);
                    finish();
                }

                // Logged on every tap that gets past the zero-selection guard, whichever branch
                // was taken.
                EventTracker.logEvent("AppLock_PageGuide_BtnLock_Clicked");
                boolean isSignedIn = AccountHelper.getGoogleAccount() != null;
                EventTracker.logEventWithParamArray("Started_Check_GoogleAccount",
                        new String[]{"type", (isSignedIn ? "WithGoogleAccount" : "NoGoogleAccount")});
            }
        });
        lockButton.setRepeatCount(5);

		// At this point the selection is empty, so the button starts disabled and the title shows
		// a count of zero until loading finishes.
		updateButton();
		updateTitle();

		// May be null; when present, doInBackground removes entries from it in place.
		final List<String> suggestLockList = getIntent().getStringArrayListExtra("INTENT_EXTRA_SUGGEST_LOCK_APP_LIST");

		suggestLimit = AccountHelper.getSuggestLockLimit();

        new AsyncTask<Void, Void, Bundle>() {

			@Override
			protected void onPreExecute() {
                bar.setVisibility(View.VISIBLE);
			}

			@Override
			protected Bundle doInBackground(Void[] params) {

                List<ApplicationInfo> installedPackageAppInfoList = AccountHelper.getInstalledApps();
                Map<String, ApplicationInfo> allAppInfoMap = AccountHelper.getAppInfoMap();
                List<Map<String, String>> configSuggestLockMapList = AccountHelper.getSuggestLockConfigs();

				Map<String, Map<String, String>> suggestLockConfigMap = new HashMap<>();
				Set<String> appLockSuggestionSet = new HashSet<>();
				List<AppEntry> sortedSuggestLockAppInfoList = new ArrayList<>();
				int suggestIndex = 1;

                // Walks the config entries in order and skips packages without app info. For each
                // remaining entry its config is stored when an extra list was passed, then the
                // loop stops once suggestIndex exceeds suggestLimit; otherwise the package is
                // added with rank suggestIndex. Example with limit 2 and A, B, C all installed: A
                // gets rank 1, B rank 2, and at C the index is 3 > 2, so the loop breaks after
                // storing C's config.
                for (Map<String, String> map : configSuggestLockMapList) {
					String pkg = ConfigUtils.getString(map, "", "PackageName");

                    if (!allAppInfoMap.containsKey(pkg)) {
						continue;
					}

                    ApplicationInfo info = allAppInfoMap.get(pkg);
					if (info == null)
						continue;

                    // Stored before the limit check, so the entry at which the loop breaks still
                    // keeps its description type if the extra list adds it later.
                    if (suggestLockList != null && suggestLockList.size() > 0) {
						suggestLockConfigMap.put(pkg, map);
					}

                    if (suggestIndex > suggestLimit) {
						break;
					}
					appLockSuggestionSet.add(pkg);
					sortedSuggestLockAppInfoList.add(new AppEntry(info, ConfigUtils.getInt(map, 0, "DescriptionType"), suggestIndex));
					suggestIndex++;
				}

                // Packages already suggested are dropped from the extra list, then each remaining
                // one with app info is appended with ranks continuing after the config ones. It
                // uses its stored description type, or -1 (no status line) if none was stored;
                // suggestLimit does not cap these.
                if (suggestLockList != null && suggestLockList.size() > 0) {
					for (Iterator<String> iterator = suggestLockList.iterator(); iterator.hasNext();) {
						String s = iterator.next();
                        if (appLockSuggestionSet.contains(s)) {
							iterator.remove();
						}
					}

					if (suggestLockList.size() > 0) {
                        for (String packageName : suggestLockList) {

                            ApplicationInfo info = AppInfoManager.AppInfoHelper.getInstance().getApplicationInfo(packageName);
							if (info != null) {

								appLockSuggestionSet.add(packageName);

								if (suggestLockConfigMap.containsKey(packageName)) {
                                    Map<String, String> config = suggestLockConfigMap.get(packageName);
									sortedSuggestLockAppInfoList.add(new AppEntry(info, ConfigUtils.getInt(config, 0, "DescriptionType"), suggestIndex));
									suggestIndex++;
								} else {
									sortedSuggestLockAppInfoList.add(new AppEntry(info, -1, suggestIndex));
									suggestIndex++;
								}
							}
						}
					}

				}

                // Every installed app not in the suggestion set becomes a normal entry with rank
                // Integer.MAX_VALUE and no status line.
                List<AppEntry> normalAppInfoList = new ArrayList<>();
                for (ApplicationInfo info : installedPackageAppInfoList) {
                    if (!appLockSuggestionSet.contains(info.packageName)) {
                        normalAppInfoList.add(new AppEntry(info, -1, Integer.MAX_VALUE));
                    }
                }
                // Removes this app's own entry; the break means only the first match is removed.
                Iterator<AppEntry> iterator = normalAppInfoList.iterator();
                while (iterator.hasNext()) {
                    AppEntry appEntry = iterator.next();
                    if (TextUtils.equals(appEntry.info.packageName, getPackageName())) {
                        //Should not lock self
                        iterator.remove();
                        break;
                    }
                }

				Bundle bundle = new Bundle();
				bundle.putSerializable("EXTRA_SUGGEST_PACKAGE_NAME_SET", (Serializable) appLockSuggestionSet);
				bundle.putSerializable("EXTRA_SUGGEST_LOCK_APP_INFO_LIST", (Serializable) sortedSuggestLockAppInfoList);
                bundle.putSerializable("EXTRA_NORMAL_APP_INFO_LIST", (Serializable) normalAppInfoList);
				return bundle;
			}

			@Override
			protected void onPostExecute(Bundle result) {
                bar.setVisibility(View.INVISIBLE);

				List<AppEntry> suggestLockAppInfoList = (List<AppEntry>) result.getSerializable("EXTRA_SUGGEST_LOCK_APP_INFO_LIST");
                List<AppEntry> normalAppInfoList = (List<AppEntry>) result.getSerializable("EXTRA_NORMAL_APP_INFO_LIST");

				// If either list is missing from the bundle, the adapter keeps its header-only
				// state and the button stays disabled.
				if (suggestLockAppInfoList == null || normalAppInfoList == null)
					return;

				// Suggested entries sort by rank, which keeps config order followed by extra-list
				// order; normal entries sort by label. Both comparators put null entries first.
				Collections.sort(suggestLockAppInfoList, suggestComparator);
                Collections.sort(normalAppInfoList, normalAppComparator);

				List<AppEntry> combinedList = new ArrayList<>();
				combinedList.addAll(suggestLockAppInfoList);
                combinedList.addAll(normalAppInfoList);

				// The list object is refilled in place because the adapter reads appList directly.
				appAdapter.appList.clear();
				appAdapter.appList.addAll(combinedList);

				// preselect the suggested apps unless a selection is already kept in the session
				if (GuideSession.getInstance().getSelectedPackages().size() == 0) {
					appAdapter.setSelectedPackages((Set<String>) result.getSerializable("EXTRA_SUGGEST_PACKAGE_NAME_SET"));
				} else {
					// getSelectedPackages returns a copy and setSelectedPackages copies again, so
					// the adapter and the session hold separate sets until the next lock tap.
					appAdapter.setSelectedPackages(GuideSession.getInstance().getSelectedPackages());
				}

				appAdapter.notifyDataSetChanged();

				updateButton();
				updateTitle();

				// AppNumber counts only suggested entries; Entrance is null when the launching
				// intent lacks that extra.
				if (getIntent() != null) {
					EventTracker.logEventWithParamArray("AppLock_PageGuide_Viewed",
							new String[] {"Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"),
									"AppNumber", String.valueOf(suggestLockAppInfoList.size())});
				} else {
					EventTracker.logEventWithParamArray("AppLock_PageGuide_Viewed",
							new String[] {"Entrance", "Error",
									"AppNumber", String.valueOf(suggestLockAppInfoList.size())});
				}
			}
		}.executeOnExecutor(SharedExecutor.getInstance().executor);

        // Written on every creation, not only the first.
        PreferenceStore2.open(this, "optimizer_app_lock_ui").putBoolean("PREF_KEY_APP_LOCK_GUIDE_HAVE_VIEWED", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (lottieView != null) {
			lottieView.cancelAnimation();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it behaves like the toolbar's up arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Later getIntent calls, such as the lock button's extra forwarding, then read the newest
		// intent; the already loaded list is not rebuilt.
		if (intent != null) {
			setIntent(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records the first-entry time only once; 0, the default for a missing key, means it has
		// not been recorded.
		PreferenceStore2 store = PreferenceStore2.get(this, "optimizer_white_guide_app_lock");
		long time = store.getLong("PREF_KEY_FIRST_ENTER_GUIDE_APP_LOCK_TIME", 0L);
		if (time == 0L) {
			store.putLong("PREF_KEY_FIRST_ENTER_GUIDE_APP_LOCK_TIME", System.currentTimeMillis());
		}
	}

	/**
	 * One list row: rank orders suggestions starting from 1, with Integer.MAX_VALUE for normal
	 * apps, and descType picks the status line, with -1 for none.
	 */
	final class AppEntry {
        public AppEntry(ApplicationInfo info, int descType, int rank) {
			this.info = info;
			this.descType = descType;
			this.rank = rank;
		}

        ApplicationInfo info;
		int descType;
		int rank;
	}

    /**
     * Null entries, null info and null package names sort first; otherwise entries sort by
     * ascending rank, and equal ranks compare as 0, so the stable sort keeps their insertion
     * order.
     */
    private Comparator<AppEntry> suggestComparator = new Comparator<AppEntry>() {
		@Override
		public int compare(AppEntry o1, AppEntry o2) {

			if (o1 == null && o2 == null)
				return 0;
			if (o1 == null)
				return -1;
			if (o2 == null)
				return 1;

			if ((o1.info == null) && (o2.info == null))
				return 0;
			if (o1.info == null)
				return -1;
			if (o2.info == null)
				return 1;

			if ((o1.info.packageName == null) && (o2.info.packageName == null))
				return 0;
			if (o1.info.packageName == null)
				return -1;
			if (o2.info.packageName == null)
				return 1;

			if (o1.rank == o2.rank)
				return 0;
			if (o1.rank < o2.rank)
				return -1;
			if (o1.rank > o2.rank)
				return 1;

			return 0;
		}
	};

	/**
	 * Sorts by app label ignoring case, with null labels first; the label is looked up again on
	 * every comparison.
	 */
	private Comparator<AppEntry> normalAppComparator = new Comparator<AppEntry>() {
		@Override
		public int compare(AppEntry lhs, AppEntry rhs) {

			if (lhs == null && rhs == null)
				return 0;
			if (lhs == null)
				return -1;
			if (rhs == null)
				return 1;

			if ((lhs.info == null) && (rhs.info == null))
				return 0;
			if (lhs.info == null)
				return -1;
			if (rhs.info == null)
				return 1;

			String lName = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(lhs.info);
			String rName = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(rhs.info);
			if ((lName == null) && (rName == null))
				return 0;
			if (lName == null)
				return -1;
			if (rName == null)
				return 1;

			return lName.compareToIgnoreCase(rName);
		}
	};

	/**
	 * Position 0 is the header whenever headerView is set, and app rows map to appList at position
	 * - 1.
	 */
	final class AppAdapter extends RecyclerView.Adapter {

        private List<AppEntry> appList = new ArrayList<>();
		private Set<String> selectedPackages = new HashSet<>();
        private View headerView;

		final class AppViewHolder extends RecyclerView.ViewHolder {

            AppCompatImageView iconView;
            TextView nameView;
            TextView statusView;
            AppCompatImageView checkView;

            public AppViewHolder(View v) {
				super(v);
				// The header holder leaves its row fields null; onBindViewHolder returns early for
				// the header type, so they are never read.
				if (v == headerView) {
					return;
				}
				iconView = (AppCompatImageView) v.findViewById(R.id.ada);
				nameView = (TextView) v.findViewById(R.id.adb);
				statusView = (TextView) v.findViewById(R.id.adc);
				checkView = (AppCompatImageView) v.findViewById(R.id.ade);
			}
		}

		@Override
		public int getItemViewType(int position) {
            // View type 1 is the header and 0 an app row.
            return headerView != null && position == 0 ? 1 : 0;
		}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (headerView == null || viewType != 1) {
                return new AppViewHolder(View.inflate(AppLockGuideActivity.this, R.layout.oi, null));
            } else {
                return new AppViewHolder(headerView);
            }
        }

		@Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (getItemViewType(position) == 1) {
				return;
			}
            if (!(holder instanceof AppViewHolder)) {
				return;
			}

            AppViewHolder appViewHolder = (AppViewHolder) holder;
			final AppEntry appEntry = appList.get(headerView != null ? position - 1 : position);

            String appName = AppInfoManager.AppInfoHelper.getInstance().getAppLabel(appEntry.info);
			appViewHolder.nameView.setText(appName);

			ImageLoader.with(AppLockGuideActivity.this).load(appEntry.info.packageName).into(appViewHolder.iconView);

            String statusString;
			// Maps descType to a status line. -1 gives an empty string, which hides the status
			// view; 0, 10 and any unlisted value give the same default text; 11, 12 and 23 insert
			// the app name.
			switch (appEntry.descType) {

                case -1:
                    statusString = "";
					break;

                case 0:
                    statusString = getString(R.string.a73);
					break;

                case 1:
                    statusString = getString(R.string.a7b);
					break;

                case 2:
                    statusString = getString(R.string.a78);
					break;

                case 3:
                    statusString = getString(R.string.a7f);
					break;

                case 4:
                    statusString = getString(R.string.a7c);
					break;

                case 10:
                    statusString = getString(R.string.a73);
					break;

                case 11:
                    statusString = getString(R.string.a77, appName);
					break;

                case 12:
                    statusString = getString(R.string.a7a, appName);
					break;

                case 13:
                    statusString = getString(R.string.a71);
					break;

                case 14:
                    statusString = getString(R.string.a7g);
					break;

                case 15:
                    statusString = getString(R.string.a72);
					break;

                case 16:
                    statusString = getString(R.string.a76);
					break;

                case 17:
                    statusString = getString(R.string.a7d);
					break;

                case 18:
                    statusString = getString(R.string.a7_);
					break;

                case 19:
                    statusString = getString(R.string.a7e);
					break;

                case 20:
                    statusString = getString(R.string.a75);
					break;

                case 21:
                    statusString = getString(R.string.a7h);
					break;

                case 22:
                    statusString = getString(R.string.a74);
                    break;

                case 23:
                    statusString = getString(R.string.a79, appName);
                    break;

                default:
                    statusString = getString(R.string.a73);
					break;
			}

            if (TextUtils.isEmpty(statusString)) {
                appViewHolder.statusView.setText("");
                appViewHolder.statusView.setVisibility(View.GONE);
            } else {
                appViewHolder.statusView.setText(statusString);
                appViewHolder.statusView.setVisibility(View.VISIBLE);
            }

			if (selectedPackages.contains(appEntry.info.packageName)) {
                //noinspection deprecation
                appViewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.a5e));
			} else {
                //noinspection deprecation
                appViewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.a6n));
			}

            // Toggles membership and swaps the check icon directly without rebinding, then
            // refreshes the button and title; only the unselect path logs an event.
            appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    if (selectedPackages.contains(appEntry.info.packageName)) {
                        //noinspection deprecation
                        appViewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.a6n));
                        selectedPackages.remove(appEntry.info.packageName);

                        EventTracker.logEvent("AppLock_PageGuide_BtnUnlock_Clicked");
                    } else {
                        //noinspection deprecation
                        appViewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.a5e));
                        selectedPackages.add(appEntry.info.packageName);
                    }

					updateButton();
					updateTitle();
				}
			});
		}

		@Override
		public int getItemCount() {
            // One extra item for the header.
            return headerView == null ? appList.size() : appList.size() + 1;
		}

		int getSelectedCount() {
			return selectedPackages.size();
		}

		/**
		 * Replaces the contents but keeps the same set object, which the row click listeners read.
		 */
		void setSelectedPackages(Set<String> packages) {
			selectedPackages.clear();
			selectedPackages.addAll(packages);
		}
	}
}
