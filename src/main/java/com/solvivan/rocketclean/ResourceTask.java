/*
 * Wraps a ResourceDownloadTask in a BaseRequest and defines duplicate detection. Two ResourceTasks
 * are the same when both target path and URL match; the checksum is ignored.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

import net.vallara.autopilot.core.resource.Resource;

final class ResourceTask extends BaseRequest {

    ResourceTask(Resource resource, String targetPath) {
        super(new ResourceDownloadTask(resource, targetPath));
    }

    @Override
    public final boolean isSameResourceTask(BaseRequest another) {
        if (another instanceof ResourceTask) {
            return TextUtils.equals(getTargetPath(), ((ResourceTask) another).getTargetPath())
                    && TextUtils.equals(getResource().value, ((ResourceTask) another).getResource().value);
        }

        return false;
    }

    private String getTargetPath() {
        // The cast holds because the constructor always passes a ResourceDownloadTask as the
        // request.
        return ((ResourceDownloadTask) request).targetPath;
    }

    private Resource getResource() {
        return ((ResourceDownloadTask) request).resource;
    }
}
