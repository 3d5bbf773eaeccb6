/*
 * Receives the app usage scan result for ScanSplashActivity and writes into its shared fields. On
 * success it stores the package names, puts icons for the first packages onto a random subset of
 * the animated icon views, and then sets scanFinished, which the animation listeners check to end
 * their loop. On error only scanFinished is set, so scannedPackages stays null and openNextScreen
 * goes to the done screen.
 */
package com.solvivan.rocketclean;

import android.widget.ImageView;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AppUsageCallback implements AppUsageManager.AppUsageListener {
	final ScanSplashActivity activity;

	AppUsageCallback(ScanSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int errorCode, String message) {
		// The error code and message are not used; the flag alone lets the animation finish.
		this.activity.scanFinished = true;
	}

	@Override
	public final void onUsageLoaded(List<HSAppUsageInfo> appList) {
		// A fresh list replaces any earlier result, keeping the order the scan returned.
		this.activity.scannedPackages = new ArrayList();
		for (HSAppUsageInfo info : appList) {
			this.activity.scannedPackages.add(info.getPackageName());
		}
		List<ImageView> icons = new ArrayList();
		// The downward icons can only be filled while they have not been animated away yet
		if (!this.activity.iconsHidden) {
			icons.add(this.activity.firstDownIcon);
			icons.add(this.activity.thirdDownIcon);
			icons.add(this.activity.secondDownIcon);
		}
		icons.add(this.activity.secondUpIcon);
		icons.add(this.activity.thirdUpIcon);
		icons.add(this.activity.firstUpIcon);
		// Shuffling decides which views get the first packages. For example, 6 views and 2
		// packages fill 2 random views; once iconsHidden is set only the 3 up icons are
		// candidates, so at most 3 are filled.
		Collections.shuffle(icons);
		int count = Math.min(icons.size(), this.activity.scannedPackages.size());
		for (int i = 0; i < count; i++) {
			icons.get(i).setBackgroundDrawable(AppIconLoader.loadIcon((String) this.activity.scannedPackages.get(i)));
		}
		this.activity.scanFinished = true;
	}
}
