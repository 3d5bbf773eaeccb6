package com.tormerio.device.clean.junk.cache;

import java.io.File;

/**
 * File helpers shared by the junk scanners: the bytes under a path and its deletion.
 */
public final class JunkFiles {
    private JunkFiles() {
    }

    /**
     * Bytes of the file, or of every file below the directory. Symbolic links are not followed.
     */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        if (isSymlink(file)) {
            return 0L;
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Deletes the file or the directory with everything below it. Returns the bytes removed.
     */
    public static long delete(File file) {
        long removed = deleteContents(file);
        if (file != null && file.exists()) {
            long length = file.isDirectory() ? 0L : file.length();
            if (file.delete()) {
                removed += length;
            }
        }
        return removed;
    }

    /**
     * Deletes everything below the directory and keeps the directory itself. Returns the bytes
     * removed.
     */
    public static long deleteContents(File dir) {
        if (dir == null || !dir.isDirectory() || isSymlink(dir)) {
            return 0L;
        }
        long removed = 0L;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                removed += delete(child);
            }
        }
        return removed;
    }

    /**
     * True when the path is a symbolic link: its canonical form differs from its canonical
     * parent plus its own name.
     */
    private static boolean isSymlink(File file) {
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent == null) {
                return false;
            }
            File expected = new File(parent.getCanonicalFile(), file.getName());
            return !expected.getPath().equals(file.getCanonicalPath());
        } catch (java.io.IOException e) {
            return true;
        }
    }
}
