package cn.solleza.foundation.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class FoundationFile {

    // 内容以UTF-8写入并gzip压缩到文件
    public static boolean compressToFile(String content, File file) {
        try {
            OutputStream out = new GZIPOutputStream(new FileOutputStream(file));
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                // Closing writes the gzip trailer, so the file is a complete archive only after
                // close returns.
                out.close();
            }
            return true;
        } catch (IOException e) {
            // Returns false if the file cannot be opened or written. A partly written file may
            // remain.
            return false;
        }
    }
}
