/*
 * Holds fixed package-name lists and builds app filters from them. The static block fills each
 * list and compiles the pattern once, when the class loads and before any method runs.
 * WhiteListRule decides membership: a package passes only when it is in knownAppPackages and
 * absent from googleAppPackages. buildCleanFilter and buildFullFilter both start a filter from a
 * new WhiteListRule and run a similar call chain. Each adds one more call when FeatureConfig is
 * enabled and ends with its own ignore list. buildAppFilter instead takes its rule from
 * AppLockHelper.
 */
package com.solvivan.rocketclean;

import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public final class AppFilters
{
    private static final List<String> encodedStrings;
    /**
     * isWhitelisted checks this list first, so any package named here is refused even if
     * knownAppPackages also lists it.
     */
    private static final List<String> googleAppPackages;
    /**
     * Lookups use List.contains, so matching is exact and case-sensitive and each call scans the
     * list from the start. The one package name that appears twice changes no result.
     */
    private static final List<String> knownAppPackages;
    /**
     * Compiled once and shared; a Pattern is immutable, so concurrent matching is fine.
     */
    private static final Pattern systemAppPattern;

    static {
        // Copying into a new ArrayList gives an ordinary resizable list instead of the fixed-size
        // view that Arrays.asList returns.
        knownAppPackages = new ArrayList<String>(Arrays.asList("com.yulong.ttwindow", "com.yulong.android.xtimewidget", "com.yulong.android.softmanager", "com.yulong.android.showwidget", "com.yulong.android.seccenter", "com.yulong.android.savepowermanager", "com.yulong.android.network.widget", "com.yulong.android.coolyou", "com.yulong.android.coolshow", "com.yulong.android.calendar.widget", "com.yulong.android.bugreport.client", "com.yulong.android.blacklist", "com.xiaomi.market", "com.xiaomi.gamecenter.pad", "com.xiaomi.gamecenter", "com.xiaomi.dm", "com.xiaomi.account", "com.sonymobile.playanywhere", "com.sonymobile.photoanalyzer", "com.sonymobile.phoneusage", "com.sonymobile.dlna", "com.sonyericsson.usbux", "com.sonyericsson.music", "com.sonyericsson.android.camera", "com.sec.spp.push", "com.sec.pcw.device", "com.sec.pcw", "com.sec.kidsplat.installer", "com.sec.factory", "com.sec.android.service.health.sensor", "com.sec.android.service.cm", "com.sec.android.sCloudSync", "com.sec.android.sCloudRelayData", "com.sec.android.sCloudBackupApp", "com.sec.android.provider.snote", "com.sec.android.provider.badge", "com.sec.android.Kies", "com.sec.android.gallery3d", "com.sec.android.fotaclient", "com.sec.android.favoriteappwidget", "com.sec.android.daemonapp.ap.sinanews", "com.sec.android.daemonapp", "com.sec.android.cloudagent", "com.sec.android.app.voicerecorder", "com.sec.android.app.videoplayer", "com.sec.android.app.SPenKeeper", "com.sec.android.app.shealth", "com.sec.android.app.sbrowser", "com.sec.android.app.popupuireceiver", "com.sec.android.app.parser", "com.sec.android.app.myfiles", "com.sec.android.app.music", "com.sec.android.app.GlanceView", "com.sec.android.app.FileShareServer", "com.sec.android.app.controlpanel", "com.sec.android.app.camera", "com.samsung.shareshot", "com.samsung.scrc.idi.server", "com.samsung.map", "com.samsung.indexservice", "com.samsung.helphub", "com.samsung.android.snote", "com.samsung.android.scloud.backup", "com.samsung.android.MtpApplication", "com.samsung.android.app.pinboard", "com.samsung.android.app.gestureservice", "com.samsung.android.app.filterinstaller", "com.nvwfd.server.internal.protocols", "com.nvidia.NvWFDSvc", "com.nvidia.NvCPLSvc", "com.miui.video", "com.miui.securitycenter", "com.miui.providers.datahub", "com.miui.player", "com.miui.notes", "com.miui.networkassistant", "com.miui.guardprovider", "com.miui.gallery", "com.miui.cloudservice", "com.miui.cloudappbackup", "com.miui.bugreport", "com.lge.smartshare", "com.lge.sizechangable.musicwidget.widget", "com.lge.lockscreensettings", "com.lge.email", "com.lge.dmf.admin", "com.lge.appbox.client", "com.lewa.virusdefense", "com.lewa.updater", "com.lewa.thememanager", "com.lewa.systemclean", "com.lewa.spm", "com.lewa.player", "com.lewa.PIM", "com.lewa.permmanager", "com.lewa.netmgr", "com.lewa.gellary3d", "com.lewa.antitheft", "com.lbe.security.miui", "com.lbe.security.miui", "com.huawei.systemmanager", "com.huawei.numberlocation", "com.huawei.motionservice", "com.huawei.lcagent", "com.huawei.floatMms", "com.huawei.DiagReboot", "com.huawei.camera", "com.huawei.bd", "com.huawei.appmarket", "com.huawei.android.thememanager", "com.huawei.android.pushagent", "com.huawei.android.multiscreen", "com.huawei.android.mewidget", "com.htcmarket", "com.htc.sense.weiboplugin", "com.htc.sense.hsp", "com.htc.providers.settings", "com.htc.musicenhancer", "com.htc.lockscreen", "com.htc.htccnfilemanager", "com.htc.cs.dm", "com.htc.china.location.service", "com.htc.backup", "com.htc.album", "com.google.android.youtube", "com.google.android.tts", "com.google.android.partnersetup", "com.google.android.music", "com.google.android.location", "com.google.android.keep", "com.google.android.inputmethod.latin.dictionarypack", "com.google.android.gsf.login", "com.google.android.googlequicksearchbox", "com.google.android.gms", "com.google.android.gm", "com.google.android.apps.uploader", "com.google.android.apps.sem", "com.google.android.apps.maps", "com.google.android.apps.genie.geniewidget", "com.google.android.apps.docs", "com.android.vending", "com.android.usbui", "com.android.updater", "com.android.thememanager", "com.android.simcardmanagement", "com.android.settings.wifi", "com.android.settings", "com.android.quicksearchbox", "com.android.providers.media", "com.android.providers.drm", "com.android.providers.calendar", "com.android.pagebuddynotisvc", "com.android.packageinstaller", "com.android.ota", "com.android.musicfx", "com.android.mediacenter", "com.android.keychain", "com.android.gallery3d", "com.android.fileexplorer", "com.android.externalstorage", "com.android.exchange", "com.android.email", "com.android.documentsui", "com.android.deskclock", "com.android.defcontainer", "com.android.coolwind", "com.android.chrome", "com.android.cellbroadcastreceiver", "com.android.camera2", "com.android.calendar", "com.android.browser.provider", "com.android.browser", "com.qualcomm.svi", "com.qualcomm.qcrilmsgtunnel", "com.mediatek.batterywarning", "com.mediatek.atci.service", "sstream.app", "org.simalliance.openmobileapi.service", "org.cyanogenmod.voiceplus", "org.cyanogenmod.themes.provider", "org.cyanogenmod.theme.chooser", "eu.chainfire.supersu", "de.robv.android.xposed.installer", "com.vlife.huawei.wallpaper", "com.trafficctr.miui", "com.svox.pico", "com.policydm", "com.osp.app.signin", "com.lgespellcheckerjb.inputmethod.latin", "com.leg.music", "com.kingroot.kinguser", "com.iflytek.speechcloud", "com.icoolme.android.upgrade", "com.gsma.services.nfc", "com.fmm.ds", "com.fmm.dm", "com.diotek.mini_penmemo", "com.cootek.smartdialer_oem_module", "com.birdstep.android.cm", "com.autonavi.xmgd.navigator.keyboard", "com.akazam.android.wlandialer", "tv.peel.samsung.app", "fire.blue.thema.ball", "mo4apps.gamingwallpapers", "com.brit.swiftblack.layers", "com.ram.transparentlivewallpaper", "live.wallpaper.for.galaxy.j2", "com.myhomescreen.sms", "us.zoom.videomeetings", "com.Slack", "com.yanflex.craigslist", "com.color.call.flash.colorphone", "com.ubercab.driver", "panda.keyboard.emoji.theme", "com.edzondm.linebit", "com.jndapp.iconpack.simplicon", "com.actionlauncher.adaptiveiconpack", "com.jndapp.minimal.o.iconpac", "droom.sleepIfUCan", "com.cozi.androidfree", "com.trello", "com.wunderkinder.wunderlistandroid", "org.dayup.gtask.key", "com.anydo", "com.tdr3.hs.android", "com.todoist", "com.google.android.apps.chromecast.app", "com.google.android.talk", "com.google.android.calendar", "com.freevpnintouch", "com.nordvpn.android", "free.vpn.unblock.proxy.turbovpn", "hotspotshield.android.vpn", "com.privateinternetaccess.android", "com.avg.android.vpn", "com.mcafee.safeconnect.android", "com.appatomic.vpnhub", "com.ehawk.proxy.freevpn", "com.expressvpn.vpn", "com.goldenfrog.vyprvpn.app", "free.vpn.unblock.proxy.vpn.master.pro", "com.security.xvpn.z35kb", "us.unbounded.vpn_private", "com.vpnproxy.vpn.free", "com.fsecure.freedome.vpn.security.privacy.android", "com.kaspersky.secure.connection", "com.surfeasy", "com.simplexsolutionsinc.vpn_unlimited"));
        // With matches(), a whole name must fit one alternative. For example, "system" matches
        // only exactly, "com.android.settings" fits com\.android.*, and "com.htcmarket" also fits
        // com\.htc.* because .* follows "com.htc" directly. "com.samsung.map" fits none of them.
        systemAppPattern = Pattern.compile("com\\.motorola.*|system|com\\.android.*|com\\.htc.*|com\\.huawei.*|com\\.lge.*|com\\.miui.*");
        // Several names here, such as com.android.vending and com.android.chrome, also appear in
        // knownAppPackages; the exclusion in isWhitelisted keeps them out of the whitelist.
        googleAppPackages = new ArrayList<String>(Arrays.asList("com.android.vending", "com.google.android.dialer", "com.google.android.apps.maps", "com.google.android.apps.plus", "com.android.chrome", "com.google.android.apps.walletnfcrel", "com.google.android.videos", "com.google.android.apps.photos", "com.google.android.apps.books", "com.android.providers.userdictionary", "com.google.android.play.games", "com.google.android.apps.magazines", "com.google.android.GoogleCamera"));
        encodedStrings =  new ArrayList<String>(Arrays.asList("bnl-hmrs`fq`l-`mcqnhc", "bnl-svhssdq-`mcqnhc", "bnl-vg`sr`oo", "bnl-rm`obg`s-`mcqnhc", "bnl-e`bdannj-j`s`m`", "bnl-e`bdannj-nqb`", "bnl-shmcdq", "bnl-e`bdannj-lkhsd", "alr-l`hm", "bnl-rxl`msdb-lnahkdrdbtqhsx", "bnl-g`vj-rdbtqhsx", "bnl-vr`mcqnhc-rthsd", "bnl-dg`vj-`mshuhqtr-`ooknbj-vheh", "bnl-`u`rs-`mcqnhc-lnahkdrdbtqhsx", "bnl-knnjnts", "bnl-`l`yhmf-rdbtqhsxknbj", "bnl-ia-rdbtqhsx", "bnl-a`rr-bkd`mdq-rdbtqhsx", "bnl-drds-dlr1-fo", "bnl-yqfht-`mshuhqtr", "bnl-blrdbtqhsx-khsd", "rdbtqhsx-`ooknbj-ehmfdqoqhms-oqnsdbsnq-oqn", "nqf-l`kv`qdaxsdr-`mshl`kv`qd", "bnl-or`ed-lrthsd", "bnl-`mshuhqtr-s`akds", "rdbtqhsx-`ooknbj-ehmfdqoqhms-oqnsdbsnq", "bnl-vdaqnns-rdbtqhsx", "bnl-e`rssq`bj-rdbtqhsx", "bnl-hnahs-lnahkdb`qd", "bnl-ahscdedmcdq-rdbtqhsx", "nqf-`mshuhqtr-s`akds", "bnl-bkd`ml`rsdq-rdbtqhsx", "bnl-phgnn-rdbtqhsx", "bnl-phgnn-rdbtqhsx-khsd", "bnl-phgnn-lr`ed^sv", "bnl-j`rodqrjx-jdr", "nqf-`mshuhqtr", "bnl-hmfq`lknv-`mshuhqtr", "bnl-hmfq`lgh-`mshuhqtr", "bnl-`mshuhqtr", "bnl-rjxod-onk`qhr", "bnl-ohmsdqdrs", "bn-uhmd-`mcqnhc"));
    }
    
    /**
     * Each call builds a new filter around the rule AppLockHelper returns for the app context, so
     * callers never share a filter instance.
     */
    public static HSAppFilter buildAppFilter() {
        return new HSAppFilter().p(AppLockHelper.getAppFilter(AppContext.getContext()));
    }
    
    public static HSAppFilter buildCleanFilter() {
        // WhiteListRule holds no state, so building a new one for each filter costs nothing and
        // any two instances behave the same.
        final HSAppFilter filter = new HSAppFilter().p(new WhiteListRule());
        filter.l().pl().o().m();
        // FeatureConfig is read only while the filter is built, so a filter built earlier keeps
        // the setup it had then.
        if (FeatureConfig.isEnabled()) {
            filter.k();
        }

        // The ignore list is fetched on every build, so any change to it shows up in the next
        // filter.
        filter.p(IgnoreListProvider.getIgnoreList(AppContext.getContext()));
        return filter;
    }
    
    public static HSAppFilter buildFullFilter() {
        final HSAppFilter filter = new HSAppFilter().p(new WhiteListRule());
        // Uses the same chain as buildCleanFilter, plus a CustomFilterAndRule inserted before the
        // last call.
        filter.l().pl().o().p(new HSAppFilter.CustomFilterAndRule().l().p()).m();
        if (FeatureConfig.isEnabled()) {
            filter.k();
        }

        // Unlike buildCleanFilter, the final list comes from BatterySaverProvider and needs no
        // context.
        filter.p(BatterySaverProvider.getIgnoreList());
        return filter;
    }
    
    /**
     * Gives callers a rule without naming the nested class.
     */
    public static WhiteListRule newWhiteListRule() {
        return new WhiteListRule();
    }
    
    /**
     * Rule that answers from the two static lists alone, with no instance state.
     */
    public static final class WhiteListRule implements HSAppFilter.b
    {
        @Override
        public final boolean p(final HSAppFilter.a app) {
            // Delegates to isWhitelisted with the app's package name, so both entry points always
            // agree.
            return isWhitelisted(app.getPackageName());
        }
        
        /**
         * For example, "com.android.settings" is only in the known list, so it returns true.
         * "com.android.vending" is in both lists, so it returns false. "com.google.android.dialer"
         * is only in the excluded list, so it returns false. "com.slack" returns false because the
         * entry is "com.Slack". A null name is in neither list, so it returns false.
         */
        public static boolean isWhitelisted(final String packageName) {
            return !AppFilters.googleAppPackages.contains(packageName) && AppFilters.knownAppPackages.contains(packageName);
        }
    }
}
