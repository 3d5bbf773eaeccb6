/*
 * Scan splash screen whose package-private fields are the shared state for AppUsageCallback and
 * the animation listener classes. onCreate binds the panels and icons, posts ShowResultRunnable
 * after 500 ms and starts the app usage scan with AppUsageCallback. The result and clean panel
 * slides then loop until scanFinished is true. paused and pendingNavigate defer the final
 * openNextScreen until the activity is resumed, and iconsHidden tells the callback whether the
 * down icons are still available. onResume jumps to the done screen instead when BatterySaverPrefs
 * reports a valid clean for the session.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class ScanSplashActivity extends ToolbarBaseActivity {
	View scanPanel;
	View cleanPanel;
	View resultPanel;
	View cleanContent;
	View resultFadeView;
	View cleanBackdrop;

	ImageView firstDownIcon;
	ImageView secondDownIcon;
	ImageView thirdDownIcon;
	ImageView firstUpIcon;
	ImageView secondUpIcon;
	ImageView thirdUpIcon;

	/**
	 * Set by AppUsageCallback on success and on error; read by both panel listeners to decide
	 * whether to animate the icons and whether to end the loop.
	 */
	boolean scanFinished = false;
	/**
	 * Null until a successful scan result arrives, and stays null after an error.
	 */
	ArrayList<String> scannedPackages;
	boolean paused = false;
	boolean iconsHidden = false;
	/**
	 * Set when the final fade ends while paused; onResume then calls openNextScreen.
	 */
	boolean pendingNavigate = false;

	/**
	 * A non-empty scan result goes to AppCleanAnimationActivity with the package list as an extra;
	 * a null or empty result goes to BatterySaverDoneActivity. Both skip the transition animation,
	 * and this activity finishes afterwards.
	 */
	final void openNextScreen() {
		if (this.scannedPackages != null && !this.scannedPackages.isEmpty()) {
			Intent intent = new Intent(this, AppCleanAnimationActivity.class);
			intent.putStringArrayListExtra("EXTRA_KEY_SCANNED_LIST", this.scannedPackages);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else {
			startActivity(new Intent(this, BatterySaverDoneActivity.class));
			overridePendingTransition(0, 0);
		}
		finish();
	}

	@Override
	protected final void applyToolbarColor() {
		if (Build.VERSION.SDK_INT >= 19) {
			StatusBarUtils.setTranslucentStatus(this);
			StatusBarUtils.setStatusBarAlpha(this, 44);
			findViewById(R.id.ct).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
		}
	}

	@Override
	protected final int getActivityThemeResId() {
		return R.style.mf;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a6);
		Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
		toolbar.setTitleTextColor(getResources().getColor(R.color.ah));
		toolbar.setTitle(getResources().getString(R.string.cs));
		// The navigation icon is a vector drawable tinted with color ae using SRC_ATOP.
		Drawable navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
		navigationIcon.setColorFilter(getResources().getColor(R.color.ae), PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationIcon(navigationIcon);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.scanPanel = findViewById(R.id.axn);
		this.cleanPanel = findViewById(R.id.axh);
		this.resultPanel = findViewById(R.id.b2n);
		this.cleanContent = findViewById(R.id.b2k);
		this.resultFadeView = findViewById(R.id.ef);
		this.cleanBackdrop = findViewById(R.id.ed);
		this.firstDownIcon = (ImageView) findViewById(R.id.avs);
		this.thirdDownIcon = (ImageView) findViewById(R.id.b2s);
		this.secondDownIcon = (ImageView) findViewById(R.id.b5r);
		this.secondUpIcon = (ImageView) findViewById(R.id.awk);
		this.thirdUpIcon = (ImageView) findViewById(R.id.aut);
		this.firstUpIcon = (ImageView) findViewById(R.id.b4_);
		ResultNotifier.showDonePage();
		// Posted on resultPanel, so it runs on the UI thread after 500 ms; ShowResultRunnable
		// reads scanPanel and resultFadeView heights to size its slide.
		this.resultPanel.postDelayed(new ShowResultRunnable(this), 500);
		// The filter is set before startScan so that this scan uses it.
		AppUsageManager.InstanceHolder.getInstance().setFilter(AppFilters.buildFullFilter());
		AppUsageManager.InstanceHolder.getInstance().startScan(new AppUsageCallback(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 16908332) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Read by CleanPanelAnimatorListener to decide between navigating now and deferring.
		this.paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		BatterySaverPrefs.InstanceHolder.getInstance();
		// Checked on every resume, including the first, before any pending navigation.
		if (BatterySaverPrefs.isCleanValidInSession()) {
			startActivity(new Intent(this, BatterySaverDoneActivity.class));
			overridePendingTransition(0, 0);
			finish();
			return;
		}
		// The animation finished while paused; navigate now that we are visible again
		if (this.pendingNavigate) {
			openNextScreen();
		}
		// Cleared only after the pending check, so the deferred navigation runs at most once per
		// resume.
		this.paused = false;
	}
}
