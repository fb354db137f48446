/*
 * Sums file lengths recursively through folders and scales the total to the requested unit.
 */
package com.obbero.community.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size of a file or folder.
 */
public class FileSizeUtil {

    /**
     * Size of the file, or of everything in the folder, in the unit sizeType names (1 B, 2 KB,
     * 3 MB, 4 GB), rounded to two decimals.
     */
    public static double getFileOrFilesSize(File file, int sizeType) {
        // sizeType 1 divides by 1, 2 by 1024, and so on: 1536 bytes with sizeType 2 gives 1.5.
        double size = getSize(file) / Math.pow(1024, sizeType - 1);
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            // A missing path is not a folder, and File.length() gives 0 for it.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
