package com.solvivan.rocketclean;

import android.content.Context;

import java.io.File;

/**
 * State of the uninstall questionnaire: the downloaded package list (configFilePath, a JSON map
 * from package name to its questionnaire links) and the download that refreshes it, if any.
 */
public final class UninstallQuestionnaireManager {
    private static final UninstallQuestionnaireManager INSTANCE = new UninstallQuestionnaireManager();

    /**
     * Folder of the list in the app's files folder; "" when no app context is set yet.
     */
    public static final String configDir;
    public static final String configFilePath;

    static {
        Context context = AppContext.getContext();
        if (context != null) {
            configDir = new File(context.getFilesDir(), "uninstall_questionnaire").getAbsolutePath();
            configFilePath = new File(configDir, "app_list.json").getAbsolutePath();
        } else {
            configDir = "";
            configFilePath = "";
        }
    }

    /**
     * The running or last download of the list; null when none was started or it was cleared.
     */
    public HttpDownloader downloader;

    private UninstallQuestionnaireManager() {
    }

    public static UninstallQuestionnaireManager getInstance() {
        return INSTANCE;
    }
}
