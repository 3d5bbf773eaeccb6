/*
 * Reports total and free bytes of the data partition: each method asks StatFs about the data
 * directory and multiplies a block count by the block size.
 */
package com.bridazo.test.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Size of the internal data storage in bytes.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static long getTotal() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are long, so large partitions do not overflow; for example, 1,000,000
        // blocks of 4096 bytes gives 4,096,000,000.
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    public static long getAvailable() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks are those apps may use, which can be fewer than the free blocks.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }
}
