/*
 * Downloads one Resource to a file path as a BaseConfigRequest. The URL in resource.value is
 * fetched into a temporary file beside targetPath. When a checksum is present, the file's MD5 is
 * compared with it. The file is then renamed into place, and each outcome ends in exactly one
 * notifyFailed or notifySucceeded call. ResourceTask reads the resource and targetPath fields to
 * detect duplicate tasks.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.io.File;

import net.vallara.autopilot.core.resource.Resource;

public final class ResourceDownloadTask extends BaseConfigRequest {

    Resource resource;
    String targetPath;

    /**
     * Null until doRequest creates it, which is why cancel checks for null.
     */
    private AsyncHttpRequest downloader;

    ResourceDownloadTask(Resource resource, String targetPath) {
        this.resource = resource;
        this.targetPath = targetPath;
    }

    /**
     * Stops any download in flight before the base class cancels.
     */
    @Override
    protected final void cancel() {
        if (downloader != null) {
            downloader.cancel();
        }

        super.cancel();
    }

    @Override
    protected final void doRequest() {
        // An empty URL fails at once without starting a network request.
        if (TextUtils.isEmpty(resource.value)) {
            notifyFailed(new ErrorInfo(-1, "Resource's url is empty"));
        } else {
            downloader = new AsyncHttpRequest(resource.value);

            // The temporary suffix keeps a partial download from ever appearing at targetPath.
            final File file = new File(targetPath + ".resource_download_tmp");
            downloader.setDownloadFile(file);

            downloader.setResponseHandler(new AsyncHttpRequest.ResponseHandler() {
                @Override
                public void onFinished(AsyncHttpRequest request) {
                    ErrorInfo errorInfo;

                    // The checksum is optional; when it is empty, verification is skipped.
                    if (!TextUtils.isEmpty(resource.checksum)) {
                        // verify md5
                        String md5FromFile = Md5Utils.fileMd5(file.getAbsolutePath());
                        if (!TextUtils.equals(resource.checksum, md5FromFile)) {
                            errorInfo = new ErrorInfo(-1, "The download file's md5 != checksum(" + resource.checksum + ")");
                            // A file that fails verification is deleted so it cannot be picked up
                            // later.
                            file.delete();
                            notifyFailed(errorInfo);
                            return;
                        }
                    }

                    // File.renameTo reports failure by returning false rather than throwing, so
                    // the false branch cleans up the temporary file and reports the error.
                    if (file.renameTo(new File(targetPath))) {
                        notifySucceeded();
                    } else {
                        file.delete();
                        errorInfo = new ErrorInfo(-1, "Rename from (" + file.getAbsolutePath() + ") to (" + targetPath + ") failed");
                        notifyFailed(errorInfo);
                    }
                }

                @Override
                public void onFailed(ErrorInfo errorInfo) {
                    notifyFailed(errorInfo);
                }
            });

            downloader.start();
        }
    }
}
