package com.veltefen.cjjanalytics.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lazily created singleton that reads raw resources fully into a string.
 */
public class ResourceReader {
    /**
     * Singleton instance.
     */
    private static ResourceReader instance = null;

    /**
     * Return the singleton instance of this class.
     *
     * @return Returns the singleton instance of this class.
     */
    public static synchronized ResourceReader getInstance() {
        // Synchronized, so concurrent first calls still share one instance.
        if (instance == null)
            instance = new ResourceReader();

        return instance;
    }

    /**
     * Read the contents of a raw resource file.
     *
     * @param ctx The context.
     * @param resourceID The resource ID.
     * @return Returns the content of the resource that could be read, as a string.
     */
    public String readRawResource(Context ctx, int resourceID) {
        InputStream in = ctx.getResources().openRawResource(resourceID);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        byte buffer[] = new byte[1024];
        int len;

        try {
            while ((len = in.read(buffer)) != -1)
                bytes.write(buffer, 0, len);
            bytes.close();
            in.close();
        } catch (IOException e) {
        }

        // If an IOException occurs, the bytes read up to that point are returned. Decoding uses
        // the platform default charset.
        return bytes.toString();
    }
}
