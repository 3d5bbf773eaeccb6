package com.solvivan.rocketclean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores a downloaded questionnaire list. Only a body that parses as a JSON map replaces the file
 * (through a temporary file, so a reader never sees half a list), and only then is the upgrade
 * time recorded; a failed download is tried again on the next check.
 */
public final class QuestionnaireDownloadListener implements HttpDownloader.Listener {
    private final UninstallQuestionnaireManager manager;
    private final File destFile;

    public QuestionnaireDownloadListener(UninstallQuestionnaireManager manager, File destFile) {
        this.manager = manager;
        this.destFile = destFile;
    }

    @Override
    public void onDownloaded(HttpDownloader downloader, String body) {
        clear(downloader);
        if (body == null || ConfigFileParser.parse(body) == null) {
            return;
        }
        File tmpFile = new File(destFile.getAbsolutePath() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmpFile);
            out.write(body.getBytes("UTF-8"));
            out.close();
            out = null;
            if (!tmpFile.renameTo(destFile)) {
                tmpFile.delete();
                return;
            }
        } catch (IOException e) {
            tmpFile.delete();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        PreferenceStore2.open(AppContext.getContext(), "lib_uninstall_questionnaire_config_upgrade")
                .putLong("PREF_KEY_LAST_UPGRADE_TIME", System.currentTimeMillis());
    }

    @Override
    public void onFailed(HttpDownloader downloader, ErrorInfo error) {
        clear(downloader);
    }

    private void clear(HttpDownloader downloader) {
        if (manager.downloader == downloader) {
            manager.downloader = null;
        }
    }
}
