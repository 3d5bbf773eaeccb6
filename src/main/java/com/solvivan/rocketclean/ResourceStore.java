package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import net.vallara.autopilot.core.resource.Resource;

/**
 * Files of config resources. A url resource (type 1) is downloaded to
 * files/autopilot/resources/TOPIC/MD5-OF-URL; a bundled one (type 2) is the asset
 * autopilot/TOPIC/VALUE.
 */
public final class ResourceStore {
    private static final ResourceStore instance = new ResourceStore();
    /**
     * Downloads running or queued; touched only on the EventConfigHandler thread.
     */
    private final ArrayList<ResourceTask> running = new ArrayList<>();

    private ResourceStore() {
    }

    public static ResourceStore getInstance() {
        return instance;
    }

    private static Context context() {
        return AppContext.getContext();
    }

    private static File topicDir(String topicId) {
        return new File(context().getFilesDir(), "autopilot/resources/" + topicId);
    }

    private static File downloadFile(Resource resource, String topicId) {
        return new File(topicDir(topicId), Md5Utils.md5String(resource.value));
    }

    /**
     * The asset name of a bundled resource of the topic.
     */
    public final String resolveAssetPath(Resource resource, String topicId) {
        return "autopilot/" + topicId + "/" + resource.value;
    }

    /**
     * Where the resource can be read now: the asset name of a bundled resource, the file of a
     * downloaded one, or "" while a url resource is not downloaded yet.
     */
    public final String getPath(Resource resource, String topicId) {
        if (resource.getType() == 2) {
            return resolveAssetPath(resource, topicId);
        }
        File file = downloadFile(resource, topicId);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /**
     * Like getPath; a url resource that is not downloaded yet is queued for download.
     */
    public final String resolvePath(Resource resource, String topicId) {
        String path = getPath(resource, topicId);
        if (TextUtils.isEmpty(path)) {
            ArrayList<Resource> missing = new ArrayList<>();
            missing.add(resource);
            downloadResourceAsync(missing, topicId);
        }
        return path;
    }

    /**
     * Downloads the url resources that are not on disk yet, on the EventConfigHandler thread. A
     * resource already being downloaded to the same file is not fetched twice.
     */
    public final void downloadResourceAsync(Collection<Resource> resources, final String topicId) {
        final ArrayList<Resource> copy = new ArrayList<>(resources);
        EventConfigHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (Resource resource : copy) {
                    if (resource.getType() == 2 || TextUtils.isEmpty(resource.value)) {
                        continue;
                    }
                    File target = downloadFile(resource, topicId);
                    if (target.exists()) {
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    download(new ResourceTask(resource, target.getAbsolutePath()));
                }
            }
        });
    }

    /**
     * Like downloadResourceAsync, and then runs onFinished on the EventConfigHandler thread once
     * every download of the list has ended, whether it succeeded or failed; at once when nothing
     * needs downloading. A download already running for the same file is waited for, not repeated.
     */
    public final void downloadResourceAsync(Collection<Resource> resources, final String topicId, final Runnable onFinished) {
        final ArrayList<Resource> copy = new ArrayList<>(resources);
        EventConfigHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ResourceTask> tasks = new ArrayList<>();
                for (Resource resource : copy) {
                    if (resource.getType() == 2 || TextUtils.isEmpty(resource.value)) {
                        continue;
                    }
                    File target = downloadFile(resource, topicId);
                    if (target.exists()) {
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    ResourceTask task = new ResourceTask(resource, target.getAbsolutePath());
                    for (ResourceTask other : tasks) {
                        if (other.isSameResourceTask(task)) {
                            task = other;
                            break;
                        }
                    }
                    for (ResourceTask other : running) {
                        if (other.isSameResourceTask(task)) {
                            task = other;
                            break;
                        }
                    }
                    if (!tasks.contains(task)) {
                        tasks.add(task);
                    }
                }
                if (tasks.isEmpty()) {
                    onFinished.run();
                    return;
                }
                final int[] left = {tasks.size()};
                BaseConfigRequest.Observer countdown = new BaseConfigRequest.Observer() {
                    @Override
                    public void onSucceeded(BaseConfigRequest request) {
                        ended();
                    }

                    @Override
                    public void onFailed(BaseConfigRequest request, ErrorInfo errorInfo) {
                        ended();
                    }

                    private void ended() {
                        if (--left[0] == 0) {
                            onFinished.run();
                        }
                    }
                };
                for (ResourceTask task : tasks) {
                    task.request.observers.add(countdown);
                }
                for (ResourceTask task : tasks) {
                    if (!running.contains(task)) {
                        download(task);
                    }
                }
            }
        });
    }

    private void download(final ResourceTask task) {
        for (ResourceTask other : running) {
            if (other.isSameResourceTask(task)) {
                return;
            }
        }
        running.add(task);
        task.request.observers.add(new BaseConfigRequest.Observer() {
            @Override
            public void onSucceeded(BaseConfigRequest request) {
                running.remove(task);
            }

            @Override
            public void onFailed(BaseConfigRequest request, ErrorInfo errorInfo) {
                running.remove(task);
                AutopilotLogger.error(context(), "resource download failed: " + errorInfo);
            }
        });
        task.start();
    }

    /**
     * Deletes the downloaded files of the topic.
     */
    public final void removeResource(String topicId) {
        File[] files = topicDir(topicId).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        topicDir(topicId).delete();
    }
}
