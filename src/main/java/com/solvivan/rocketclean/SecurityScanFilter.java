/*
 * Decides whether a scanned app counts as malicious, using a package whitelist and a map of virus
 * types read from config once at class load. Free users are first checked against the whitelist,
 * matched ignoring case, and whitelisted packages are never flagged. Premium users skip the
 * whitelist. In debug mode a config failure at load propagates; otherwise it is printed and the
 * affected fields stay null.
 */
package com.solvivan.rocketclean;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SecurityScanFilter
{
    private static Map<String, Boolean> virusTypes;
    private static List<String> whiteList;

    static {
        try {
            final String[] whiteListPath = { "Application", "Modules", "Security", "WhiteList" };
            // Reads are in order, so if the second read throws, whiteList is already set and
            // virusTypes stays null.
            SecurityScanFilter.whiteList = (List<String>)ConfigReader.getList(whiteListPath);
            final String[] virusTypePath = { "Application", "Modules", "Security", "VirusType" };
            SecurityScanFilter.virusTypes = (Map<String, Boolean>)ConfigReader.getMap(virusTypePath);
        }
        catch (Exception e) {
            if (AppContext.debug) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public static boolean isMaliciousApp(final HSSecurityInfo hsSecurityInfo) {
        // Rebuilt on every call from the map entries whose value is true, so config changes to the
        // map are picked up.
        final List<String> enabledVirusTypes = new ArrayList<String>();
        try {
            for (final Map.Entry<String, Boolean> entry : SecurityScanFilter.virusTypes.entrySet()) {
                if (entry.getValue()) {
                    enabledVirusTypes.add(entry.getKey());
                }
            }
        }
        catch (Exception ex) {
            // virus type config may be missing or incomplete
        }
        final boolean premium = AppLockHelper.isPremium(AppContext.getContext());
        // A null whiteList skips this step, so free users are then judged by danger level and
        // virus type alone.
        if (!premium && SecurityScanFilter.whiteList != null) {
            final Iterator<String> whiteListIterator = SecurityScanFilter.whiteList.iterator();
            while (whiteListIterator.hasNext()) {
                if (whiteListIterator.next().equalsIgnoreCase(hsSecurityInfo.getPackageName())) {
                    return false;
                }
            }
        }
        // Danger level 0 is never malicious. For any other level, premium always returns true.
        // Everyone else gets true only when the virus type equals an enabled type name, ignoring case.
        if (hsSecurityInfo.getDangerLevel() != 0) {
            if (premium) {
                return true;
            }
            final Iterator<String> virusTypeIterator = enabledVirusTypes.iterator();
            while (virusTypeIterator.hasNext()) {
                if (hsSecurityInfo.getVirusType().equalsIgnoreCase(virusTypeIterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }
}
