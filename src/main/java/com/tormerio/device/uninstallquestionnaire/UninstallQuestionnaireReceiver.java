package com.tormerio.device.uninstallquestionnaire;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.solvivan.rocketclean.ConfigFileParser;
import com.solvivan.rocketclean.ConfigReader;
import com.solvivan.rocketclean.MapUtils;
import com.solvivan.rocketclean.UninstallQuestionnaireManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 包卸载的广播接收器。
 */
public class UninstallQuestionnaireReceiver extends BroadcastReceiver {
    @SuppressWarnings("unchecked, syntax")
    private static Map<String, Object> readConfigMap() {
        Map<String, Object> localConfigMap = null;
        FileInputStream fileIn = null;
        try {
            File localFile = new File(UninstallQuestionnaireManager.configFilePath);
            if (!localFile.exists()) {
                return null;
            }
            fileIn = new FileInputStream(localFile);
            localConfigMap = ConfigFileParser.parse(fileIn);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return localConfigMap;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!(ConfigReader.getBoolean(false, new String[]{"libUninstallQuestionnaire", "HelpPopUninstallQuestionnaire", "IfOpen"})
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            return;
        }
        // 升级包的时候会收到REPLACED的卸载接收，排除
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String packageName = data.getSchemeSpecificPart();
        Map<String, Object> localConfigMap = readConfigMap();
        // 本地文件存在，且不为空
        if (localConfigMap != null) {
            // 检测本地文件中是否包含这个包名
            if (localConfigMap.containsKey(packageName)) {
                // 读取这个包名对应的链接，筛选出这个地区的链接
                String uninstallUrl = MapUtils.getString(localConfigMap, "", new String[]{packageName,
                        "UninstallQuestionnaireUrl", Locale.getDefault().getLanguage().toLowerCase() + "_" + Locale.getDefault().getCountry().toUpperCase()});
                // 为空，再获取通用链接
                if (TextUtils.isEmpty(uninstallUrl)) {
                    uninstallUrl = MapUtils.getString(localConfigMap, "", new String[]{packageName,
                            "UninstallQuestionnaireUrl", Locale.getDefault().getLanguage().toLowerCase()});
                }
                // 如果链接为空，则直接退出
                if (TextUtils.isEmpty(uninstallUrl)) {
                    return;
                }
                String internalName = MapUtils.getString(localConfigMap, "", new String[]{packageName
                        , "InternalName"});
                Intent uninstallIntent = new Intent();
                uninstallIntent.setAction("hs.device.UninstallQuestionnaire");
                // queryIntentServices可以获取到服务列表
                List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(uninstallIntent, 0);
                // 如果有服务与之匹配，取第一个
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    ResolveInfo serviceInfo = resolveInfos.get(0);
                    // 获取包名
                    String packageName1 = serviceInfo.serviceInfo.packageName;
                    // 获取服务类名
                    String className = serviceInfo.serviceInfo.name;
                    ComponentName component = new ComponentName(packageName1, className);
                    uninstallIntent.setComponent(component);
                    uninstallIntent.putExtra(UninstallQuestionnaireService.EXTRA_UNINSTALL_URL, uninstallUrl);
                    uninstallIntent.putExtra(UninstallQuestionnaireService.EXTRA_UNINSTALL_PACKAGE_NAME, internalName);
                    context.startService(uninstallIntent);
                }
            }
        }
    }
}
