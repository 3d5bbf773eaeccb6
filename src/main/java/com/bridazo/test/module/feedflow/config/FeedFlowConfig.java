package com.bridazo.test.module.feedflow.config;

import com.solvivan.rocketclean.ConfigReader;

/**
 * Where the feed comes from and how far it has been paged. The feed address is read from config
 * Application.Modules.FeedFlow.Url; without it there is no feed. Pages count from 0: the top page
 * is the newest one fetched by a refresh, the bottom page the last one appended.
 */
public final class FeedFlowConfig {
    private int topPage;
    private int bottomPage;

    private FeedFlowConfig() {
    }

    public static final class SharedInstanceHolder {
        private static final FeedFlowConfig INSTANCE = new FeedFlowConfig();

        public static FeedFlowConfig getInstance() {
            return INSTANCE;
        }
    }

    public String getUrl() {
        return ConfigReader.getString("", "Application", "Modules", "FeedFlow", "Url");
    }

    /**
     * Items asked for per page.
     */
    public int getPageSize() {
        return ConfigReader.getInt(10, "Application", "Modules", "FeedFlow", "PageSize");
    }

    public synchronized void setTopPage(int page) {
        topPage = page;
    }

    public synchronized int getBottomPage() {
        return bottomPage;
    }

    public synchronized void setBottomPage(int page) {
        bottomPage = page;
    }
}
