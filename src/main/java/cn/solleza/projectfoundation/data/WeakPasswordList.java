/*
 * Parses a JSON array from the weak_passwords raw resource into a lazily built list that is shared
 * across callers. getInstance is synchronized, so the first caller reads and parses the resource
 * and later callers get the same cached instance. If parsing yields null, the cache stays empty
 * and the next call reads the resource again.
 */
package cn.solleza.projectfoundation.data;

import android.content.Context;

import cn.solleza.projectfoundation.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WeakPasswordList<T> extends ArrayList<T> {

    private static WeakPasswordList<Object> cachedInstance = null;

    synchronized public static WeakPasswordList<Object> getInstance(Context context) {
        if (cachedInstance == null) {
            cachedInstance = parseWeakPasswords(context);
        }
        return cachedInstance;
    }

    private static WeakPasswordList<Object> parseWeakPasswords(Context context) {
        String weakPasswordRawFile = readRawResource(context);
        // The anonymous TypeToken keeps the generic type, so Gson builds a WeakPasswordList of
        // Object elements rather than a plain list.
        return new Gson().fromJson(weakPasswordRawFile, new TypeToken<WeakPasswordList<Object>>() {
        }.getType());
    }

    private static String readRawResource(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.weak_passwords);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        try {
            read = inputStream.read(buffer);
            while (read != -1) {
                outputStream.write(buffer, 0, read);
                read = inputStream.read(buffer);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }

        // The collected bytes are decoded with the platform default charset.
        return outputStream.toString();
    }
}
