package com.bridazo.test.module.whostealdata;

import android.view.View;

import com.solvivan.rocketclean.AppUsageMonitor;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.List;

/**
 * Feeds mobile background usage results into the view. On failure only the loading indicator is
 * hidden, so rows and the empty state stay as they were.
 */
public final class WhoStealDataDetailView$7 implements AppUsageMonitor.MobileUsageListener {
    final WhoStealDataDetailView view;
    public WhoStealDataDetailView$7(final WhoStealDataDetailView view) {
        this.view = view;
    }

    @Override
    public final void onSucceeded(final List<HSAppMobileUsageInfo> usageInfos) {
        (new StringBuilder("getMobileBackgroundUsage() onSucceeded: list1.size() = ")).append(usageInfos.size());
        view.setAppList(AppUsageMonitor.convert(usageInfos));
    }

    @Override
    public final void onFailed() {
        view.loadingView.setVisibility(View.INVISIBLE);
    }
}
