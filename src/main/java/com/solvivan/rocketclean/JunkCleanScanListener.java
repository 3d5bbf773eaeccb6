/*
 * Relays JunkScanManager reports to the scan screen. Each progress report updates the target size,
 * queues a label and posts a JunkCleanFinishRunnable for the new progress, and the final result
 * does the same with progress fixed at 1. Non-final steps are spaced by growing delays on the
 * activity's UI handler, while a final step clears pending steps and runs at once.
 */
package com.solvivan.rocketclean;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

final class JunkCleanScanListener implements JunkScanManager.ScanListener {
	final JunkCleanScanActivity activity;

	JunkCleanScanListener(JunkCleanScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(JunkScanManager.JunkScanStats progress) {
		activity.targetSize = progress.totalSize();
		float targetProgress = progress.totalProgress() / 100f;
		// Once the bar has reached 1, nothing more is posted, so a late report cannot restart the
		// animation.
		if (activity.progress != 1.0f) {
			boolean eventFinish = targetProgress >= 1.0f;
			if (eventFinish) {
				activity.uiHandler.removeCallbacksAndMessages(null);
			}
			activity.uiHandler.postDelayed(new JunkCleanFinishRunnable(activity, targetProgress),
			                               eventFinish ? 0 : 200 * (activity.postCount++));
		}

		// The label is queued even when the progress step is skipped.
		activity.pendingLabels.offer(progress.currentPackageName);
	}

	@Override
	public final void onFinished(ScanResult result) {
		activity.targetSize = result.getSummary().totalSize();

		// Labels from the result lists are queued only when the progress reports have left
		// nothing, so the ticker still has names to show.
		if (activity.pendingLabels.isEmpty()) {
			for (HSAppJunkCache item : result.appJunkCaches) {
				activity.pendingLabels.offer(item.p);
			}

			for (HSPathFileCache item : result.pathFileCaches) {
				activity.pendingLabels.offer(item.l);
			}

			for (HSAppMemory item : result.memoryApps) {
				activity.pendingLabels.offer(item.getPackageName());
			}

			for (HSAppSysCache item : result.systemCaches) {
				activity.pendingLabels.offer(item.getPackageName());
			}

		}

		// Progress is fixed at 1 here, so the branch below always clears queued steps and posts
		// with no delay.
		float targetProgress = 1f;
		if (activity.progress != 1.0f) {
			boolean eventFinish = targetProgress >= 1.0f;
			if (eventFinish) {
				activity.uiHandler.removeCallbacksAndMessages(null);
			}
			activity.uiHandler.postDelayed(new JunkCleanFinishRunnable(activity, targetProgress),
			                               eventFinish ? 0 : 200 * (activity.postCount++));
		}
	}
}
