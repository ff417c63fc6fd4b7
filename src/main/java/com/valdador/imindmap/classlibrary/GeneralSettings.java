package com.valdador.imindmap.classlibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Application settings. They are static, kept in a properties file in the user's home folder and
 * saved on every change; constructing an instance loads the saved ones.
 */
public class GeneralSettings {

    private static final Properties settings = new Properties();

    /**
     * Loads the saved settings; with no saved file the defaults stay.
     */
    public GeneralSettings() {
        File file = getSettingsFile();
        if (file.isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    settings.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                System.err.println("Settings could not be loaded: " + e);
            }
        }
    }

    private static File getSettingsFile() {
        return new File(System.getProperty("user.home"), ".imagelib.properties");
    }

    private static synchronized void set(String key, String value) {
        settings.setProperty(key, value);
        try {
            OutputStream out = new FileOutputStream(getSettingsFile());
            try {
                settings.store(out, "Image library settings");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            System.err.println("Settings could not be saved: " + e);
        }
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        return Boolean.valueOf(settings.getProperty(key, Boolean.toString(defaultValue))).booleanValue();
    }

    private static void setBoolean(String key, boolean value) {
        set(key, Boolean.toString(value));
    }

    public static boolean isImageFilterAnimations() {
        return getBoolean("imageFilterAnimations", false);
    }

    public static void setImageFilterAnimations(boolean value) {
        setBoolean("imageFilterAnimations", value);
    }

    public static boolean isImageFilterClipart() {
        return getBoolean("imageFilterClipart", false);
    }

    public static void setImageFilterClipart(boolean value) {
        setBoolean("imageFilterClipart", value);
    }

    public static boolean isImageFilterPhotoObjects() {
        return getBoolean("imageFilterPhotoObjects", false);
    }

    public static void setImageFilterPhotoObjects(boolean value) {
        setBoolean("imageFilterPhotoObjects", value);
    }

    public static boolean isImageFilterStills() {
        return getBoolean("imageFilterStills", true);
    }

    public static void setImageFilterStills(boolean value) {
        setBoolean("imageFilterStills", value);
    }

    public static boolean isImageSearchOnline() {
        return getBoolean("imageSearchOnline", false);
    }

    public static void setImageSearchOnline(boolean value) {
        setBoolean("imageSearchOnline", value);
    }

    /**
     * How many images have been inserted or downloaded; the evaluation limit rests on it.
     */
    public static int getImageLibraryImagesUsed() {
        return Integer.parseInt(settings.getProperty("imageLibraryImagesUsed", "0"));
    }

    public static synchronized void incrementImageLibraryImagesUsed() {
        set("imageLibraryImagesUsed", Integer.toString(getImageLibraryImagesUsed() + 1));
    }

    /**
     * The folder images were last downloaded to, at first the user's home.
     */
    public static String getImageCurrentFileLocation() {
        return settings.getProperty("imageCurrentFileLocation", System.getProperty("user.home"));
    }

    public static void setImageCurrentFileLocation(File folder) {
        set("imageCurrentFileLocation", folder.getPath());
    }

    /**
     * The application's locale in Locale.toString form (e.g. "en_GB"), at first the JVM's.
     */
    public static String getApplicationLocaleString() {
        return settings.getProperty("applicationLocale", Locale.getDefault().toString());
    }

    public static boolean isGeneralIconsFeatureOn() {
        return true;
    }

    /**
     * A licence feature that this program does not turn on.
     */
    public static boolean isBusinessIconsFeatureOn() {
        return false;
    }
}
