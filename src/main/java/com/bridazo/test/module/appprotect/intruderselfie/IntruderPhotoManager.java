/*
 * Lists and deletes photo files kept in a folder under the app's internal files directory. A
 * lazily created singleton reads the folder afresh on every getPhotos call, sorts it by
 * last-modified time with the newest first, and keeps only regular files whose names end in
 * ".jpg". Nothing is cached, so hasPhotos reads the folder again.
 */
package com.bridazo.test.module.appprotect.intruderselfie;

import com.solvivan.rocketclean.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The intruder photos that SnapSurfaceView saves as "package_time.jpg" in the app's
 * "Intruder Selfies" folder, newest first.
 */
public final class IntruderPhotoManager {
    public static final String FOLDER_NAME = "Intruder Selfies";

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile IntruderPhotoManager instance;

    /** One saved photo. */
    public static final class IntruderPhoto {
        public final String path;

        IntruderPhoto(String path) {
            this.path = path;
        }
    }

    public static IntruderPhotoManager getInstance() {
        if (instance == null) {
            synchronized (IntruderPhotoManager.class) {
                if (instance == null) {
                    instance = new IntruderPhotoManager();
                }
            }
        }
        return instance;
    }

    private IntruderPhotoManager() {
    }

    private File getFolder() {
        return new File(AppContext.getContext().getFilesDir(), FOLDER_NAME);
    }

    public List<IntruderPhoto> getPhotos() {
        List<IntruderPhoto> photos = new ArrayList<>();
        File[] files = getFolder().listFiles();
        // listFiles returns null when the folder is missing or unreadable; that gives an empty
        // list.
        if (files == null) {
            return photos;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b before a sorts in descending order: files modified at 200 and 100 come out as
                // 200, 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".jpg")) {
                photos.add(new IntruderPhoto(file.getAbsolutePath()));
            }
        }
        return photos;
    }

    public boolean hasPhotos() {
        return !getPhotos().isEmpty();
    }

    /**
     * Only files inside the photo folder are deleted.
     */
    public boolean deletePhoto(String path) {
        File file = new File(path);
        // A file in a subfolder or elsewhere, or a bare name such as "x.jpg" (whose parent is
        // null), fails this match and is left alone.
        if (!getFolder().getAbsolutePath().equals(file.getParent())) {
            return false;
        }
        return file.delete();
    }
}
