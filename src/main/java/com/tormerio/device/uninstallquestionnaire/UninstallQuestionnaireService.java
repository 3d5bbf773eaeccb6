package com.tormerio.device.uninstallquestionnaire;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.PreferenceStore2;

/**
 * Opens the uninstall questionnaire link in a browser.
 */
public class UninstallQuestionnaireService extends Service {
    public static final String EXTRA_UNINSTALL_PACKAGE_NAME = "EXTRA_UNINSTALL_PACKAGE_NAME";
    public static final String EXTRA_UNINSTALL_URL = "EXTRA_UNINSTALL_URL";

    public UninstallQuestionnaireService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (AppContext.debug) {
            throw new UnsupportedOperationException("Not yet implemented");
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uninstallPackageName = intent.getStringExtra(EXTRA_UNINSTALL_PACKAGE_NAME);
        String url = intent.getStringExtra(EXTRA_UNINSTALL_URL);
        // 打开浏览器
        PreferenceStore2 prefUniPkg = PreferenceStore2.open(this, "lib_uninstall_questionnaire_uninstall_package");
        long lastOpenTime = prefUniPkg.getLong(uninstallPackageName, 0L);
        // 同一个包15秒内只打开一次
        if (System.currentTimeMillis() - lastOpenTime > 15000) {
            Intent questionnaireIntent = new Intent(Intent.ACTION_VIEW);
            questionnaireIntent.setData(Uri.parse(url));
            questionnaireIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(questionnaireIntent);
                // 埋入点
                Analytics.logEvent("UninstallApp_HelpPopUninstallQuestionnaire", "UninstallInfo",
                        uninstallPackageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            prefUniPkg.putLong(uninstallPackageName, System.currentTimeMillis());
        }

        return START_NOT_STICKY;
    }
}
