package com.tormerio.device.uninstallquestionnaire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.ConfigReader;
import com.solvivan.rocketclean.HttpDownloader;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.QuestionnaireDownloadListener;
import com.solvivan.rocketclean.UninstallQuestionnaireManager;

import java.io.File;
import java.io.IOException;

/**
 * App List网络配置的下载接收器。
 */
public class QuestionnaireUrlUpgradeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 是否打开了Uninstall Questionnaire
            if (ConfigReader.getBoolean(false, new String[]{"libUninstallQuestionnaire", "HelpPopUninstallQuestionnaire", "IfOpen"})) {
                final UninstallQuestionnaireManager uninstallQuestionnaire = UninstallQuestionnaireManager.getInstance();
                if (uninstallQuestionnaire.downloader == null || uninstallQuestionnaire.downloader.getState() != HttpDownloader.State.RUNNING) {
                    String appListUrl = ConfigReader.getString("", new String[]{"libUninstallQuestionnaire", "HelpPopUninstallQuestionnaire",
                            "AppListUrl"});
                    // App List链接不为空
                    if (!TextUtils.isEmpty(appListUrl)) {
                        long lastUpgradeTime = PreferenceStore2.open(AppContext.getContext(), "lib_uninstall_questionnaire_config_upgrade")
                                .getLong("PREF_KEY_LAST_UPGRADE_TIME", 0L);
                        new StringBuilder("UpdateFrequency = ").append(ConfigReader.getInt(7,
                                new String[]{"libUninstallQuestionnaire", "HelpPopUninstallQuestionnaire",
                                        "UpdateFrequency"}));
                        if (System.currentTimeMillis() - lastUpgradeTime > ConfigReader.getInt(7
                                , new String[]{"libUninstallQuestionnaire", "HelpPopUninstallQuestionnaire",
                                "UpdateFrequency"}) * 24L * 3600 * 1000) {
                            File fileDir = new File(UninstallQuestionnaireManager.configDir);
                            // 若文件夹不存在就创建
                            if (!fileDir.exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                fileDir.mkdirs();
                            }
                            File destFile = new File(UninstallQuestionnaireManager.configFilePath);

                            // 如果目标文件不存在就创建
                            if (!destFile.exists()) {
                                try {
                                    //noinspection ResultOfMethodCallIgnored
                                    destFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            uninstallQuestionnaire.downloader = new HttpDownloader(appListUrl);
                            uninstallQuestionnaire.downloader.setListener(new QuestionnaireDownloadListener(uninstallQuestionnaire, destFile));
                            uninstallQuestionnaire.downloader.start();
                        }
                    }
                }
            }
        }
    }
}
