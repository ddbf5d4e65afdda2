/*
 * Reads the system build.prop under Environment.getRootDirectory() into a Properties object. Each
 * getInstance call reads the file again and throws IOException if it cannot be opened or parsed,
 * and getProperty returns the given default for absent keys.
 */
package cn.solleza.projectfoundation.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProperties {
    private final Properties properties;

    private BuildProperties() throws IOException {
        properties = new Properties();
        properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
    }

    public static BuildProperties getInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

}
