/*
 * Loads one InMobi banner for the first placement id in config and reports the result to the base
 * loader. A loaded banner is wrapped in an InmobiBannerAd and passed on as a one-item list through
 * notifyLoaded. A bad id or an SDK failure goes to notifyFailed.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

/**
 * One load of an InMobi banner for the placement id config names first.
 */
public final class InmobiBannerLoader extends AdLoadManager.Loader {
    public InmobiBannerLoader(AdContext config) {
        super(config);
    }

    @Override
    protected void startLoad() {
        long placementId;
        try {
            // " 1234 " trims and parses to 1234. A null or empty id array, a null id or
            // non-numeric text throws here, so the load fails with code 15 and no banner is made.
            placementId = Long.parseLong(config.placementIds[0].trim());
        } catch (RuntimeException e) {
            notifyFailed(AdErrors.createErrorByCode(15));
            return;
        }
        InmobiBanner banner = new InmobiBanner(AppContext.getContext(), placementId);
        banner.setEnableAutoRefresh(false);
        // Set before load is called, so neither result callback can be missed.
        banner.setListener(new InmobiBanner.Listener() {
            @Override
            public void onAdLoadSucceeded(InmobiBanner loaded) {
                List<AdInstance> ads = new ArrayList<>();
                ads.add(new InmobiBannerAd(config, loaded));
                notifyLoaded(ads);
            }

            @Override
            public void onAdLoadFailed(InmobiBanner loaded, NativeError status) {
                notifyFailed(AdErrors.createSdkErrorByCode("InmobiBanner", status.code));
            }
        });
        banner.load();
    }
}
