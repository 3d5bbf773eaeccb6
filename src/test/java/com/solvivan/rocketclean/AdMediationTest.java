/*
 * Drives the app's ad mediation end to end under Robolectric. setUp feeds ConfigTracker the
 * adapter credentials and the test placements, then turns on the tools placements. Each test
 * starts a load, preload or show and polls with waitFor until a callback flag, a ready count or a
 * view reaches the expected state. Native loads go through load(), which hands a Result to
 * AdProvider's loader for one ad. Other formats are loaded by building an AdWaterfall directly
 * with an inline callback. Expected error codes (2, 3, 14, 90) and ad titles are read straight off
 * those results.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoria.adadapter.NativeInterstitialAdapter.AcbNativeInterstitialActivity;
import com.bravoria.adadapter.NativeInterstitialAdapter.AcbNativeInterstitialAd;
import com.bridazo.test.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Ad mediation (areas 34-35): placements come from the ad config (ConfigTracker, the "libAds"
 * section), loads run through the project's loaders, waterfall and network adapters, and the ad
 * SDK stand-ins answer with an ad titled with its id, or no-fill for an id containing "invalid".
 * Ad state is static per process, so each test uses placements of its own.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (instrumentedPackages keys it), so the process-wide state these tests leave
// (consent checked, placements on) never reaches the start-flow tests.
@Config(instrumentedPackages = "adstandin")
public class AdMediationTest {

    /**
     * Pairs up alternating key and value arguments into a new HashMap, so map("a", 1, "b", 2)
     * gives {a=1, b=2}. Keys must be Strings or the cast throws ClassCastException. An odd
     * argument count reads past the end and throws ArrayIndexOutOfBoundsException, and a repeated
     * key keeps its last value.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * A placement is a map whose single "waterfall" key holds its network entries, as a fixed-size
     * list in argument order.
     */
    private static Map<String, Object> waterfall(Map<?, ?>... entries) {
        return map("waterfall", Arrays.asList(entries));
    }

    /**
     * The extra settings go in first and vendor and ids last, so those two always win over a
     * same-named key in more. For example, entry("FACEBOOKNATIVE", "fb-cached", "expireSeconds",
     * 60) gives {expireSeconds=60, vendor=FACEBOOKNATIVE, ids=fb-cached}.
     */
    private static Map<String, Object> entry(String vendor, String id, Object... more) {
        Map<String, Object> entry = map(more);
        entry.put("vendor", vendor);
        entry.put("ids", id);
        return entry;
    }

    /**
     * The shipped placements of the section with the test's own added (MainAlert's replaced).
     */
    private static Map<String, Object> shippedPlusOwn(String section, Object... keysAndValues) {
        // Copies into a new HashMap, so the putAll below changes only the copy and not the map
        // getMap returned.
        Map<String, Object> placements = new HashMap<>(ConfigTracker.getMap(section));
        // A test key equal to a shipped placement name overwrites it, which is how MainAlert gets
        // its banner-first waterfall.
        placements.putAll(map(keysAndValues));
        return placements;
    }

    @Before
    public void setUp() {
        // Three sections: adAdapter gives each network its app ids or keys, nativeAds keeps the
        // shipped placements and adds one per test case, and rewardedVideoAds holds the Reward
        // placement. Entry options used below are ecpm, bidding, expireSeconds, loadCap and
        // capMinutes.
        ConfigTracker.update(map(
                "adAdapter", map("facebookbidnative", map("appid", "fb-app"), "applovin", map("sdkkey", "applovin-key"),
                        "inmobi", map("accountid", "account-1", "appid", "app-1")),
                "nativeAds", shippedPlusOwn("nativeAds",
                        "FallThrough", waterfall(entry("FACEBOOKNATIVE", "invalid-unit"), entry("FACEBOOKNATIVE", "fb-second")),
                        "NoFill", waterfall(entry("FACEBOOKNATIVE", "invalid-unit")),
                        "Bidding", waterfall(entry("FACEBOOKNATIVE", "fb-plain", "ecpm", 0.5),
                                entry("FACEBOOKNATIVE", "fb-bid", "bidding", true)),
                        "MainAlert", waterfall(entry("FACEBOOKBANNER", "fb-banner"), entry("FACEBOOKNATIVE", "fb-express")),
                        "Cached", waterfall(entry("FACEBOOKNATIVE", "fb-cached", "expireSeconds", 60)),
                        "Capped", waterfall(entry("FACEBOOKNATIVE", "fb-capped", "loadCap", 1, "capMinutes", 60)),
                        "FullScreen", waterfall(entry("FACEBOOKNATIVE", "fb-full-screen"))),
                "rewardedVideoAds", map("Reward", waterfall(entry("APPLOVINREWARDEDVIDEO", "applovin-zone")))));
        // What the consent callback of RocketCleanApplication runs in the main process once per
        // process (it may have run for an earlier test already).
        AdPlacementConfig.configureToolsPlacements();
    }

    /**
     * Runs the main looper and gives the ad library's own thread time until done is true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // A step of 0 leaves the clock where it is, so only tasks already due run each round.
        waitFor(done, 0);
    }

    /**
     * As waitFor, moving the clock on by stepMillis each round.
     */
    private static void waitFor(Callable<Boolean> done, long stepMillis) throws Exception {
        // At most 500 rounds of idling the main looper and sleeping 10 ms, about 5 s of real time.
        // The condition is checked before each round, so one that is already true costs nothing.
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Calls done once more so a timeout fails here with "timed out" instead of letting the
        // test go on with a half-finished load.
        assertTrue("timed out", done.call());
    }

    /**
     * A load of AdProvider's loader: the ads received and the error it finished with.
     */
    private static final class Result implements NativeAdRequest.Callback {
        /**
         * Ads add up over every onAdReceived call of one load. A null error after finished means
         * the load ended without one.
         */
        final List<NativeAdInstance> ads = new ArrayList<>();
        AdError3 error;
        boolean finished;

        @Override
        public void onAdReceived(NativeAdRequest loader, List<NativeAdInstance> received) {
            ads.addAll(received);
        }

        @Override
        public void onAdFinished(NativeAdRequest loader, AdError3 error) {
            // The error is stored before the finished flag that load() polls, so once finished
            // reads true the error is already in place.
            this.error = error;
            finished = true;
        }
    }

    /**
     * Asks the placement's loader for one ad and blocks until onAdFinished. The result is returned
     * even when it carries an error, so callers check error codes on it.
     */
    private static Result load(String placement) throws Exception {
        final Result result = new Result();
        AdProvider.getInstance().getLoader(placement).load(1, result);
        waitFor(() -> result.finished);
        return result;
    }

    @Test
    public void toolsTabShowsTheNativeAdItsPlacementLoaded() throws Exception {
        SplashActivity firstRun = Robolectric.buildActivity(SplashActivity.class).setup().get();
        firstRun.findViewById(R.id.jd).performClick(); // first-run page done
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.azd).performClick(); // tools tab
        // Polls until the tools tab's ad view (a22) shows the text of its loaded native ad.
        waitFor(() -> AppLockUnlockWaysTest.showsText(home.findViewById(R.id.a22), "fb-many-in-one-text"));
    }

    @Test
    public void aNoFillFallsThroughToTheNextWaterfallEntry() throws Exception {
        // Both placements are enabled up front; a placement never enabled answers error 2 instead
        // of loading (see the next test).
        AdProvider.getInstance().enablePlacements("FallThrough", "NoFill");
        // FallThrough's first entry has "invalid-unit", which gets no-fill, so the waterfall moves
        // on and the second entry's ad "fb-second" arrives with no error.
        Result second = load("FallThrough");
        assertNull(second.error);
        assertEquals("fb-second", second.ads.get(0).getTitle());

        // NoFill has only the invalid entry, so the load ends with no ads and the no-fill error.
        Result none = load("NoFill");
        assertTrue(none.ads.isEmpty());
        assertEquals(90, none.error.code); // the SDK's no-fill, as a third-party SDK error
    }

    @Test
    public void aPlacementNotEnabledOrWithoutNetworksLoadsNothing() throws Exception {
        // NeverEnabled has no config either, yet it gets 2 rather than 3, so the not-enabled
        // answer wins over a missing config. Unconfigured, once enabled, gets 3.
        assertEquals(2, load("NeverEnabled").error.code);
        AdProvider.getInstance().enablePlacements("Unconfigured");
        assertEquals(3, load("Unconfigured").error.code);
    }

    @Test
    public void aWonBidIsTriedBeforeEntriesWithALowerEcpm() throws Exception {
        // Bidding lists fb-plain (ecpm 0.5) first and the bidding fb-bid second. The ad delivered
        // is fb-bid with ecpm 1.0, so its won price of 1.0 outranks 0.5 and it is tried first
        // despite its position.
        AdProvider.getInstance().enablePlacements("Bidding");
        Result result = load("Bidding");
        assertEquals("fb-bid", result.ads.get(0).getTitle());
        assertEquals(1.0f, result.ads.get(0).ecpm, 0.001f);
    }

    @Test
    public void sessionStartPreloadsTheDonePageInterstitialWhichShowsAndCloses() throws Exception {
        new SessionStartReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("hs.app.session.SESSION_START"));
        // The session-start broadcast preloads the DonePage interstitial; this waits until one is
        // available.
        waitFor(() -> InterstitialCounter.getAvailableCount("DonePage") == 1);

        // Creating the Boost/CardList done-page ad and showing it uses up the preloaded one. hasAd
        // comes back true, the vendor is FACEBOOKINTERSTITIAL and the available count drops from 1
        // to 0.
        DonePageInterstitial ad = InterstitialAdFactory.create(null, "Boost", "CardList", "");
        final boolean[] shown = new boolean[1];
        AdManager.Holder.getInstance().showInterstitial(ad, (hasAd, loaded) -> shown[0] = hasAd);
        assertTrue(shown[0]);
        assertEquals("FACEBOOKINTERSTITIAL", ad.getVendor());
        assertEquals(0, InterstitialCounter.getAvailableCount("DonePage"));
        final boolean[] closed = new boolean[1];
        // The close callback is registered after the show and the test waits until it has run.
        AdManager.Holder.getInstance().runAfterAdClosed(() -> closed[0] = true);
        waitFor(() -> closed[0]);
    }

    /**
     * The express slot draws native ads; a banner network listed first in its placement is passed
     * over for the next network.
     */
    @Test
    public void boostPromoteScreenShowsItsExpressAdPastABannerNetwork() throws Exception {
        // Sets the reported memory to 4 GiB total and 1 GiB available (4L << 30 and 1L << 30
        // bytes), so the screen reads a fixed state of 25% free.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        final BoostPromoteActivity activity = Robolectric.buildActivity(BoostPromoteActivity.class).setup().get();
        waitFor(() -> activity.adLoaded);
        // After adLoaded turns true, 1500 ms more of looper time lets display work posted with a
        // delay run before the view is checked.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        ViewGroup host = activity.findViewById(R.id.zr);
        // The express host zr holds exactly one ad, and its title gn reads "fb-express",
        // MainAlert's second entry. That shows the FACEBOOKBANNER entry fb-banner listed first was
        // passed over.
        assertEquals(1, host.getChildCount());
        TextView title = host.findViewById(R.id.gn);
        assertEquals("fb-express", title.getText().toString());
    }

    @Test
    public void aRewardedVideoLoadsAndReportsItsClose() throws Exception {
        final List<AdInstance> ads = new ArrayList<>();
        final boolean[] done = new boolean[1];
        // Builds the waterfall directly for the REWARDED_VIDEO format, without going through
        // AdProvider's placement enabling.
        new AdWaterfall(AdFormat.REWARDED_VIDEO, "Reward").load(1, new AdWaterfall.Callback() {
            @Override
            public int onAdsLoaded(List<AdInstance> loaded) {
                ads.addAll(loaded);
                return loaded.size();
            }

            @Override
            public void onFinished(AdError3 error) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // The delivered rewarded ad is used as an InterstitialAdInstance; another type would fail
        // here with ClassCastException.
        InterstitialAdInstance rewarded = (InterstitialAdInstance) ads.get(0);
        final boolean[] closed = new boolean[1];
        // The listener is set before showing so the close is reported to it; only onClosed matters
        // here.
        rewarded.listener = new InterstitialAdInstance.AdListener2() {
            @Override
            public void onClick() {
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onError(AdError3 adError) {
            }

            @Override
            public void onClosed() {
                closed[0] = true;
            }
        };
        rewarded.showWithPlacement(null, "Reward");
        waitFor(() -> closed[0]);
    }

    @Test
    public void preloadedAdsAreHeldUntilTheyExpire() throws Exception {
        AdProvider provider = AdProvider.getInstance();
        provider.enablePlacements("Cached");
        // The first preload must reach a ready count of 1, and fetchAds then hands out that cached
        // ad titled "fb-cached".
        provider.preload(1, "Cached");
        waitFor(() -> provider.getReadyCount("Cached") == 1);
        assertEquals("fb-cached", provider.fetchAds("Cached").get(0).getTitle());

        provider.preload(1, "Cached");
        waitFor(() -> provider.getReadyCount("Cached") == 1);
        long preloaded = SystemClock.uptimeMillis();
        // Each round moves the clock 1000 ms, so the 500 rounds cover up to 500 s of uptime, well
        // past the 60 s expiry.
        waitFor(() -> provider.getReadyCount("Cached") == 0, 1000); // expireSeconds 60
        // At least 60000 ms of uptime must have passed since the second preload was ready, so the
        // ad was not dropped before expireSeconds.
        assertTrue(SystemClock.uptimeMillis() - preloaded >= 60000);
    }

    @Test
    public void aNetworkLoadCapRefusesLoadsOverTheCap() throws Exception {
        AdProvider.getInstance().enablePlacements("Capped");
        // Capped allows one load per 60 minutes (loadCap 1, capMinutes 60). The first load
        // delivers, and the second, with the clock not moved, is refused with error 14 and no ads.
        assertEquals("fb-capped", load("Capped").ads.get(0).getTitle());
        Result refused = load("Capped");
        assertTrue(refused.ads.isEmpty());
        assertEquals(14, refused.error.code);
    }

    /**
     * Every bundled network adapter by vendor name as the config names it (InMobi and Criteo take
     * numeric ids).
     */
    @Test
    public void eachNetworkAdapterDeliversItsAdThroughTheWaterfall() throws Exception {
        // All 22 vendor names, one placement each; every one is loaded as an EXPRESS ad whatever
        // the network's own format.
        String[] vendors = {"ADMOBINTERSTITIAL", "ADXINTERSTITIAL", "APPLOVINBANNER", "APPLOVININTERSTITIAL", "APPLOVINNATIVE",
                "APPLOVINREWARDEDVIDEO", "ADMOBREWARDEDVIDEO", "DFPREWARDEDVIDEO", "ADXREWARDEDVIDEO", "CRITEOBANNER", "DFPBANNER", "DFPINTERSTITIAL", "DFPNATIVE", "FACEBOOKBANNER",
                "FACEBOOKINTERSTITIAL", "FACEBOOKNATIVE", "INMOBIBANNER", "INMOBIINTERSTITIAL", "INMOBINATIVE", "MOPUBBANNER",
                "MOPUBINTERSTITIAL", "MOPUBNATIVE"};
        Map<String, Object> placements = new HashMap<>();
        for (String vendor : vendors) {
            // Placement names are "Sweep" plus the vendor. The regex gives ids "1234" to the
            // INMOBI and CRITEO vendors, so SweepINMOBIBANNER gets "1234" and SweepDFPBANNER gets
            // "unit-1".
            placements.put("Sweep" + vendor, waterfall(entry(vendor, vendor.matches("INMOBI.*|CRITEO.*") ? "1234" : "unit-1")));
        }
        ConfigTracker.update(map("expressAds", placements));
        // Vendors load one at a time, each waited for, and the vendor is the assertion message, so
        // a failure names the network.
        for (String vendor : vendors) {
            final List<AdInstance> ads = new ArrayList<>();
            final boolean[] done = new boolean[1];
            new AdWaterfall(AdFormat.EXPRESS, "Sweep" + vendor).load(1, new AdWaterfall.Callback() {
                @Override
                public int onAdsLoaded(List<AdInstance> loaded) {
                    ads.addAll(loaded);
                    return loaded.size();
                }

                @Override
                public void onFinished(AdError3 error) {
                    done[0] = true;
                }
            });
            waitFor(() -> done[0]);
            assertEquals(vendor, 1, ads.size());
            // The delivered ad's vendor info name must equal the vendor string the config used.
            assertEquals(vendor, ads.get(0).getVendorInfo().name);
        }
    }

    @Test
    public void withoutAPurchasePlacementsStayOnAndTheDonePageGetsItsInterstitial() {
        // With no purchase recorded, the tools and Wire placements report active and the done-page
        // interstitial is created.
        assertFalse(AdConfig.hasRemovedAds());
        assertTrue(NativeAdManagerWrapper.isActive("ToolsFragment"));
        assertTrue(AdPlacementRegistry.getInstance().isActive("Wire"));
        assertNotNull(InterstitialAdFactory.create(null, "Boost", "CardList", ""));
    }

    /**
     * Nothing in the app builds an AcbNativeInterstitialAd (its adapter is not in the first
     * commit), so the test wraps a loaded native ad the way that adapter would.
     */
    @Test
    public void aNativeAdShownAsAnInterstitialOpensItsScreenWhoseCloseButtonClosesIt() throws Exception {
        AdProvider.getInstance().enablePlacements("FullScreen");
        NativeAdInstance nativeAd = load("FullScreen").ads.get(0);
        // Wraps the loaded native ad with that ad's own config.
        AcbNativeInterstitialAd ad = new AcbNativeInterstitialAd(nativeAd.getAdConfig(), nativeAd);
        final boolean[] closed = new boolean[1];
        ad.listener = new InterstitialAdInstance.AdListener2() {
            @Override
            public void onClick() {
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onError(AdError3 adError) {
            }

            @Override
            public void onClosed() {
                closed[0] = true;
            }
        };
        ad.showWithPlacement(null, "FullScreen");
        // Showing starts an activity asynchronously; peekNext only looks, and getNext then takes
        // the recorded intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AcbNativeInterstitialActivity.class.getName(), started.getComponent().getClassName());

        // Builds the screen from that recorded intent, so it gets the same component and extras
        // the show sent.
        ActivityController<AcbNativeInterstitialActivity> screen = Robolectric.buildActivity(AcbNativeInterstitialActivity.class, started).setup();
        assertTrue(AppLockUnlockWaysTest.showsText(screen.get().findViewById(com.bravoria.adadapter.R.id.root_view), "fb-full-screen"));
        // A rotation recreates the screen: it still shows the ad, which is not closed yet.
        screen.recreate();
        assertTrue(AppLockUnlockWaysTest.showsText(screen.get().findViewById(com.bravoria.adadapter.R.id.root_view), "fb-full-screen"));
        assertFalse(closed[0]);
        // The close button must finish the screen. closed is checked only after pause, stop and
        // destroy, so a close reported at any point from the click through destroy passes.
        screen.get().findViewById(com.bravoria.adadapter.R.id.close_btn).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertTrue(closed[0]);
    }
}
