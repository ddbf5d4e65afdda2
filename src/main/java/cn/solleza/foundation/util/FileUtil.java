package cn.solleza.foundation.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtil {

    public static void clearDirectory(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Deletes only direct children. Deleting a non-empty subdirectory fails, so such
                // subdirectories remain.
                file.delete();
            }
        }
    }

    public static List<String> listFileNames(String dir) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        // Sorted in case-sensitive String order. A missing directory gives an empty list. The
        // returned list is fixed-size, so add or remove throws.
        String[] sorted = names.toArray(new String[0]);
        Arrays.sort(sorted);
        return Arrays.asList(sorted);
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the caller's stream even when reading fails.
            in.close();
        }
    }

    // 文件不存在时为null
    public static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        return file.exists() ? readBytes(new FileInputStream(file)) : null;
    }
}
