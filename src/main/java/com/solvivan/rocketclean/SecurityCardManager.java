/*
 * Holds the registered danger and safe card providers keyed by name, and builds the card lists for
 * the security results screen. Danger lists start with one risk card per cached or reloaded
 * HSSecurityInfo. They then add provider cards in the order named by the DangerCardList config
 * entry. Safe lists follow the SafeCardList config entry. Both read and partly rewrite the shared
 * SecurityScanResults state. Calling getDangerCards(2) first can therefore change whether
 * getSafeCards adds the VirusApp card.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager for coordinating security cards from registered providers.
 *
 * @see DangerCardProvider
 */
public final class SecurityCardManager {

    /**
     * Class initialization builds INSTANCE lazily on the first getInstance call, and the JVM runs
     * that initialization only once.
     */
    public static final class SingletonHolder {
        private static final SecurityCardManager INSTANCE = new SecurityCardManager();

        public static SecurityCardManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Keyed by each provider's getName, so registering a second provider with the same name
     * replaces the first.
     */
    private Map<String, DangerCardProvider> dangerProviders;
    private Map<String, SafeCardProvider> safeProviders;

    private SecurityCardManager() {
        dangerProviders = new HashMap<>();
        safeProviders = new HashMap<>();
        // Two danger providers and two safe providers are registered at construction. Config names
        // not matching any of them are skipped later.
        registerDangerProvider(new RealTimeProtectionDangerProvider());
        registerDangerProvider(new AppLockCardProvider());
        registerSafeProvider(new RealTimeProtectionSafeProvider());
        registerSafeProvider(new AppLockCardFactory());
    }

    public List<SafeCardFactory> getSafeCards(int filterType) {
        List<SafeCardFactory> safeFactories = new ArrayList<>();

        // filterType 1 skips the config read and returns an empty list.
        boolean cutSafeCards = filterType == 1;
        if (!cutSafeCards) {
            try {
                String[] keys = {"Application", "Modules", "Security", "ScanResult", "SafeCardList"};
                List<String> safeCardList = (List<String>) ConfigReader.getList(keys);
                // Cards follow the config order, and a name listed twice yields two cards.
                for (String cardName : safeCardList) {
                    if (TextUtils.equals("VirusApp", cardName)) {
                        // Only add when no application risk has been found
                        if (SecurityScanResults.getInstance().threatApps.isEmpty()) {
                            safeFactories.add(new VirusAppCard());
                        }
                    } else if (safeProviders.containsKey(cardName) && safeProviders.get(cardName).isAvailable()) {
                        safeFactories.add(safeProviders.get(cardName).createCardFactory());
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return safeFactories;
    }

    public List<DangerCard> getDangerCards(int filterType) {
        // filterType 2: application and module risks, 0: application risks, otherwise: module risks

        List<DangerCard> cards = new ArrayList<>();

        // Add cards based on filterType
        if (filterType == 2) {
            // Reload and show both application and module risks
            List<HSSecurityInfo> appCards = IgnoreListManager.getApplicationRisks(AppContext.getContext());
            List<HSSecurityInfo> moduleCards = IgnoreListManager.getModuleRisks(AppContext.getContext());

            // A reload that finds nothing keeps the earlier cached list instead of clearing it.
            // For example, 3 fresh app risks with an empty module reload and 1 cached module give
            // 3 ApplicationRiskCards, then 1 ModuleRiskCard.
            if (!appCards.isEmpty()) {
                SecurityScanResults.getInstance().clearThreatApps();
                SecurityScanResults.getInstance().threatApps.addAll(appCards);
            }

            if (!moduleCards.isEmpty()) {
                SecurityScanResults.getInstance().clearModuleRiskItems();
                SecurityScanResults.getInstance().moduleRiskItems.addAll(moduleCards);
            }

            for (HSSecurityInfo item : SecurityScanResults.getInstance().threatApps) {
                cards.add(new ApplicationRiskCard(item));
            }

            for (HSSecurityInfo item : SecurityScanResults.getInstance().moduleRiskItems) {
                cards.add(new ModuleRiskCard(item));
            }
        } else if (filterType == 0) {
            for (HSSecurityInfo item : SecurityScanResults.getInstance().threatApps) {
                cards.add(new ApplicationRiskCard(item));
            }
        } else {
            for (HSSecurityInfo item : SecurityScanResults.getInstance().moduleRiskItems) {
                cards.add(new ModuleRiskCard(item));
            }
        }

        // Provider cards come after the risk cards for every filterType, including 1.
        try {
            String[] keys = {"Application", "Modules", "Security", "ScanResult", "DangerCardList"};
            List<String> dangerCardList = (List<String>) ConfigReader.getList(keys);
            for (String cardName : dangerCardList) {
                if (dangerProviders.containsKey(cardName)) {
                    DangerCardProvider provider = dangerProviders.get(cardName);
                    if (provider.shouldShow()) {
                        cards.add(provider.createCard());
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return cards;
    }

    public void registerDangerProvider(DangerCardProvider provider) {
        dangerProviders.put(provider.getName(), provider);
    }

    public void registerSafeProvider(SafeCardProvider provider) {
        safeProviders.put(provider.getName(), provider);
    }
}
