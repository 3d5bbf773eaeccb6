// Stand-in for the AVL virus engine SDK (com.avl.engine), which cannot be had here.
package com.avl.engine;

/**
 * Callbacks of a scan run by {@link AVLEngine}. A scan reports scanStart, scanCount, then for each
 * item scanSingleIng and scanSingleEnd, and finally scanFinished (or scanStop when cancelled).
 */
public interface AVLScanListener {
    void scanStart();

    void scanCount(int count);

    void scanSingleIng(String path);

    /**
     * @param scanResult 0 for clean, otherwise the danger level of the match
     * @param virusName  the matched virus name, or "" when clean
     * @param filePath   the package name of an app, or the path of a file
     * @param desc       the description of the match, or "" when clean
     * @param apkPath    the source path of the scanned app or file
     */
    void scanSingleEnd(int scanResult, String virusName, String filePath, String desc, String apkPath);

    void scanFinished();

    void scanStop();

    void onCrash();
}
