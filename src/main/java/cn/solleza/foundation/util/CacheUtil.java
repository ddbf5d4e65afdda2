package cn.solleza.foundation.util;

import java.io.File;
import java.util.Locale;

public class CacheUtil {

    // 删除目录下所有文件, deleteThisPath为true时连目录本身一起删除
    public static void deleteFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are deleted first because File.delete fails on a non-empty directory.
                // Subdirectories are always removed; only the top directory honors deleteThisPath.
                deleteFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    public static long getDirSize(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            // A plain file, or a directory that cannot be listed, reports its own length.
            return dir.length();
        }
        long size = 0;
        for (File child : children) {
            size += getDirSize(child);
        }
        return size;
    }

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // The largest unit is GB. 1536 gives "1.50KB", and 2048 GB stays "2048.00GB". Locale.US
        // keeps '.' as the decimal separator.
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }
}
